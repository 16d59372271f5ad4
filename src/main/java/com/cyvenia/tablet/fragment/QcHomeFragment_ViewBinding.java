/*
 * Connects QcHomeFragment to its inflated layout. The constructor resolves seven groups into the
 * fragment's fields. It also attaches a click listener to seven buttons, each forwarding to the
 * matching handler on the fragment. Each button view is kept in a field so unbind can later detach
 * its listener. unbind also nulls the fragment's view fields and works once per instance.
 */
package com.cyvenia.tablet.fragment;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class QcHomeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private QcHomeFragment target;

  private View createBtnView;
  private View mySRecordsBtnView;
  private View disposeBtnView;
  private View recheckBtnView;
  private View producingBtnView;
  private View receiveBtnView;
  private View checkingBtnView;

  public QcHomeFragment_ViewBinding(final QcHomeFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from the layout or the view is not a ViewGroup; the
    // quoted text names the field in that error.
    target.vProducingBtn = Utils.findRequiredViewAsType(source, R.id.group_producing, "field 'vProducingBtn'", ViewGroup.class);
    target.vCreateBtn = Utils.findRequiredViewAsType(source, R.id.group_create_qc_record, "field 'vCreateBtn'", ViewGroup.class);
    target.vMyRecordsBtn = Utils.findRequiredViewAsType(source, R.id.group_my_qc_records, "field 'vMyRecordsBtn'", ViewGroup.class);
    target.vDisposeTasksBtn = Utils.findRequiredViewAsType(source, R.id.group_dispose_tasks, "field 'vDisposeTasksBtn'", ViewGroup.class);
    target.vRecheckTasksBtn = Utils.findRequiredViewAsType(source, R.id.group_recheck_tasks, "field 'vRecheckTasksBtn'", ViewGroup.class);
    target.vUnfilledGroup = Utils.findRequiredViewAsType(source, R.id.group_unfilled, "field 'vUnfilledGroup'", ViewGroup.class);
    target.vCheckingGroup = Utils.findRequiredViewAsType(source, R.id.group_checking, "field 'vCheckingGroup'", ViewGroup.class);
    // Button lookups need only a View, and the quoted text names the handler for the failure
    // message. The listener captures target, so this view keeps the fragment reachable until
    // unbind clears it.
    view = Utils.findRequiredView(source, R.id.btn_create_qc_record, "method 'create'");
    createBtnView = view;
    // The debouncing listener ignores clicks that arrive after one click and before it re-enables
    // itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Only create receives the clicked view; the other handlers take no argument.
        target.create(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_my_qc_records, "method 'myRecords'");
    mySRecordsBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.myRecords();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_dispose_tasks, "method 'dispose'");
    disposeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.dispose();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_recheck_tasks, "method 'recheck'");
    recheckBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.recheck();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_producing, "method 'producing'");
    producingBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.producing();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_receive, "method 'receive'");
    receiveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.receive();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_checking, "method 'checking'");
    checkingBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.checking();
      }
    });
  }

  @Override
  public void unbind() {
    QcHomeFragment target = this.target;
    // This guard makes unbind single-use; the fragment calls it from onDestroyView, once per bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later call hits the guard above.
    this.target = null;

    target.vProducingBtn = null;
    target.vCreateBtn = null;
    target.vMyRecordsBtn = null;
    target.vDisposeTasksBtn = null;
    target.vRecheckTasksBtn = null;
    target.vUnfilledGroup = null;
    target.vCheckingGroup = null;

    // Removing each listener drops the view's link to the captured fragment; nulling the stored
    // view lets it go with the destroyed hierarchy.
    createBtnView.setOnClickListener(null);
    createBtnView = null;
    mySRecordsBtnView.setOnClickListener(null);
    mySRecordsBtnView = null;
    disposeBtnView.setOnClickListener(null);
    disposeBtnView = null;
    recheckBtnView.setOnClickListener(null);
    recheckBtnView = null;
    producingBtnView.setOnClickListener(null);
    producingBtnView = null;
    receiveBtnView.setOnClickListener(null);
    receiveBtnView = null;
    checkingBtnView.setOnClickListener(null);
    checkingBtnView = null;
  }
}
