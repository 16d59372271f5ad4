/*
 * Wires the fragment's vList field to the list view of its layout and clears it again on unbind.
 */
package com.cyvenia.tablet.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class InvSheetFlowFormEntriesFragment_ViewBinding implements Unbinder {
  private InvSheetFlowFormEntriesFragment target;

  public InvSheetFlowFormEntriesFragment_ViewBinding(InvSheetFlowFormEntriesFragment target, View source) {
    this.target = target;

    // Fails at bind time if the layout has no view with this id or it is not a ListView.
    target.vList = Utils.findRequiredViewAsType(source, R.id.list, "field 'vList'", ListView.class);
  }

  @Override
  public void unbind() {
    InvSheetFlowFormEntriesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the field keeps the fragment from holding a destroyed view.
    target.vList = null;
  }
}
