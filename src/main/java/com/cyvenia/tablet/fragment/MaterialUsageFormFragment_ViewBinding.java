/*
 * Wires MaterialUsageFormFragment's widgets from an inflated layout into its fields and routes
 * clicks on four inputs and on the save button to the fragment's handler methods. The constructor
 * does every lookup and listener setup in one pass, and unbind reverses it by nulling the
 * fragment's fields and detaching the five click listeners. The view fields hold the clickable
 * views only so that unbind can reach them later. A binding can be released once; after that it is
 * spent.
 */
package com.cyvenia.tablet.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;
import com.mirovio.lib.view.TransformableEditText;

public class MaterialUsageFormFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the binding as already released.
   */
  private MaterialUsageFormFragment target;

  /**
   * Each of these five fields keeps a view that received a click listener, so unbind can remove
   * that listener later.
   */
  private View view7f08015d;

  private View view7f080176;

  private View view7f08015e;

  private View view7f080186;

  private View view7f080086;

  public MaterialUsageFormFragment_ViewBinding(final MaterialUsageFormFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an IllegalStateException naming the quoted field if the id is
    // absent from the layout, so a layout that drops one of these ids fails at bind time rather
    // than on first use.
    target.vInfoGroup = Utils.findRequiredViewAsType(source, R.id.group_info, "field 'vInfoGroup'", LinearLayout.class);
    target.vMaterialUsageTypeSpinner = Utils.findRequiredViewAsType(source, R.id.input_material_usage_type, "field 'vMaterialUsageTypeSpinner'", Spinner.class);
    // For clickable inputs the view is found once, cast for the field, and then reused for the
    // listener; the cast fails with the quoted description if the view is not a
    // TransformableEditText.
    view = Utils.findRequiredView(source, R.id.input_completion_date, "field 'vCompletionDateEdit' and method 'showMachineStartDateDialog'");
    target.vCompletionDateEdit = Utils.castView(view, R.id.input_completion_date, "field 'vCompletionDateEdit'", TransformableEditText.class);
    view7f08015d = view;
    // The debouncing listener ignores further taps until the main thread re-enables it, so a quick
    // double tap runs the handler once instead of opening two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMachineStartDateDialog();
      }
    });
    target.vProcedureDutySpinner = Utils.findRequiredViewAsType(source, R.id.input_procedure_duty, "field 'vProcedureDutySpinner'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.input_material_feature, "field 'vMaterialFeatureEdit' and method 'showMaterialFeatureDialog'");
    target.vMaterialFeatureEdit = Utils.castView(view, R.id.input_material_feature, "field 'vMaterialFeatureEdit'", TransformableEditText.class);
    view7f080176 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMaterialFeatureDialog();
      }
    });
    target.vMaterialQtyEdit = Utils.findRequiredViewAsType(source, R.id.input_material_qty, "field 'vMaterialQtyEdit'", TransformableEditText.class);
    view = Utils.findRequiredView(source, R.id.input_consumed_rm_feature, "field 'vConsumedRmFeatureEdit' and method 'showConsumedRmFeatureDialog'");
    target.vConsumedRmFeatureEdit = Utils.castView(view, R.id.input_consumed_rm_feature, "field 'vConsumedRmFeatureEdit'", TransformableEditText.class);
    view7f08015e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showConsumedRmFeatureDialog();
      }
    });
    target.vConsumedRmQtyEdit = Utils.findRequiredViewAsType(source, R.id.input_consumed_rm_qty, "field 'vConsumedRmQtyEdit'", TransformableEditText.class);
    view = Utils.findRequiredView(source, R.id.input_produced_rm_feature, "field 'vProducedRmFeatureEdit' and method 'showProducedRmFeatureDialog'");
    target.vProducedRmFeatureEdit = Utils.castView(view, R.id.input_produced_rm_feature, "field 'vProducedRmFeatureEdit'", TransformableEditText.class);
    view7f080186 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showProducedRmFeatureDialog();
      }
    });
    target.vProducedRmQtyEdit = Utils.findRequiredViewAsType(source, R.id.input_produced_rm_qty, "field 'vProducedRmQtyEdit'", TransformableEditText.class);
    target.vProducedWasteQtyEdit = Utils.findRequiredViewAsType(source, R.id.input_produced_waste_qty, "field 'vProducedWasteQtyEdit'", TransformableEditText.class);
    // Save is bound the same way as the dialog inputs, so taps in quick succession are debounced
    // before save() runs.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'vSaveBtn' and method 'save'");
    target.vSaveBtn = Utils.castView(view, R.id.btn_save, "field 'vSaveBtn'", Button.class);
    view7f080086 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
    target.vMaterialUsageTitle = Utils.findRequiredViewAsType(source, R.id.title_material_usage, "field 'vMaterialUsageTitle'", TextView.class);
    target.vMaterialUsageGroup = Utils.findRequiredViewAsType(source, R.id.group_material_usage, "field 'vMaterialUsageGroup'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    MaterialUsageFormFragment target = this.target;
    // A second unbind fails fast here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vInfoGroup = null;
    target.vMaterialUsageTypeSpinner = null;
    target.vCompletionDateEdit = null;
    target.vProcedureDutySpinner = null;
    target.vMaterialFeatureEdit = null;
    target.vMaterialQtyEdit = null;
    target.vConsumedRmFeatureEdit = null;
    target.vConsumedRmQtyEdit = null;
    target.vProducedRmFeatureEdit = null;
    target.vProducedRmQtyEdit = null;
    target.vProducedWasteQtyEdit = null;
    target.vSaveBtn = null;
    target.vMaterialUsageTitle = null;
    target.vMaterialUsageGroup = null;

    // Listeners are removed because each anonymous listener holds the fragment, and leaving them
    // attached would keep the fragment reachable from views that may outlive it.
    view7f08015d.setOnClickListener(null);
    view7f08015d = null;
    view7f080176.setOnClickListener(null);
    view7f080176 = null;
    view7f08015e.setOnClickListener(null);
    view7f08015e = null;
    view7f080186.setOnClickListener(null);
    view7f080186 = null;
    view7f080086.setOnClickListener(null);
    view7f080086 = null;
  }
}
