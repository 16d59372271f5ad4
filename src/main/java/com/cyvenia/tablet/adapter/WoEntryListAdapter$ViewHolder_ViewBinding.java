/*
 * Looks up the six WoEntryListAdapter row views by resource id in a row view and stores them in
 * the holder. unbind nulls the same fields. Every listed id must be present in the row layout as a
 * TextView, or binding throws during construction.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class WoEntryListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. Null means unbind has already run.
   */
  private WoEntryListAdapter.ViewHolder target;

  public WoEntryListAdapter$ViewHolder_ViewBinding(WoEntryListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.vProductCode = Utils.findRequiredViewAsType(source, R.id.text_product_code, "field 'vProductCode'", TextView.class);
    target.vProductName = Utils.findRequiredViewAsType(source, R.id.text_product_name, "field 'vProductName'", TextView.class);
    target.vWorkOrderCode = Utils.findRequiredViewAsType(source, R.id.text_work_order_code, "field 'vWorkOrderCode'", TextView.class);
    target.vProductOrderCode = Utils.findRequiredViewAsType(source, R.id.text_product_order_code, "field 'vProductOrderCode'", TextView.class);
    target.vRequirementCount = Utils.findRequiredViewAsType(source, R.id.text_requirement_count, "field 'vRequirementCount'", TextView.class);
    target.vPickedCount = Utils.findRequiredViewAsType(source, R.id.text_picked_count, "field 'vPickedCount'", TextView.class);
  }

  @Override
  public void unbind() {
    WoEntryListAdapter.ViewHolder target = this.target;
    // A second unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vProductCode = null;
    target.vProductName = null;
    target.vWorkOrderCode = null;
    target.vProductOrderCode = null;
    target.vRequirementCount = null;
    target.vPickedCount = null;
  }
}
