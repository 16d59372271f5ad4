/*
 * Assigns the order code, remaining count and completion count text views and the overfill icon of
 * a CompletionOrderDetailView by id. unbind() clears those fields again.
 */
package com.cyvenia.tablet.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class CompletionOrderDetailView_ViewBinding implements Unbinder {
  private CompletionOrderDetailView target;

  public CompletionOrderDetailView_ViewBinding(CompletionOrderDetailView target) {
    this(target, target);
  }

  public CompletionOrderDetailView_ViewBinding(CompletionOrderDetailView target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the inflated layout or the view has
    // another type, so a layout mismatch surfaces during binding.
    target.vSchedulingOrderCodeText = Utils.findRequiredViewAsType(source, R.id.text_scheduling_order_code, "field 'vSchedulingOrderCodeText'", TextView.class);
    target.vRemainingCountText = Utils.findRequiredViewAsType(source, R.id.text_remaining_count, "field 'vRemainingCountText'", TextView.class);
    target.vOrderCompletionCountText = Utils.findRequiredViewAsType(source, R.id.text_order_completion_count, "field 'vOrderCompletionCountText'", TextView.class);
    target.vOverFilledImg = Utils.findRequiredViewAsType(source, R.id.img_overfilled, "field 'vOverFilledImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    CompletionOrderDetailView target = this.target;
    // Calling unbind() a second time fails, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vSchedulingOrderCodeText = null;
    target.vRemainingCountText = null;
    target.vOrderCompletionCountText = null;
    // Once these fields are null, the view's setters would throw a NullPointerException.
    target.vOverFilledImg = null;
  }
}
