/*
 * Connects ProducingHomeFragment to its inflated layout. The constructor first looks up the seven
 * group views and assigns them to the fragment's fields. It then finds the seven buttons and
 * attaches to each a click listener that calls the matching fragment handler. Each button is also
 * kept in its own field so unbind can later detach its listener. unbind reverses both steps and
 * may run only once per binding.
 */
package com.cyvenia.tablet.fragment;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class ProducingHomeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and uses that to reject a second call.
   */
  private ProducingHomeFragment target;

  /**
   * The seven View fields hold the clickable buttons, one per handler, in the same order as the
   * lookups in the constructor.
   */
  private View view2131230855;

  private View view2131230844;

  private View view2131230843;

  private View view2131230826;

  private View view2131230848;

  private View view2131230857;

  private View view2131230839;

  public ProducingHomeFragment_ViewBinding(final ProducingHomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the id is absent from the
    // layout or the view has another type. The layout must therefore contain all seven groups.
    target.vStartProducingGroup = Utils.findRequiredViewAsType(source, R.id.group_start_producing, "field 'vStartProducingGroup'", ViewGroup.class);
    target.vProducingGroup = Utils.findRequiredViewAsType(source, R.id.group_producing, "field 'vProducingGroup'", ViewGroup.class);
    target.vProcessingTaskGroup = Utils.findRequiredViewAsType(source, R.id.group_processing_task, "field 'vProcessingTaskGroup'", ViewGroup.class);
    target.vAssembleScheduleGroup = Utils.findRequiredViewAsType(source, R.id.group_assemble_schedule, "field 'vAssembleScheduleGroup'", ViewGroup.class);
    target.vQaRejectionConfirmGroup = Utils.findRequiredViewAsType(source, R.id.group_qa_confirm, "field 'vQaRejectionConfirmGroup'", ViewGroup.class);
    target.vStockInConfirmGroup = Utils.findRequiredViewAsType(source, R.id.group_stock_in_confirm, "field 'vStockInConfirmGroup'", ViewGroup.class);
    target.vMaterialUsageGroup = Utils.findRequiredViewAsType(source, R.id.group_material_usage, "field 'vMaterialUsageGroup'", ViewGroup.class);
    // The local view is reused for each button; it is copied into that button's own field before
    // the listener is attached.
    view = Utils.findRequiredView(source, R.id.btn_start_producing, "method 'startProducing'");
    view2131230855 = view;
    // DebouncingOnClickListener ignores repeat clicks arriving in quick succession, so a fast
    // double tap does not navigate twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startProducing();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_producing, "method 'showProducingList'");
    view2131230844 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showProducingList();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_processing_task, "method 'showProcessingTaskList'");
    view2131230843 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showProcessingTaskList();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_assemble_schedule, "method 'showAssembleSchedule'");
    view2131230826 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAssembleSchedule();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_qa_confirm, "method 'confirmQaRejection'");
    view2131230848 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmQaRejection();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_stock_in_confirm, "method 'confirmStockInCount'");
    view2131230857 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmStockInCount();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_material_usage, "method 'showMaterialUsageList'");
    view2131230839 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMaterialUsageList();
      }
    });
  }

  @Override
  public void unbind() {
    ProducingHomeFragment target = this.target;
    // A second unbind throws IllegalStateException, because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With the group fields nulled, the fragment must not run updateViewVisibility until it is
    // bound again.
    target.vStartProducingGroup = null;
    target.vProducingGroup = null;
    target.vProcessingTaskGroup = null;
    target.vAssembleScheduleGroup = null;
    target.vQaRejectionConfirmGroup = null;
    target.vStockInConfirmGroup = null;
    target.vMaterialUsageGroup = null;

    // Removing each listener stops a late click from reaching the fragment after its view is gone;
    // the button reference is dropped afterwards.
    view2131230855.setOnClickListener(null);
    view2131230855 = null;
    view2131230844.setOnClickListener(null);
    view2131230844 = null;
    view2131230843.setOnClickListener(null);
    view2131230843 = null;
    view2131230826.setOnClickListener(null);
    view2131230826 = null;
    view2131230848.setOnClickListener(null);
    view2131230848 = null;
    view2131230857.setOnClickListener(null);
    view2131230857 = null;
    view2131230839.setOnClickListener(null);
    view2131230839 = null;
  }
}
