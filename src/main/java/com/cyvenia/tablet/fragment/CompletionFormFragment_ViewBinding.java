/*
 * ButterKnife binding for the completion form. The constructor finds each required view by id and
 * stores it in a fragment field, and for six views it also installs click listeners that call
 * fragment methods. Those clickable views are kept in private fields as well, so unbind can detach
 * their listeners after nulling every view field on the fragment. The constructor must run on the
 * inflated form layout before the fragment uses its fields, and unbind can run only once.
 */
package com.cyvenia.tablet.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;
import com.mirovio.lib.view.TransformableEditText;

public class CompletionFormFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, and that null is what makes a second unbind
   * throw.
   */
  private CompletionFormFragment target;

  /**
   * Each click view field holds a view that got a listener, so unbind can remove it. They are kept
   * apart from the fragment fields, which unbind clears first.
   */
  private View completionDateClickView;

  private View warehouseClickView;

  private View wastageCountClickView;

  private View submitClickView;

  private View addEmployeeClickView;

  private View addMaterialUsageClickView;

  /**
   * Views are bound in order, and a missing id or wrong type throws IllegalStateException naming
   * the quoted field, so views after that point stay unbound.
   */
  public CompletionFormFragment_ViewBinding(final CompletionFormFragment target, View source) {
    this.target = target;

    // Reused for each view that has both a field and a click method.
    View view;
    target.vScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'vScrollView'", ScrollView.class);
    target.vProductCodeText = Utils.findRequiredViewAsType(source, R.id.text_product_code, "field 'vProductCodeText'", TextView.class);
    target.vProductNameText = Utils.findRequiredViewAsType(source, R.id.text_product_name, "field 'vProductNameText'", TextView.class);
    target.vProductSpecText = Utils.findRequiredViewAsType(source, R.id.text_product_spec, "field 'vProductSpecText'", TextView.class);
    target.vUnitText = Utils.findRequiredViewAsType(source, R.id.text_unit, "field 'vUnitText'", TextView.class);
    target.vGrossWeightText = Utils.findRequiredViewAsType(source, R.id.text_gross_weight, "field 'vGrossWeightText'", TextView.class);
    target.vNetWeightText = Utils.findRequiredViewAsType(source, R.id.text_net_weight, "field 'vNetWeightText'", TextView.class);
    target.vActualMachineGroup = Utils.findRequiredViewAsType(source, R.id.group_actual_machine, "field 'vActualMachineGroup'", LinearLayout.class);
    target.vActualMachineText = Utils.findRequiredViewAsType(source, R.id.text_actual_machine, "field 'vActualMachineText'", TextView.class);
    target.vProcedureNodeGroup = Utils.findRequiredViewAsType(source, R.id.group_procedure_node, "field 'vProcedureNodeGroup'", LinearLayout.class);
    target.vProcedureNodeText = Utils.findRequiredViewAsType(source, R.id.text_procedure_node, "field 'vProcedureNodeText'", TextView.class);
    target.vProduceCountText = Utils.findRequiredViewAsType(source, R.id.text_produce_count, "field 'vProduceCountText'", TextView.class);
    target.vRemainingCountText = Utils.findRequiredViewAsType(source, R.id.text_remaining_count, "field 'vRemainingCountText'", TextView.class);
    target.vMergeCategoryText = Utils.findRequiredViewAsType(source, R.id.text_merge_category, "field 'vMergeCategoryText'", TextView.class);
    // A view with a click method is first found untyped and then cast into its field, so the same
    // reference can also receive the listener.
    view = Utils.findRequiredView(source, R.id.input_completion_date, "field 'vCompletionDateEdit' and method 'showCompletionDateDialog'");
    target.vCompletionDateEdit = Utils.castView(view, R.id.input_completion_date, "field 'vCompletionDateEdit'", TransformableEditText.class);
    completionDateClickView = view;
    // ButterKnife's debouncing listener drops repeat clicks that come in quick succession before
    // forwarding to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showCompletionDateDialog();
      }
    });
    // The procedure duty spinner is only stored in its field; it gets no click method here.
    target.vProcedureDutySpinner = Utils.findRequiredViewAsType(source, R.id.input_procedure_duty, "field 'vProcedureDutySpinner'", Spinner.class);
    // Clicking the warehouse input calls showAssigneeDialog on the fragment.
    view = Utils.findRequiredView(source, R.id.input_warehouse, "field 'vWarehouseEdit' and method 'showAssigneeDialog'");
    target.vWarehouseEdit = Utils.castView(view, R.id.input_warehouse, "field 'vWarehouseEdit'", TransformableEditText.class);
    warehouseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAssigneeDialog();
      }
    });
    // The completion count input has no click method and is only bound to its field.
    target.vCompletionCountEdit = Utils.findRequiredViewAsType(source, R.id.input_completion_count, "field 'vCompletionCountEdit'", TransformableEditText.class);
    // Clicking the wastage count input calls showWastageReasonDialog.
    view = Utils.findRequiredView(source, R.id.input_wastage_count, "field 'vWastageCountEdit' and method 'showWastageReasonDialog'");
    target.vWastageCountEdit = Utils.castView(view, R.id.input_wastage_count, "field 'vWastageCountEdit'", TransformableEditText.class);
    wastageCountClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showWastageReasonDialog();
      }
    });
    target.vMovementDeficientGroup = Utils.findRequiredViewAsType(source, R.id.group_movement_deficient, "field 'vMovementDeficientGroup'", LinearLayout.class);
    target.vMovementDeficientEdit = Utils.findRequiredViewAsType(source, R.id.input_movement_deficient, "field 'vMovementDeficientEdit'", TransformableEditText.class);
    target.vMovementMoreGroup = Utils.findRequiredViewAsType(source, R.id.group_movement_more, "field 'vMovementMoreGroup'", LinearLayout.class);
    target.vMovementMoreEdit = Utils.findRequiredViewAsType(source, R.id.input_movement_more, "field 'vMovementMoreEdit'", TransformableEditText.class);
    target.vMovementLessGroup = Utils.findRequiredViewAsType(source, R.id.group_movement_less, "field 'vMovementLessGroup'", LinearLayout.class);
    target.vMovementLessEdit = Utils.findRequiredViewAsType(source, R.id.input_movement_less, "field 'vMovementLessEdit'", TransformableEditText.class);
    target.vCommentEdit = Utils.findRequiredViewAsType(source, R.id.input_comment, "field 'vCommentEdit'", TransformableEditText.class);
    target.vEffortDetailGroup = Utils.findRequiredViewAsType(source, R.id.group_effort_detail, "field 'vEffortDetailGroup'", ViewGroup.class);
    target.vOrderDetailGroup = Utils.findRequiredViewAsType(source, R.id.group_order_detail, "field 'vOrderDetailGroup'", ViewGroup.class);
    target.vMaterialUsageTitle = Utils.findRequiredViewAsType(source, R.id.title_material_usage, "field 'vMaterialUsageTitle'", ViewGroup.class);
    target.vMaterialUsageGroup = Utils.findRequiredViewAsType(source, R.id.group_material_usage, "field 'vMaterialUsageGroup'", ViewGroup.class);
    // The submit button is both stored in vSubmitBtn and wired to submit().
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'vSubmitBtn' and method 'submit'");
    target.vSubmitBtn = Utils.castView(view, R.id.btn_submit, "field 'vSubmitBtn'", Button.class);
    submitClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    // The add-employee and add-material-usage buttons have no fragment field; only the reference
    // kept here lets unbind reach them.
    view = Utils.findRequiredView(source, R.id.btn_add_employee, "method 'showAddingEmployee'");
    addEmployeeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAddingEmployee();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_material_usage, "method 'addMaterialUsage'");
    addMaterialUsageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addMaterialUsage();
      }
    });
  }

  /**
   * Clears every fragment view field first, then detaches each stored click listener, so the views
   * no longer hold listeners that point at the fragment.
   */
  @Override
  public void unbind() {
    CompletionFormFragment target = this.target;
    // A second call throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vScrollView = null;
    target.vProductCodeText = null;
    target.vProductNameText = null;
    target.vProductSpecText = null;
    target.vUnitText = null;
    target.vGrossWeightText = null;
    target.vNetWeightText = null;
    target.vActualMachineGroup = null;
    target.vActualMachineText = null;
    target.vProcedureNodeGroup = null;
    target.vProcedureNodeText = null;
    target.vProduceCountText = null;
    target.vRemainingCountText = null;
    target.vMergeCategoryText = null;
    target.vCompletionDateEdit = null;
    target.vProcedureDutySpinner = null;
    target.vWarehouseEdit = null;
    target.vCompletionCountEdit = null;
    target.vWastageCountEdit = null;
    target.vMovementDeficientGroup = null;
    target.vMovementDeficientEdit = null;
    target.vMovementMoreGroup = null;
    target.vMovementMoreEdit = null;
    target.vMovementLessGroup = null;
    target.vMovementLessEdit = null;
    target.vCommentEdit = null;
    target.vEffortDetailGroup = null;
    target.vOrderDetailGroup = null;
    target.vMaterialUsageTitle = null;
    target.vMaterialUsageGroup = null;
    target.vSubmitBtn = null;

    // Each anonymous listener captures the fragment, so setting it to null drops that reference
    // from the view.
    completionDateClickView.setOnClickListener(null);
    completionDateClickView = null;
    warehouseClickView.setOnClickListener(null);
    warehouseClickView = null;
    wastageCountClickView.setOnClickListener(null);
    wastageCountClickView = null;
    submitClickView.setOnClickListener(null);
    submitClickView = null;
    addEmployeeClickView.setOnClickListener(null);
    addEmployeeClickView = null;
    addMaterialUsageClickView.setOnClickListener(null);
    addMaterialUsageClickView = null;
  }
}
