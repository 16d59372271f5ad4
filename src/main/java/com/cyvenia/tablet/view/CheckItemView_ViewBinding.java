/*
 * Binds CheckItemView's title text and field container for ButterKnife by id and type. unbind
 * nulls both fields and the target, and throws if the bindings were already cleared, so it runs
 * once.
 */
package com.cyvenia.tablet.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class CheckItemView_ViewBinding implements Unbinder {
  private CheckItemView target;

  public CheckItemView_ViewBinding(CheckItemView target) {
    this(target, target);
  }

  /**
   * Views are searched in source, which the one-argument constructor sets to the target itself.
   */
  public CheckItemView_ViewBinding(CheckItemView target, View source) {
    this.target = target;

    target.vItemName = Utils.findRequiredViewAsType(source, R.id.text_check_item_name, "field 'vItemName'", TextView.class);
    target.vFieldsGroup = Utils.findRequiredViewAsType(source, R.id.group_check_item_fields, "field 'vFieldsGroup'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CheckItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vItemName = null;
    target.vFieldsGroup = null;
  }
}
