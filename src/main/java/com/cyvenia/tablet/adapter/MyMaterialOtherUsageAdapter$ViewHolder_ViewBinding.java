/*
 * Binds the three text fields of a MyMaterialOtherUsageAdapter.ViewHolder to their views in a row
 * layout, and clears them again on unbind. The lookup happens in the constructor, so a holder is
 * fully bound as soon as the binding object is built.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class MyMaterialOtherUsageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyMaterialOtherUsageAdapter.ViewHolder target;

  public MyMaterialOtherUsageAdapter$ViewHolder_ViewBinding(MyMaterialOtherUsageAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.vUsageType = Utils.findRequiredViewAsType(source, R.id.text_usage_type, "field 'vUsageType'", TextView.class);
    target.vProducedText = Utils.findRequiredViewAsType(source, R.id.text_produced, "field 'vProducedText'", TextView.class);
    target.vCompletionDate = Utils.findRequiredViewAsType(source, R.id.text_completion_date, "field 'vCompletionDate'", TextView.class);
  }

  @Override
  public void unbind() {
    MyMaterialOtherUsageAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because the first call already dropped the target
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vUsageType = null;
    target.vProducedText = null;
    target.vCompletionDate = null;
  }
}
