/*
 * Looks up the five row TextViews in an item view and stores them in a ViewHolder's fields, then
 * clears those fields again on unbind. Each lookup in the constructor fails if its view is missing
 * or is not a TextView. Unbind works once: a second call finds target null and throws.
 */
package com.cyvenia.tablet.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class CompletionStockInReceiptListAdapter$ViewHolder_ViewBinding<T extends CompletionStockInReceiptListAdapter.ViewHolder> implements Unbinder {
  /**
   * Set by the constructor and reset to null by unbind, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  @UiThread
  public CompletionStockInReceiptListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.vProductCode = Utils.findRequiredViewAsType(source, R.id.text_product_code, "field 'vProductCode'", TextView.class);
    target.vProductName = Utils.findRequiredViewAsType(source, R.id.text_product_name, "field 'vProductName'", TextView.class);
    target.vWarehouse = Utils.findRequiredViewAsType(source, R.id.text_warehouse, "field 'vWarehouse'", TextView.class);
    target.vCompletionDate = Utils.findRequiredViewAsType(source, R.id.text_completion_date, "field 'vCompletionDate'", TextView.class);
    target.vSubmitQty = Utils.findRequiredViewAsType(source, R.id.text_submit_qty, "field 'vSubmitQty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vProductCode = null;
    target.vProductName = null;
    target.vWarehouse = null;
    target.vCompletionDate = null;
    target.vSubmitQty = null;

    // Clearing the target last lets the null check above reject any later unbind call.
    this.target = null;
  }
}
