/*
 * Binds the four row views of an InvStockTakingTaskAdapter.ViewHolder by id into its fields, and
 * clears those fields again on unbind. unbind works once per binding and throws when called again.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class InvStockTakingTaskAdapter$ViewHolder_ViewBinding implements Unbinder {
  private InvStockTakingTaskAdapter.ViewHolder target;

  public InvStockTakingTaskAdapter$ViewHolder_ViewBinding(InvStockTakingTaskAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws with the quoted field description if the row layout lacks the id or the
    // view has another type.
    target.vProductNameText = Utils.findRequiredViewAsType(source, R.id.text_product_name, "field 'vProductNameText'", TextView.class);
    target.vProductCodeText = Utils.findRequiredViewAsType(source, R.id.text_product_code, "field 'vProductCodeText'", TextView.class);
    target.vProductUnitText = Utils.findRequiredViewAsType(source, R.id.text_product_unit, "field 'vProductUnitText'", TextView.class);
    target.vQtyText = Utils.findRequiredViewAsType(source, R.id.text_qty, "field 'vQtyText'", TextView.class);
  }

  @Override
  public void unbind() {
    InvStockTakingTaskAdapter.ViewHolder target = this.target;
    // A repeated unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vProductNameText = null;
    target.vProductCodeText = null;
    target.vProductUnitText = null;
    target.vQtyText = null;
  }
}
