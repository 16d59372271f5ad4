/*
 * Wires QcInspectFormFragment to its form layout. The constructor resolves text, spinner, edit,
 * checkbox, switch and container views into the fragment's fields. It attaches debounced click
 * listeners to four views that open dialogs or submit, and checked-change listeners to two
 * switches. Each view that carries a listener is also stored here so unbind can detach it. unbind
 * nulls every field the constructor set on the fragment and every stored view, and a second call
 * throws.
 */
package com.cyvenia.tablet.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.view.PhotoGroupView;
import com.mirovio.lib.view.TransformableEditText;

public class QcInspectFormFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind and checked there to reject a repeated unbind.
   */
  private QcInspectFormFragment target;

  /**
   * Views that carry a listener, kept so unbind can detach it; the two switch entries hold a
   * checked-change listener rather than a click listener.
   */
  private View inspectDateClickView;
  private View machineStartDateClickView;
  private View decisionSwitchClickView;
  private View recheckResultClickView;
  private View assigneeClickView;
  private View submitClickView;

  public QcInspectFormFragment_ViewBinding(final QcInspectFormFragment target, View source) {
    this.target = target;

    View view;
    // Typed lookups throw when the id is missing from the layout or the view has another class.
    // The quoted text appears only in that error message.
    target.vProductCodeText = Utils.findRequiredViewAsType(source, R.id.text_product_code, "field 'vProductCodeText'", TextView.class);
    target.vProductNameText = Utils.findRequiredViewAsType(source, R.id.text_product_name, "field 'vProductNameText'", TextView.class);
    target.vProductSpecText = Utils.findRequiredViewAsType(source, R.id.text_product_spec, "field 'vProductSpecText'", TextView.class);
    target.vInspectTypeSpinner = Utils.findRequiredViewAsType(source, R.id.input_inspect_type, "field 'vInspectTypeSpinner'", Spinner.class);
    // For a view that is both a field and a click target, the lookup is done once as a plain View,
    // then castView checks its type against TransformableEditText. The message names both the
    // field and the method.
    view = Utils.findRequiredView(source, R.id.input_inspect_date, "field 'vInspectDateEdit' and method 'showInspectDateDialog'");
    target.vInspectDateEdit = Utils.castView(view, R.id.input_inspect_date, "field 'vInspectDateEdit'", TransformableEditText.class);
    inspectDateClickView = view;
    // Clicks on the date field forward to the fragment's dialog method. The debounced listener
    // ignores clicks that arrive after one click and before it re-enables itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showInspectDateDialog();
      }
    });
    target.vProcedureDutySpinner = Utils.findRequiredViewAsType(source, R.id.input_procedure_duty, "field 'vProcedureDutySpinner'", Spinner.class);
    target.vMachineField = Utils.findRequiredViewAsType(source, R.id.field_machine, "field 'vMachineField'", LinearLayout.class);
    target.vMachineSpinner = Utils.findRequiredViewAsType(source, R.id.input_machine, "field 'vMachineSpinner'", Spinner.class);
    target.vMachineStartDateField = Utils.findRequiredViewAsType(source, R.id.field_machine_start_date, "field 'vMachineStartDateField'", LinearLayout.class);
    // Same field-plus-click pattern as the inspect date; this one forwards to the machine start
    // date dialog.
    view = Utils.findRequiredView(source, R.id.input_machine_start_date, "field 'vMachineStartDateEdit' and method 'showMachineStartDateDialog'");
    target.vMachineStartDateEdit = Utils.castView(view, R.id.input_machine_start_date, "field 'vMachineStartDateEdit'", TransformableEditText.class);
    machineStartDateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showMachineStartDateDialog();
      }
    });
    target.vProcedureNodeField = Utils.findRequiredViewAsType(source, R.id.field_procedure_node, "field 'vProcedureNodeField'", LinearLayout.class);
    target.vProcedureNodeSpinner = Utils.findRequiredViewAsType(source, R.id.input_procedure_node, "field 'vProcedureNodeSpinner'", Spinner.class);
    target.vGrossWeightLabel = Utils.findRequiredViewAsType(source, R.id.label_gross_weight, "field 'vGrossWeightLabel'", TextView.class);
    target.vNetWeightLabel = Utils.findRequiredViewAsType(source, R.id.label_net_weight, "field 'vNetWeightLabel'", TextView.class);
    target.vGrossWeightEdit = Utils.findRequiredViewAsType(source, R.id.input_gross_weight, "field 'vGrossWeightEdit'", TransformableEditText.class);
    target.vNetWeightEdit = Utils.findRequiredViewAsType(source, R.id.input_net_weight, "field 'vNetWeightEdit'", TransformableEditText.class);
    target.vUnitText = Utils.findRequiredViewAsType(source, R.id.text_unit, "field 'vUnitText'", TextView.class);
    // Count inputs are plain typed lookups; the binding adds no parsing or validation of their
    // text.
    target.vInspectCountEdit = Utils.findRequiredViewAsType(source, R.id.input_inspect_count, "field 'vInspectCountEdit'", TransformableEditText.class);
    target.vSpotCheckCountEdit = Utils.findRequiredViewAsType(source, R.id.input_spot_check_count, "field 'vSpotCheckCountEdit'", TransformableEditText.class);
    // The decision switch is cast to Switch for the field, but its listener is set through
    // CompoundButton, the class that defines setOnCheckedChangeListener.
    view = Utils.findRequiredView(source, R.id.input_decision, "field 'vDecisionSwitch' and method 'onDecisionChanged'");
    target.vDecisionSwitch = Utils.castView(view, R.id.input_decision, "field 'vDecisionSwitch'", Switch.class);
    decisionSwitchClickView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onDecisionChanged();
      }
    });
    target.vRepairedCountField = Utils.findRequiredViewAsType(source, R.id.field_repaired_count, "field 'vRepairedCountField'", LinearLayout.class);
    target.vRepairedCountEdit = Utils.findRequiredViewAsType(source, R.id.input_repaired_count, "field 'vRepairedCountEdit'", TransformableEditText.class);
    target.vDefectCountLv0Field = Utils.findRequiredViewAsType(source, R.id.field_defect_count_lv0, "field 'vDefectCountLv0Field'", LinearLayout.class);
    target.vDefectCountLv0Edit = Utils.findRequiredViewAsType(source, R.id.input_defect_count_lv0, "field 'vDefectCountLv0Edit'", TransformableEditText.class);
    target.vDefectCountLv1Field = Utils.findRequiredViewAsType(source, R.id.field_defect_count_lv1, "field 'vDefectCountLv1Field'", LinearLayout.class);
    target.vDefectCountLv1Edit = Utils.findRequiredViewAsType(source, R.id.input_defect_count_lv1, "field 'vDefectCountLv1Edit'", TransformableEditText.class);
    target.vCommentEdit = Utils.findRequiredViewAsType(source, R.id.input_comment, "field 'vCommentEdit'", TransformableEditText.class);
    target.vNgDataErrorCheckBox = Utils.findRequiredViewAsType(source, R.id.input_ng_data_error, "field 'vNgDataErrorCheckBox'", CheckBox.class);
    // Divider lookups return a plain View, so no type is checked for them.
    target.vCheckItemsDivider = Utils.findRequiredView(source, R.id.divider_check_items, "field 'vCheckItemsDivider'");
    target.vCheckItemsTitle = Utils.findRequiredViewAsType(source, R.id.title_check_items, "field 'vCheckItemsTitle'", FrameLayout.class);
    target.vCheckItemsGroup = Utils.findRequiredViewAsType(source, R.id.group_check_items, "field 'vCheckItemsGroup'", LinearLayout.class);
    target.vPhotoGroup = Utils.findRequiredViewAsType(source, R.id.group_photo, "field 'vPhotoGroup'", PhotoGroupView.class);
    // The add-custom-check-item button is bound only as a field; no listener is attached to it
    // here.
    target.vAddCustomCheckItemBtn = Utils.findRequiredViewAsType(source, R.id.btn_add_custom_check_item, "field 'vAddCustomCheckItemBtn'", Button.class);
    target.vDisposeDivider = Utils.findRequiredView(source, R.id.divider_dispose, "field 'vDisposeDivider'");
    target.vDisposeTitle = Utils.findRequiredViewAsType(source, R.id.title_dispose, "field 'vDisposeTitle'", TextView.class);
    target.vDisposeGroup = Utils.findRequiredViewAsType(source, R.id.group_dispose, "field 'vDisposeGroup'", GridLayout.class);
    target.vDisposeResultSpinner = Utils.findRequiredViewAsType(source, R.id.input_dispose_result, "field 'vDisposeResultSpinner'", Spinner.class);
    target.vDisposeCommentEdit = Utils.findRequiredViewAsType(source, R.id.input_dispose_comment, "field 'vDisposeCommentEdit'", TransformableEditText.class);
    target.vDisposeSolutionEdit = Utils.findRequiredViewAsType(source, R.id.input_solution, "field 'vDisposeSolutionEdit'", TransformableEditText.class);
    target.vMoldNeedRepairingCheckbox = Utils.findRequiredViewAsType(source, R.id.input_mold_need_repairing, "field 'vMoldNeedRepairingCheckbox'", CheckBox.class);
    target.vRecheckDivider = Utils.findRequiredView(source, R.id.divider_recheck, "field 'vRecheckDivider'");
    target.vRecheckTitle = Utils.findRequiredViewAsType(source, R.id.title_recheck, "field 'vRecheckTitle'", TextView.class);
    target.vRecheckGroup = Utils.findRequiredViewAsType(source, R.id.group_recheck, "field 'vRecheckGroup'", GridLayout.class);
    // Same pattern as the decision switch: onRecheckResultChanged runs on every checked change,
    // including ones made from code.
    view = Utils.findRequiredView(source, R.id.input_recheck_result, "field 'vRecheckResultSwitch' and method 'onRecheckResultChanged'");
    target.vRecheckResultSwitch = Utils.castView(view, R.id.input_recheck_result, "field 'vRecheckResultSwitch'", Switch.class);
    recheckResultClickView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onRecheckResultChanged();
      }
    });
    target.vRecheckCommentEdit = Utils.findRequiredViewAsType(source, R.id.input_recheck_comment, "field 'vRecheckCommentEdit'", TransformableEditText.class);
    target.vAssigneeDivider = Utils.findRequiredView(source, R.id.divider_assignee, "field 'vAssigneeDivider'");
    target.vAssigneeField = Utils.findRequiredViewAsType(source, R.id.field_assignee, "field 'vAssigneeField'", LinearLayout.class);
    // The assignee edit opens a dialog on click through a debounced listener rather than taking
    // direct input here.
    view = Utils.findRequiredView(source, R.id.input_assignee, "field 'vAssigneeEdit' and method 'showAssigneeDialog'");
    target.vAssigneeEdit = Utils.castView(view, R.id.input_assignee, "field 'vAssigneeEdit'", TransformableEditText.class);
    assigneeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showAssigneeDialog();
      }
    });
    // The submit button is both a field and a click target, so the fragment can reach the button
    // while clicks go to submit. Debouncing drops taps that arrive while the listener is still
    // disabled.
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'vSubmitBtn' and method 'submit'");
    target.vSubmitBtn = Utils.castView(view, R.id.btn_submit, "field 'vSubmitBtn'", Button.class);
    submitClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    QcInspectFormFragment target = this.target;
    // A second unbind throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field set in the constructor is nulled, so the fragment holds no references into
    // the destroyed view tree.
    target.vProductCodeText = null;
    target.vProductNameText = null;
    target.vProductSpecText = null;
    target.vInspectTypeSpinner = null;
    target.vInspectDateEdit = null;
    target.vProcedureDutySpinner = null;
    target.vMachineField = null;
    target.vMachineSpinner = null;
    target.vMachineStartDateField = null;
    target.vMachineStartDateEdit = null;
    target.vProcedureNodeField = null;
    target.vProcedureNodeSpinner = null;
    target.vGrossWeightLabel = null;
    target.vNetWeightLabel = null;
    target.vGrossWeightEdit = null;
    target.vNetWeightEdit = null;
    target.vUnitText = null;
    target.vInspectCountEdit = null;
    target.vSpotCheckCountEdit = null;
    target.vDecisionSwitch = null;
    target.vRepairedCountField = null;
    target.vRepairedCountEdit = null;
    target.vDefectCountLv0Field = null;
    target.vDefectCountLv0Edit = null;
    target.vDefectCountLv1Field = null;
    target.vDefectCountLv1Edit = null;
    target.vCommentEdit = null;
    target.vNgDataErrorCheckBox = null;
    target.vCheckItemsDivider = null;
    target.vCheckItemsTitle = null;
    target.vCheckItemsGroup = null;
    target.vPhotoGroup = null;
    target.vAddCustomCheckItemBtn = null;
    target.vDisposeDivider = null;
    target.vDisposeTitle = null;
    target.vDisposeGroup = null;
    target.vDisposeResultSpinner = null;
    target.vDisposeCommentEdit = null;
    target.vDisposeSolutionEdit = null;
    target.vMoldNeedRepairingCheckbox = null;
    target.vRecheckDivider = null;
    target.vRecheckTitle = null;
    target.vRecheckGroup = null;
    target.vRecheckResultSwitch = null;
    target.vRecheckCommentEdit = null;
    target.vAssigneeDivider = null;
    target.vAssigneeField = null;
    target.vAssigneeEdit = null;
    target.vSubmitBtn = null;

    // Each anonymous listener captures the fragment, so removing them unlinks these views from it
    // before the stored references are dropped.
    inspectDateClickView.setOnClickListener(null);
    inspectDateClickView = null;
    machineStartDateClickView.setOnClickListener(null);
    machineStartDateClickView = null;
    ((CompoundButton) decisionSwitchClickView).setOnCheckedChangeListener(null);
    decisionSwitchClickView = null;
    ((CompoundButton) recheckResultClickView).setOnCheckedChangeListener(null);
    recheckResultClickView = null;
    assigneeClickView.setOnClickListener(null);
    assigneeClickView = null;
    submitClickView.setOnClickListener(null);
    submitClickView = null;
  }
}
