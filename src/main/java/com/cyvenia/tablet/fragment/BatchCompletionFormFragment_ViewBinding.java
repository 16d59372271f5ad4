/*
 * Connects BatchCompletionFormFragment's annotated fields and click methods to views in the
 * inflated layout, and later undoes that connection. The constructor looks up each view by id,
 * fails when a required view is missing or has the wrong type, and keeps the clickable views so
 * unbind can detach their listeners. ButterKnife.bind in the fragment's onViewCreated creates this
 * object, and the fragment's onDestroyView calls unbind.
 */
package com.cyvenia.tablet.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;
import com.mirovio.lib.view.TransformableEditText;

public class BatchCompletionFormFragment_ViewBinding implements Unbinder {
  private BatchCompletionFormFragment target;

  /**
   * These clickable views are kept only so unbind can remove their listeners.
   */
  private View viewSubmit;

  private View viewCompletionDate;

  private View viewEmployee;

  private View viewWarehouse;

  public BatchCompletionFormFragment_ViewBinding(final BatchCompletionFormFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view is not of the given class;
    // the description string names the field in that error.
    target.vScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'vScrollView'", ScrollView.class);
    target.vProductDetailGroup = Utils.findRequiredViewAsType(source, R.id.group_product_detail, "field 'vProductDetailGroup'", LinearLayout.class);
    target.vProductCodeText = Utils.findRequiredViewAsType(source, R.id.text_product_code, "field 'vProductCodeText'", TextView.class);
    target.vProductNameText = Utils.findRequiredViewAsType(source, R.id.text_product_name, "field 'vProductNameText'", TextView.class);
    target.vProductSpecText = Utils.findRequiredViewAsType(source, R.id.text_product_spec, "field 'vProductSpecText'", TextView.class);
    target.vUnitText = Utils.findRequiredViewAsType(source, R.id.text_unit, "field 'vUnitText'", TextView.class);
    // A view that serves both a field and a click method is found once, cast for the field, and
    // then given a listener.
    view = Utils.findRequiredView(source, R.id.input_completion_date, "field 'vCompletionDateEdit' and method 'showCompletionDateDialog'");
    target.vCompletionDateEdit = Utils.castView(view, R.id.input_completion_date, "field 'vCompletionDateEdit'", TransformableEditText.class);
    viewCompletionDate = view;
    // The debouncing listener filters out rapid repeat clicks, so a double tap does not open the
    // picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showCompletionDateDialog();
      }
    });
    target.vProcedureDutySpinner = Utils.findRequiredViewAsType(source, R.id.input_procedure_duty, "field 'vProcedureDutySpinner'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.input_warehouse, "field 'vWarehouseEdit' and method 'showAssigneeDialog'");
    target.vWarehouseEdit = Utils.castView(view, R.id.input_warehouse, "field 'vWarehouseEdit'", TransformableEditText.class);
    viewWarehouse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showAssigneeDialog();
      }
    });
    target.vCommentEdit = Utils.findRequiredViewAsType(source, R.id.input_comment, "field 'vCommentEdit'", TransformableEditText.class);
    view = Utils.findRequiredView(source, R.id.input_employee, "field 'vEmployeeEdit' and method 'showAddingEmployee'");
    target.vEmployeeEdit = Utils.castView(view, R.id.input_employee, "field 'vEmployeeEdit'", TransformableEditText.class);
    viewEmployee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showAddingEmployee();
      }
    });
    target.vOrderDetailGroup = Utils.findRequiredViewAsType(source, R.id.group_order_detail, "field 'vOrderDetailGroup'", ViewGroup.class);
    // The submit button has no field; only its view is kept, for removing the listener.
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'submit'");
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    BatchCompletionFormFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment outlive its view without holding on to it.
    target.vScrollView = null;
    target.vProductDetailGroup = null;
    target.vProductCodeText = null;
    target.vProductNameText = null;
    target.vProductSpecText = null;
    target.vUnitText = null;
    target.vCompletionDateEdit = null;
    target.vProcedureDutySpinner = null;
    target.vWarehouseEdit = null;
    target.vCommentEdit = null;
    target.vEmployeeEdit = null;
    target.vOrderDetailGroup = null;

    // Removing the listeners stops the views from calling into the fragment after unbind.
    viewCompletionDate.setOnClickListener(null);
    viewCompletionDate = null;
    viewWarehouse.setOnClickListener(null);
    viewWarehouse = null;
    viewEmployee.setOnClickListener(null);
    viewEmployee = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
