/*
 * Connects a ProcessingTaskAdapter.ViewHolder to the views of one list row. The constructor finds
 * six TextViews and one ViewGroup by id in the inflated row and stores them on the holder, and
 * unbind sets the same seven fields back to null. findRequiredViewAsType throws if a view is
 * missing or has another type, so the row layout must contain every id listed here.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class ProcessingTaskAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding filled; it is set to null on unbind, which marks the binding
   * as cleared.
   */
  private ProcessingTaskAdapter.ViewHolder target;

  public ProcessingTaskAdapter$ViewHolder_ViewBinding(ProcessingTaskAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.vProductCode = Utils.findRequiredViewAsType(source, R.id.text_product_code, "field 'vProductCode'", TextView.class);
    target.vProductName = Utils.findRequiredViewAsType(source, R.id.text_product_name, "field 'vProductName'", TextView.class);
    target.vProcedureNode = Utils.findRequiredViewAsType(source, R.id.text_procedure_node, "field 'vProcedureNode'", TextView.class);
    target.vProcessingCount = Utils.findRequiredViewAsType(source, R.id.text_processing_count, "field 'vProcessingCount'", TextView.class);
    target.vRemainingCount = Utils.findRequiredViewAsType(source, R.id.text_remaining_count, "field 'vRemainingCount'", TextView.class);
    // The source-duty container is looked up as a ViewGroup rather than a TextView, so the adapter
    // can show or hide the whole block at once.
    target.vSourceDutyGroup = Utils.findRequiredViewAsType(source, R.id.group_source_duty, "field 'vSourceDutyGroup'", ViewGroup.class);
    target.vSourceDuty = Utils.findRequiredViewAsType(source, R.id.text_source_duty, "field 'vSourceDuty'", TextView.class);
  }

  @Override
  public void unbind() {
    ProcessingTaskAdapter.ViewHolder target = this.target;
    // target is cleared before the fields, so a repeated unbind throws here instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vProductCode = null;
    target.vProductName = null;
    target.vProcedureNode = null;
    target.vProcessingCount = null;
    target.vRemainingCount = null;
    target.vSourceDutyGroup = null;
    target.vSourceDuty = null;
  }
}
