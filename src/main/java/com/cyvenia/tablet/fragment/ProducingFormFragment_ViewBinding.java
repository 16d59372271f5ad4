/*
 * Binds a ProducingFormFragment to its inflated layout. The constructor finds each required view
 * by resource id, casts it to the widget type the field expects, and stores it in the fragment's
 * fields. It also attaches debounced click listeners that forward clicks on the machine start date
 * field and four buttons to the fragment's handler methods. Those five clicked views are also kept
 * in this object's own fields so that unbind can detach their listeners. unbind may run only once;
 * it nulls the fragment's fields and removes the listeners so the views stop referencing the
 * fragment.
 */
package com.cyvenia.tablet.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;
import com.mirovio.lib.view.TransformableEditText;

/**
 * Implements butterknife's Unbinder, so the fragment can release every binding made here with a
 * single unbind call.
 */
public class ProducingFormFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings are already cleared, which is
   * how a second unbind call is detected.
   */
  private ProducingFormFragment target;

  /**
   * Kept only so unbind can remove this view's click listener; the same applies to the four View
   * fields below.
   */
  private View viewMachineStartDate;

  private View viewSubmitFirstInspect;

  private View viewSubmitLastInspect;

  private View viewCompletion;

  private View viewSubmit;

  /**
   * Searches source for every id; if an id is missing or has the wrong widget type, the
   * butterknife utilities throw, and the quoted description names the field in the error message.
   */
  public ProducingFormFragment_ViewBinding(final ProducingFormFragment target, View source) {
    this.target = target;

    View view;
    target.vProductCodeText = Utils.findRequiredViewAsType(source, R.id.text_product_code, "field 'vProductCodeText'", TextView.class);
    target.vProductNameText = Utils.findRequiredViewAsType(source, R.id.text_product_name, "field 'vProductNameText'", TextView.class);
    target.vProductSpecText = Utils.findRequiredViewAsType(source, R.id.text_product_spec, "field 'vProductSpecText'", TextView.class);
    target.vUnitText = Utils.findRequiredViewAsType(source, R.id.text_unit, "field 'vUnitText'", TextView.class);
    target.vScheduledMachineText = Utils.findRequiredViewAsType(source, R.id.text_scheduled_machine, "field 'vScheduledMachineText'", TextView.class);
    target.vProduceCountText = Utils.findRequiredViewAsType(source, R.id.text_produce_count, "field 'vProduceCountText'", TextView.class);
    target.vRemainingCountText = Utils.findRequiredViewAsType(source, R.id.text_remaining_count, "field 'vRemainingCountText'", TextView.class);
    target.vMergeCategoryText = Utils.findRequiredViewAsType(source, R.id.text_merge_category, "field 'vMergeCategoryText'", TextView.class);
    target.vNoteText = Utils.findRequiredViewAsType(source, R.id.text_note, "field 'vNoteText'", TextView.class);
    target.vProcedureDutySpinner = Utils.findRequiredViewAsType(source, R.id.input_procedure_duty, "field 'vProcedureDutySpinner'", Spinner.class);
    // The lookup and the cast are separate steps because the same view is needed both as a typed
    // fragment field and as a plain View for the listener; the description names both the field
    // and the handler method.
    view = Utils.findRequiredView(source, R.id.input_machine_start_date, "field 'vMachineStartDateEdit' and method 'showMachineStartDateDialog'");
    target.vMachineStartDateEdit = Utils.castView(view, R.id.input_machine_start_date, "field 'vMachineStartDateEdit'", TransformableEditText.class);
    viewMachineStartDate = view;
    // The debouncing listener drops a repeat click that arrives before the first one has been
    // processed, so a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls through the constructor's final parameter, so this listener holds its own
        // reference to the fragment until unbind removes it.
        target.showMachineStartDateDialog();
      }
    });
    target.vActualMachineSpinner = Utils.findRequiredViewAsType(source, R.id.input_actual_machine, "field 'vActualMachineSpinner'", Spinner.class);
    target.vAlterReasonSpinner = Utils.findRequiredViewAsType(source, R.id.input_alter_reason, "field 'vAlterReasonSpinner'", Spinner.class);
    target.vStatusGroup = Utils.findRequiredViewAsType(source, R.id.group_status, "field 'vStatusGroup'", ViewGroup.class);
    target.vFirstInspectStatus = Utils.findRequiredViewAsType(source, R.id.text_first_inspect_status, "field 'vFirstInspectStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_submit_first_inspect, "field 'vSubmitFirstInspectBtn' and method 'submitFirstInspect'");
    target.vSubmitFirstInspectBtn = Utils.castView(view, R.id.btn_submit_first_inspect, "field 'vSubmitFirstInspectBtn'", Button.class);
    viewSubmitFirstInspect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submitFirstInspect();
      }
    });
    target.vLastInspectStatus = Utils.findRequiredViewAsType(source, R.id.text_last_inspect_status, "field 'vLastInspectStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_submit_last_inspect, "field 'vSubmitLastInspectBtn' and method 'submitLastInspect'");
    target.vSubmitLastInspectBtn = Utils.castView(view, R.id.btn_submit_last_inspect, "field 'vSubmitLastInspectBtn'", Button.class);
    viewSubmitLastInspect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submitLastInspect();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_completion, "field 'vCompletionBtn' and method 'completion'");
    target.vCompletionBtn = Utils.castView(view, R.id.btn_completion, "field 'vCompletionBtn'", Button.class);
    viewCompletion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.completion();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'vSubmitBtn' and method 'submit'");
    target.vSubmitBtn = Utils.castView(view, R.id.btn_submit, "field 'vSubmitBtn'", Button.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
    // These three are bound as ViewGroup, so the layout elements at these ids must be containers
    // or the cast fails at bind time.
    target.vMaterialUsageDivider = Utils.findRequiredViewAsType(source, R.id.divider_material_usage, "field 'vMaterialUsageDivider'", ViewGroup.class);
    target.vMaterialUsageTitle = Utils.findRequiredViewAsType(source, R.id.title_material_usage, "field 'vMaterialUsageTitle'", ViewGroup.class);
    target.vMaterialUsageGroup = Utils.findRequiredViewAsType(source, R.id.group_material_usage, "field 'vMaterialUsageGroup'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    // The field is copied and then nulled before any cleanup, so a repeated call reaches the
    // exception instead of clearing already-null views.
    ProducingFormFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the views be collected even while the fragment lives
    // on; any use of these fields after unbind sees null.
    target.vProductCodeText = null;
    target.vProductNameText = null;
    target.vProductSpecText = null;
    target.vUnitText = null;
    target.vScheduledMachineText = null;
    target.vProduceCountText = null;
    target.vRemainingCountText = null;
    target.vMergeCategoryText = null;
    target.vNoteText = null;
    target.vProcedureDutySpinner = null;
    target.vMachineStartDateEdit = null;
    target.vActualMachineSpinner = null;
    target.vAlterReasonSpinner = null;
    target.vStatusGroup = null;
    target.vFirstInspectStatus = null;
    target.vSubmitFirstInspectBtn = null;
    target.vLastInspectStatus = null;
    target.vSubmitLastInspectBtn = null;
    target.vCompletionBtn = null;
    target.vSubmitBtn = null;
    target.vMaterialUsageDivider = null;
    target.vMaterialUsageTitle = null;
    target.vMaterialUsageGroup = null;

    // Removing each listener drops the anonymous class that captures the fragment; these fields
    // are non-null here because the constructor assigned all five.
    viewMachineStartDate.setOnClickListener(null);
    viewMachineStartDate = null;
    viewSubmitFirstInspect.setOnClickListener(null);
    viewSubmitFirstInspect = null;
    viewSubmitLastInspect.setOnClickListener(null);
    viewSubmitLastInspect = null;
    viewCompletion.setOnClickListener(null);
    viewCompletion = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
