/*
 * Finds the craft spinner and the region options container of a HomeSettingView by id and assigns
 * them. unbind() nulls both and fails if it has already been called.
 */
package com.cyvenia.tablet.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class HomeSettingView_ViewBinding implements Unbinder {
  private HomeSettingView target;

  public HomeSettingView_ViewBinding(HomeSettingView target) {
    this(target, target);
  }

  public HomeSettingView_ViewBinding(HomeSettingView target, View source) {
    this.target = target;

    // A missing id, or a view of another type, makes the lookup throw during binding.
    target.vCraftSpinner = Utils.findRequiredViewAsType(source, R.id.input_craft, "field 'vCraftSpinner'", Spinner.class);
    target.vRegionOptionsGroup = Utils.findRequiredViewAsType(source, R.id.group_region_options, "field 'vRegionOptionsGroup'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HomeSettingView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vCraftSpinner = null;
    target.vRegionOptionsGroup = null;
  }
}
