/*
 * Looks up the receipt detail layout's text views, count input and seven action buttons inside the
 * given root view and assigns them to the target fragment's fields. Each button click calls one of
 * the target's submit methods. The same button views are also kept in private fields so that
 * unbind can detach their listeners. The constructor runs once against an inflated view. Unbind
 * then clears every assignment and may run only once per instance.
 */
package com.cyvenia.tablet.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;
import com.mirovio.lib.view.TransformableEditText;

public class CompletionStockInReceiptFragment_ViewBinding<T extends CompletionStockInReceiptFragment>
    implements Unbinder {

  /**
   * Holds the fragment being bound. Unbind sets it to null, and that null is how a second unbind
   * call is detected.
   */
  protected T target;

  /**
   * Holds the receive button so unbind can remove its click listener. The matching Button field on
   * the target is cleared separately.
   */
  private View receiveBtnView;
  private View qaAcceptBtnView;
  private View qaRejectBtnView;
  private View stockInBtnView;
  private View confirmBtnView;
  private View needRecheckBtnView;
  private View rejectConfirmBtnView;

  /**
   * Every id looked up here must exist in the source view with a compatible type. The ButterKnife
   * lookup helpers throw an IllegalStateException otherwise, and the quoted description names the
   * field in that error.
   */
  @UiThread
  public CompletionStockInReceiptFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.vProductCodeText =
        Utils.findRequiredViewAsType(source, R.id.text_product_code, "field 'vProductCodeText'",
            TextView.class);
    target.vProductNameText =
        Utils.findRequiredViewAsType(source, R.id.text_product_name, "field 'vProductNameText'",
            TextView.class);
    target.vProductSpecText =
        Utils.findRequiredViewAsType(source, R.id.text_product_spec, "field 'vProductSpecText'",
            TextView.class);
    target.vUnitText =
        Utils.findRequiredViewAsType(source, R.id.text_unit, "field 'vUnitText'", TextView.class);
    target.vWarehouseText =
        Utils.findRequiredViewAsType(source, R.id.text_warehouse, "field 'vWarehouseText'",
            TextView.class);
    target.vCompletionDateText =
        Utils.findRequiredViewAsType(source, R.id.text_completion_date, "field 'vCompletionDateText'",
            TextView.class);
    target.vCompletionCountText =
        Utils.findRequiredViewAsType(source, R.id.text_completion_count, "field 'vCompletionCountText'",
            TextView.class);
    target.vStockInCountGroup =
        Utils.findRequiredViewAsType(source, R.id.group_stock_in_count, "field 'vStockInCountGroup'",
            LinearLayout.class);
    target.vStockInCountEdit =
        Utils.findRequiredViewAsType(source, R.id.text_stock_in_count, "field 'vStockInCountEdit'",
            TransformableEditText.class);
    target.vDutyText =
        Utils.findRequiredViewAsType(source, R.id.text_duty, "field 'vDutyText'", TextView.class);
    target.vCompletedByText =
        Utils.findRequiredViewAsType(source, R.id.text_completed_by, "field 'vCompletedByText'",
            TextView.class);

    // Each button is found once and then cast. The same object is stored on the target, kept for
    // unbind, and given the listener.
    View view;

    view = Utils.findRequiredView(source, R.id.btn_receive, "field 'vReceiveBtn' and method 'submitReceiving'");
    target.vReceiveBtn = Utils.castView(view, R.id.btn_receive, "field 'vReceiveBtn'", Button.class);
    receiveBtnView = view;
    // ButterKnife's debouncing listener drops a further click that arrives before it re-enables
    // itself, so a double tap triggers the submit method only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitReceiving();
      }
    });

    // Same pattern as the receive button: the QA accept button routes to submitQaAcceptance.
    view = Utils.findRequiredView(source, R.id.btn_qa_accept, "field 'vQaAcceptBtn' and method 'submitQaAcceptance'");
    target.vQaAcceptBtn = Utils.castView(view, R.id.btn_qa_accept, "field 'vQaAcceptBtn'", Button.class);
    qaAcceptBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitQaAcceptance();
      }
    });

    // The QA reject button routes to submitQaRejection.
    view = Utils.findRequiredView(source, R.id.btn_qa_reject, "field 'vQaRejectBtn' and method 'submitQaRejection'");
    target.vQaRejectBtn = Utils.castView(view, R.id.btn_qa_reject, "field 'vQaRejectBtn'", Button.class);
    qaRejectBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitQaRejection();
      }
    });

    // The stock-in button routes to submitStockIn.
    view = Utils.findRequiredView(source, R.id.btn_stock_in, "field 'vStockInBtn' and method 'submitStockIn'");
    target.vStockInBtn = Utils.castView(view, R.id.btn_stock_in, "field 'vStockInBtn'", Button.class);
    stockInBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitStockIn();
      }
    });

    // The confirm button routes to submitProducingConfirmation.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'vConfirmBtn' and method 'submitProducingConfirmation'");
    target.vConfirmBtn = Utils.castView(view, R.id.btn_confirm, "field 'vConfirmBtn'", Button.class);
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitProducingConfirmation();
      }
    });

    // The need-recheck button routes to submitProducingNeedRechecking.
    view = Utils.findRequiredView(source, R.id.btn_need_recheck, "field 'vNeedRecheckBtn' and method 'submitProducingNeedRechecking'");
    target.vNeedRecheckBtn = Utils.castView(view, R.id.btn_need_recheck, "field 'vNeedRecheckBtn'", Button.class);
    needRecheckBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitProducingNeedRechecking();
      }
    });

    // The reject-confirm button routes to submitRejectionConfirmation.
    view = Utils.findRequiredView(source, R.id.btn_reject_confirm, "field 'vRejectConfirmBtn' and method 'submitRejectionConfirmation'");
    target.vRejectConfirmBtn = Utils.castView(view, R.id.btn_reject_confirm, "field 'vRejectConfirmBtn'", Button.class);
    rejectConfirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitRejectionConfirmation();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears all eighteen view fields on the fragment so it no longer references the old view
    // hierarchy.
    target.vProductCodeText = null;
    target.vProductNameText = null;
    target.vProductSpecText = null;
    target.vUnitText = null;
    target.vWarehouseText = null;
    target.vCompletionDateText = null;
    target.vCompletionCountText = null;
    target.vStockInCountGroup = null;
    target.vStockInCountEdit = null;
    target.vDutyText = null;
    target.vCompletedByText = null;
    target.vReceiveBtn = null;
    target.vQaAcceptBtn = null;
    target.vQaRejectBtn = null;
    target.vStockInBtn = null;
    target.vConfirmBtn = null;
    target.vNeedRecheckBtn = null;
    target.vRejectConfirmBtn = null;

    // The anonymous listeners capture the target. Removing them stops the button views from
    // keeping the fragment reachable after unbind.
    receiveBtnView.setOnClickListener(null);
    receiveBtnView = null;
    qaAcceptBtnView.setOnClickListener(null);
    qaAcceptBtnView = null;
    qaRejectBtnView.setOnClickListener(null);
    qaRejectBtnView = null;
    stockInBtnView.setOnClickListener(null);
    stockInBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
    needRecheckBtnView.setOnClickListener(null);
    needRecheckBtnView = null;
    rejectConfirmBtnView.setOnClickListener(null);
    rejectConfirmBtnView = null;

    // Cleared last, so any later unbind call fails the null check above.
    this.target = null;
  }
}
