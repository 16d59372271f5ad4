/*
 * ButterKnife binding for InventoryHomeFragment. The constructor assigns three group fields and
 * attaches a click listener to each of six buttons, which calls the matching fragment method. It
 * keeps each button so that unbind can remove its listener. unbind clears the group fields,
 * detaches all six listeners and drops the button references.
 */
package com.cyvenia.tablet.fragment;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class InventoryHomeFragment_ViewBinding implements Unbinder {
  private InventoryHomeFragment target;

  /**
   * Button references are kept only so that unbind can detach their listeners.
   */
  private View viewStockIn;

  private View viewStockInConfirm;

  private View viewInvSheetFlow;

  private View viewInvStockTakingTask;

  private View viewProductInfo;

  private View viewWoPreparation;

  public InventoryHomeFragment_ViewBinding(final InventoryHomeFragment target, View source) {
    this.target = target;

    // One local variable is reused for each button lookup.
    View view;
    target.vUnfilledGroup = Utils.findRequiredViewAsType(source, R.id.group_unfilled, "field 'vUnfilledGroup'", ViewGroup.class);
    target.vStockingConfirmGroup = Utils.findRequiredViewAsType(source, R.id.group_stock_in_confirm, "field 'vStockingConfirmGroup'", ViewGroup.class);
    target.vWoPreparationTaskGroup = Utils.findRequiredViewAsType(source, R.id.group_wo_preparation, "field 'vWoPreparationTaskGroup'", ViewGroup.class);
    // findRequiredView throws if the button id is missing from the layout. The quoted text names
    // the method in that error.
    view = Utils.findRequiredView(source, R.id.btn_stock_in, "method 'stockIn'");
    viewStockIn = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so one tap leads to one
    // navigation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls through the final constructor parameter, so the listener keeps a reference to the
        // fragment until unbind removes it.
        target.stockIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_stock_in_confirm, "method 'stockInConfirm'");
    viewStockInConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stockInConfirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_inv_sheet_flow, "method 'invSheetFlow'");
    viewInvSheetFlow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.invSheetFlow();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_inv_stock_taking_task, "method 'invStockTakingTask'");
    viewInvStockTakingTask = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.invStockTakingTask();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_product_info, "method 'productInfo'");
    viewProductInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.productInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_wo_preparation, "method 'woPreparation'");
    viewWoPreparation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.woPreparation();
      }
    });
  }

  @Override
  public void unbind() {
    InventoryHomeFragment target = this.target;
    // An instance can be unbound once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vUnfilledGroup = null;
    target.vStockingConfirmGroup = null;
    target.vWoPreparationTaskGroup = null;

    // Removing each listener drops the view's reference to the fragment held in its closure.
    viewStockIn.setOnClickListener(null);
    viewStockIn = null;
    viewStockInConfirm.setOnClickListener(null);
    viewStockInConfirm = null;
    viewInvSheetFlow.setOnClickListener(null);
    viewInvSheetFlow = null;
    viewInvStockTakingTask.setOnClickListener(null);
    viewInvStockTakingTask = null;
    viewProductInfo.setOnClickListener(null);
    viewProductInfo = null;
    viewWoPreparation.setOnClickListener(null);
    viewWoPreparation = null;
  }
}
