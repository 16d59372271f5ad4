/*
 * Connects a CompletionFlowFormFragment to its inflated layout. The constructor finds each view by
 * id, casts it to the field's type and stores it on the fragment. It also gives each of the seven
 * action buttons a debouncing click listener that calls the matching submit method. unbind clears
 * every view field and button listener, and it may run only once per binding. The fragment obtains
 * this through ButterKnife.bind in onViewCreated and calls unbind in onDestroyView.
 */
package com.cyvenia.tablet.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;
import com.mirovio.lib.view.TransformableEditText;

public class CompletionFlowFormFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind. A null value marks the bindings as already
   * cleared.
   */
  private CompletionFlowFormFragment target;

  /**
   * The button views are kept here so that unbind can detach their click listeners after the
   * fragment's fields are nulled.
   */
  private View receiveBtnView;
  private View qaAcceptBtnView;
  private View qaRejectBtnView;
  private View stockInBtnView;
  private View confirmBtnView;
  private View needRecheckBtnView;
  private View rejectConfirmBtnView;

  public CompletionFlowFormFragment_ViewBinding(final CompletionFlowFormFragment target,
      View source) {
    this.target = target;

    View view;
    // A missing view or a view of the wrong type fails here, with an error that names the field.
    target.vFlowCodeText = Utils.findRequiredViewAsType(source, R.id.text_flow_code,
        "field 'vFlowCodeText'", TextView.class);
    target.vNoteText = Utils.findRequiredViewAsType(source, R.id.text_note, "field 'vNoteText'", TextView.class);
    target.vCreateDateText = Utils.findRequiredViewAsType(source, R.id.text_created_date, "field 'vCreateDateText'", TextView.class);
    target.vWarehouseText = Utils.findRequiredViewAsType(source, R.id.text_warehouse, "field 'vWarehouseText'", TextView.class);
    target.vCompletionDateText = Utils.findRequiredViewAsType(source, R.id.text_completion_date, "field 'vCompletionDateText'", TextView.class);
    target.vCompletionCountText = Utils.findRequiredViewAsType(source, R.id.text_completion_count, "field 'vCompletionCountText'", TextView.class);
    target.vStockInCountGroup = Utils.findRequiredViewAsType(source, R.id.group_stock_in_count, "field 'vStockInCountGroup'", LinearLayout.class);
    target.vStockInCountEdit = Utils.findRequiredViewAsType(source, R.id.text_stock_in_count, "field 'vStockInCountEdit'", TransformableEditText.class);
    target.vCompletedByText = Utils.findRequiredViewAsType(source, R.id.text_completed_by, "field 'vCompletedByText'", TextView.class);

    // The lookup and the cast are separate steps because the same view also gets the click
    // listener. The description string names both the field and the method for the error message.
    view = Utils.findRequiredView(source, R.id.btn_receive, "field 'vReceiveBtn' and method 'submitReceiving'");
    target.vReceiveBtn = Utils.castView(view, R.id.btn_receive, "field 'vReceiveBtn'", Button.class);
    receiveBtnView = view;
    // The debouncing listener drops a repeat click until the current one has been handled, so a
    // quick double tap does not start two submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View view) {
        target.submitReceiving();
      }

    });

    view = Utils.findRequiredView(source, R.id.btn_qa_accept, "field 'vQaAcceptBtn' and method 'submitQaAcceptance'");
    target.vQaAcceptBtn = Utils.castView(view, R.id.btn_qa_accept, "field 'vQaAcceptBtn'", Button.class);
    qaAcceptBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View view) {
        target.submitQaAcceptance();
      }

    });

    view = Utils.findRequiredView(source, R.id.btn_qa_reject, "field 'vQaRejectBtn' and method 'submitQaRejection'");
    target.vQaRejectBtn = Utils.castView(view, R.id.btn_qa_reject, "field 'vQaRejectBtn'", Button.class);
    qaRejectBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View view) {
        target.submitQaRejection();
      }

    });

    view = Utils.findRequiredView(source, R.id.btn_stock_in, "field 'vStockInBtn' and method 'submitStockIn'");
    target.vStockInBtn = Utils.castView(view, R.id.btn_stock_in, "field 'vStockInBtn'", Button.class);
    stockInBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View view) {
        // Forwards to the fragment's stock-in handler, which checks the typed count before
        // sending.
        target.submitStockIn();
      }

    });

    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'vConfirmBtn' and method 'submitProducingConfirmation'");
    target.vConfirmBtn = Utils.castView(view, R.id.btn_confirm, "field 'vConfirmBtn'", Button.class);
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View view) {
        target.submitProducingConfirmation();
      }

    });

    view = Utils.findRequiredView(source, R.id.btn_need_recheck, "field 'vNeedRecheckBtn' and method 'submitProducingNeedRechecking'");
    target.vNeedRecheckBtn = Utils.castView(view, R.id.btn_need_recheck, "field 'vNeedRecheckBtn'", Button.class);
    needRecheckBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View view) {
        target.submitProducingNeedRechecking();
      }

    });

    view = Utils.findRequiredView(source, R.id.btn_reject_confirm, "field 'vRejectConfirmBtn' and method 'submitRejectionConfirmation'");
    target.vRejectConfirmBtn = Utils.castView(view, R.id.btn_reject_confirm, "field 'vRejectConfirmBtn'", Button.class);
    rejectConfirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View view) {
        // This is the only button whose task also runs the subclass hook on success.
        target.submitRejectionConfirmation();
      }

    });
  }

  @Override
  public void unbind() {
    // A local copy is taken so the field can be cleared before the fragment's views are.
    CompletionFlowFormFragment target = this.target;
    // A second unbind call throws IllegalStateException instead of clearing anything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's view fields are null. Listeners of tasks still running must check
    // for null before touching views.
    target.vFlowCodeText = null;
    target.vNoteText = null;
    target.vCreateDateText = null;
    target.vWarehouseText = null;
    target.vCompletionDateText = null;
    target.vCompletionCountText = null;
    target.vStockInCountGroup = null;
    target.vStockInCountEdit = null;
    target.vCompletedByText = null;
    target.vReceiveBtn = null;
    target.vQaAcceptBtn = null;
    target.vQaRejectBtn = null;
    target.vStockInBtn = null;
    target.vConfirmBtn = null;
    target.vNeedRecheckBtn = null;
    target.vRejectConfirmBtn = null;

    // Removing each listener stops a late click from calling into the fragment after its views are
    // released.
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
  }
}
