/*
 * Connects a ProcProductOrderAdapter.ViewHolder to the views of one list row. The constructor
 * finds three TextViews by id in the inflated row and stores them on the holder, and unbind sets
 * them back to null. Each lookup uses Butter Knife's findRequiredViewAsType, which throws if the
 * row has no view with that id or the view has another type.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class ProcProductOrderAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding filled; it is set to null on unbind, which marks the binding
   * as cleared.
   */
  private ProcProductOrderAdapter.ViewHolder target;

  public ProcProductOrderAdapter$ViewHolder_ViewBinding(ProcProductOrderAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.vProductOrderCode = Utils.findRequiredViewAsType(source, R.id.text_product_order_code, "field 'vProductOrderCode'", TextView.class);
    target.vProcessingCount = Utils.findRequiredViewAsType(source, R.id.text_processing_count, "field 'vProcessingCount'", TextView.class);
    target.vRemainingCount = Utils.findRequiredViewAsType(source, R.id.text_remaining_count, "field 'vRemainingCount'", TextView.class);
  }

  @Override
  public void unbind() {
    ProcProductOrderAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vProductOrderCode = null;
    target.vProcessingCount = null;
    target.vRemainingCount = null;
  }
}
