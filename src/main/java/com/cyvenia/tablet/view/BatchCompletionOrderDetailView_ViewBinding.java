/*
 * Connects the fields of BatchCompletionOrderDetailView to views in its layout for ButterKnife and
 * releases them again. The constructors look up each required view by id and type, filling the
 * target's package-visible fields; unbind clears those fields and the stored target, so it may run
 * only once.
 */
package com.cyvenia.tablet.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;
import com.mirovio.lib.view.TransformableEditText;

public class BatchCompletionOrderDetailView_ViewBinding implements Unbinder {
  private BatchCompletionOrderDetailView target;

  public BatchCompletionOrderDetailView_ViewBinding(BatchCompletionOrderDetailView target) {
    // Binding against the target itself makes the view its own source to search.
    this(target, target);
  }

  public BatchCompletionOrderDetailView_ViewBinding(BatchCompletionOrderDetailView target,
      View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view is of
    // another type.
    target.vEnabledCheckbox = Utils.findRequiredViewAsType(source, R.id.input_enabled, "field 'vEnabledCheckbox'", CheckBox.class);
    target.vProductText = Utils.findRequiredViewAsType(source, R.id.text_product, "field 'vProductText'", TextView.class);
    target.vProcedureNodeText = Utils.findRequiredViewAsType(source, R.id.text_procedure_node, "field 'vProcedureNodeText'", TextView.class);
    target.vProduceCountText = Utils.findRequiredViewAsType(source, R.id.text_produce_count, "field 'vProduceCountText'", TextView.class);
    target.vRemainingCountText = Utils.findRequiredViewAsType(source, R.id.text_remaining_count, "field 'vRemainingCountText'", TextView.class);
    target.vCompletionCountInput = Utils.findRequiredViewAsType(source, R.id.input_completion_count, "field 'vCompletionCountInput'", TransformableEditText.class);
    target.vWastageInput = Utils.findRequiredViewAsType(source, R.id.input_wastage_count, "field 'vWastageInput'", TransformableEditText.class);
  }

  @Override
  public void unbind() {
    BatchCompletionOrderDetailView target = this.target;
    // A second unbind call fails here because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vEnabledCheckbox = null;
    target.vProductText = null;
    target.vProcedureNodeText = null;
    target.vProduceCountText = null;
    target.vRemainingCountText = null;
    target.vCompletionCountInput = null;
    target.vWastageInput = null;
  }
}
