/*
 * Looks up the four row text views of a CompletionFlowEntryView by id and assigns them to its
 * fields. unbind() clears them and can succeed only once.
 */
package com.cyvenia.tablet.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class CompletionFlowEntryView_ViewBinding implements Unbinder {
  private CompletionFlowEntryView target;

  public CompletionFlowEntryView_ViewBinding(CompletionFlowEntryView target) {
    this(target, target);
  }

  public CompletionFlowEntryView_ViewBinding(CompletionFlowEntryView target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent from the inflated layout or the view has
    // another type.
    target.vProductCodeText = Utils.findRequiredViewAsType(source, R.id.text_product_code, "field 'vProductCodeText'", TextView.class);
    target.vProductNameText = Utils.findRequiredViewAsType(source, R.id.text_product_name, "field 'vProductNameText'", TextView.class);
    // The completion-date id goes to vProductSpecText, matching the field's @BindView declaration.
    target.vProductSpecText = Utils.findRequiredViewAsType(source, R.id.text_completion_date, "field 'vProductSpecText'", TextView.class);
    target.vSubmitQtyText = Utils.findRequiredViewAsType(source, R.id.text_submit_qty, "field 'vSubmitQtyText'", TextView.class);
  }

  @Override
  public void unbind() {
    CompletionFlowEntryView target = this.target;
    // A repeated unbind throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vProductCodeText = null;
    target.vProductNameText = null;
    target.vProductSpecText = null;
    target.vSubmitQtyText = null;
  }
}
