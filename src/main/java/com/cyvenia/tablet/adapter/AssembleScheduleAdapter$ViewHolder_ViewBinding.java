/*
 * Binds each TextView field of an AssembleScheduleAdapter.ViewHolder to the view with the matching
 * id inside a row view, and clears those fields again on unbind. One instance serves one holder,
 * and unbind may run only once: it nulls target, so a second call throws IllegalStateException.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class AssembleScheduleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AssembleScheduleAdapter.ViewHolder target;

  public AssembleScheduleAdapter$ViewHolder_ViewBinding(AssembleScheduleAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not a TextView, and the
    // quoted text names the field in that error.
    target.vProductCode = Utils.findRequiredViewAsType(source, R.id.text_product_code, "field 'vProductCode'", TextView.class);
    target.vProductName = Utils.findRequiredViewAsType(source, R.id.text_product_name, "field 'vProductName'", TextView.class);
    target.vProcedureNode = Utils.findRequiredViewAsType(source, R.id.text_procedure_node, "field 'vProcedureNode'", TextView.class);
    target.vProcessingCount = Utils.findRequiredViewAsType(source, R.id.text_processing_count, "field 'vProcessingCount'", TextView.class);
    target.vRemainingCount = Utils.findRequiredViewAsType(source, R.id.text_remaining_count, "field 'vRemainingCount'", TextView.class);
    target.vSourceDuty = Utils.findRequiredViewAsType(source, R.id.text_source_duty, "field 'vSourceDuty'", TextView.class);
  }

  @Override
  public void unbind() {
    AssembleScheduleAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeated unbind fail at the check above.
    this.target = null;

    target.vProductCode = null;
    target.vProductName = null;
    target.vProcedureNode = null;
    target.vProcessingCount = null;
    target.vRemainingCount = null;
    target.vSourceDuty = null;
  }
}
