/*
 * Wires the fragment's vViewPager field to the pager view of its layout and clears it again on
 * unbind.
 */
package com.cyvenia.tablet.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class InvSheetFlowFormFragment_ViewBinding implements Unbinder {
  private InvSheetFlowFormFragment target;

  public InvSheetFlowFormFragment_ViewBinding(InvSheetFlowFormFragment target, View source) {
    this.target = target;

    // Fails at bind time if the layout has no view with this id or it is not a ViewPager.
    target.vViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'vViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    InvSheetFlowFormFragment target = this.target;
    // Clearing target right after the check makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vViewPager = null;
  }
}
