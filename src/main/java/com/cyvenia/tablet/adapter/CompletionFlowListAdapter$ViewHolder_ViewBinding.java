/*
 * Binds the seven TextView fields of a CompletionFlowListAdapter.ViewHolder, including the
 * submit-quantity label, to the views with matching ids in a row view, and clears them on unbind.
 * Binding happens once, in the constructor. Unbind nulls target first, so a second call throws
 * IllegalStateException.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class CompletionFlowListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CompletionFlowListAdapter.ViewHolder target;

  public CompletionFlowListAdapter$ViewHolder_ViewBinding(CompletionFlowListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not a TextView, and the
    // quoted text names the field in that error.
    target.vProductCode = Utils.findRequiredViewAsType(source, R.id.text_product_code, "field 'vProductCode'", TextView.class);
    target.vProductName = Utils.findRequiredViewAsType(source, R.id.text_product_name, "field 'vProductName'", TextView.class);
    target.vWarehouse = Utils.findRequiredViewAsType(source, R.id.text_warehouse, "field 'vWarehouse'", TextView.class);
    target.vCompletionDate = Utils.findRequiredViewAsType(source, R.id.text_completion_date, "field 'vCompletionDate'", TextView.class);
    target.vSubmitQtyLabel = Utils.findRequiredViewAsType(source, R.id.label_submit_qty, "field 'vSubmitQtyLabel'", TextView.class);
    target.vSubmitQty = Utils.findRequiredViewAsType(source, R.id.text_submit_qty, "field 'vSubmitQty'", TextView.class);
    target.vPriority = Utils.findRequiredViewAsType(source, R.id.text_priority, "field 'vPriority'", TextView.class);
  }

  @Override
  public void unbind() {
    CompletionFlowListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references leaves the holder with no views to write to.
    target.vProductCode = null;
    target.vProductName = null;
    target.vWarehouse = null;
    target.vCompletionDate = null;
    target.vSubmitQtyLabel = null;
    target.vSubmitQty = null;
    target.vPriority = null;
  }
}
