/*
 * Wires the fragment's view fields to views found by id in a given root, and clears them again.
 * The constructor looks up each field with Utils.findRequiredViewAsType and passes a field
 * description for the error raised when a view is absent or has another type. unbind releases the
 * fields and succeeds only once per binding.
 */
package com.cyvenia.tablet.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class ProductInfoInvStatisticFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; null afterwards marks the binding as cleared.
   */
  private ProductInfoInvStatisticFragment target;

  public ProductInfoInvStatisticFragment_ViewBinding(ProductInfoInvStatisticFragment target,
      View source) {
    this.target = target;

    // Every lookup is required, so the fragment's layout must contain all thirteen ids with
    // matching view types.
    target.vInTransitQtyText = Utils.findRequiredViewAsType(source, R.id.text_in_transit_qty, "field 'vInTransitQtyText'", TextView.class);
    target.vOccupiedQtyText = Utils.findRequiredViewAsType(source, R.id.text_occupied_qty, "field 'vOccupiedQtyText'", TextView.class);
    target.vUnitCostGroup = Utils.findRequiredViewAsType(source, R.id.group_unit_cost, "field 'vUnitCostGroup'", ViewGroup.class);
    target.vUnitCostText = Utils.findRequiredViewAsType(source, R.id.text_unit_cost, "field 'vUnitCostText'", TextView.class);
    target.vSalesPriceGroup = Utils.findRequiredViewAsType(source, R.id.group_sales_price, "field 'vSalesPriceGroup'", ViewGroup.class);
    target.vSalesPriceText = Utils.findRequiredViewAsType(source, R.id.text_sales_price, "field 'vSalesPriceText'", TextView.class);
    target.vWoCostGroup = Utils.findRequiredViewAsType(source, R.id.group_wo_cost, "field 'vWoCostGroup'", ViewGroup.class);
    target.vWoCostText = Utils.findRequiredViewAsType(source, R.id.text_wo_cost, "field 'vWoCostText'", TextView.class);
    target.vSalesFactorGroup = Utils.findRequiredViewAsType(source, R.id.group_sales_factor, "field 'vSalesFactorGroup'", ViewGroup.class);
    target.vSalesFactorText = Utils.findRequiredViewAsType(source, R.id.text_sales_factor, "field 'vSalesFactorText'", TextView.class);
    target.vWeightedWoCostGroup = Utils.findRequiredViewAsType(source, R.id.group_weighted_wo_cost, "field 'vWeightedWoCostGroup'", ViewGroup.class);
    // The field is bound to the id text_weight_weighted_wo_cost, whose name differs from the
    // field's.
    target.vWeightedWoCostText = Utils.findRequiredViewAsType(source, R.id.text_weight_weighted_wo_cost, "field 'vWeightedWoCostText'", TextView.class);
    target.vInvStatisticGroup = Utils.findRequiredViewAsType(source, R.id.group_inv_stat, "field 'vInvStatisticGroup'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ProductInfoInvStatisticFragment target = this.target;
    // Guards against a second unbind; the target is cleared before the fields, so a repeat call
    // fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the destroyed view hierarchy be collected while the fragment itself
    // lives on.
    target.vInTransitQtyText = null;
    target.vOccupiedQtyText = null;
    target.vUnitCostGroup = null;
    target.vUnitCostText = null;
    target.vSalesPriceGroup = null;
    target.vSalesPriceText = null;
    target.vWoCostGroup = null;
    target.vWoCostText = null;
    target.vSalesFactorGroup = null;
    target.vSalesFactorText = null;
    target.vWeightedWoCostGroup = null;
    target.vWeightedWoCostText = null;
    target.vInvStatisticGroup = null;
  }
}
