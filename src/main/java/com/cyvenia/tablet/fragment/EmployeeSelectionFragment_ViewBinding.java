/*
 * Wires the fragment's vContainer field to the container view of its layout and clears it again on
 * unbind.
 */
package com.cyvenia.tablet.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class EmployeeSelectionFragment_ViewBinding implements Unbinder {
  private EmployeeSelectionFragment target;

  public EmployeeSelectionFragment_ViewBinding(EmployeeSelectionFragment target, View source) {
    this.target = target;

    // Fails at bind time if the layout has no view with this id or it is not a FrameLayout.
    target.vContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'vContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    EmployeeSelectionFragment target = this.target;
    // Clearing target right after the check makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vContainer = null;
  }
}
