/*
 * Binds CheckItemFieldView's fields and its remove button for ButterKnife. The button view is kept
 * so unbind can detach its click listener, and clicks go through a debouncing listener into
 * onRemove. unbind nulls every field and may be called only once.
 */
package com.cyvenia.tablet.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;
import com.mirovio.lib.view.TransformableEditText;

public class CheckItemFieldView_ViewBinding implements Unbinder {
  private CheckItemFieldView target;

  /**
   * Held only so unbind can clear the remove button's listener.
   */
  private View view7f080085;

  public CheckItemFieldView_ViewBinding(CheckItemFieldView target) {
    this(target, target);
  }

  public CheckItemFieldView_ViewBinding(final CheckItemFieldView target, View source) {
    this.target = target;

    View view;
    target.vFieldNameEdit = Utils.findRequiredViewAsType(source, R.id.input_field_name, "field 'vFieldNameEdit'", TransformableEditText.class);
    target.vFieldStandardEdit = Utils.findRequiredViewAsType(source, R.id.input_field_standard, "field 'vFieldStandardEdit'", TransformableEditText.class);
    target.vFailureItemCountEdit = Utils.findRequiredViewAsType(source, R.id.input_failure_item_count, "field 'vFailureItemCountEdit'", TransformableEditText.class);
    target.vFailureItemDescriptionEdit = Utils.findRequiredViewAsType(source, R.id.input_failure_item_description, "field 'vFailureItemDescriptionEdit'", TransformableEditText.class);
    // The button is found once, then used for both the field cast and the click listener; the
    // lookup fails with a message naming the field and method if the view is absent.
    view = Utils.findRequiredView(source, R.id.btn_remove, "field 'vRemoveBtn' and method 'onRemove'");
    target.vRemoveBtn = Utils.castView(view, R.id.btn_remove, "field 'vRemoveBtn'", ImageView.class);
    view7f080085 = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap does not call
    // onRemove twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRemove();
      }
    });
  }

  @Override
  public void unbind() {
    CheckItemFieldView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vFieldNameEdit = null;
    target.vFieldStandardEdit = null;
    target.vFailureItemCountEdit = null;
    target.vFailureItemDescriptionEdit = null;
    target.vRemoveBtn = null;

    // Clearing the listener drops its reference to the target.
    view7f080085.setOnClickListener(null);
    view7f080085 = null;
  }
}
