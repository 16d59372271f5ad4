/*
 * Wires a MaterialUsageFieldView to its layout. The summary text and remove button are assigned
 * and given click listeners that call edit() and onRemove(). The enable checkbox is assigned
 * without a listener. unbind() nulls the three fields, detaches both click listeners and can
 * succeed only once.
 */
package com.cyvenia.tablet.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class MaterialUsageFieldView_ViewBinding implements Unbinder {
  private MaterialUsageFieldView target;

  /**
   * The summary text view, kept so unbind() can remove its click listener.
   */
  private View view0;

  /**
   * The remove button, kept for the same reason.
   */
  private View view1;

  public MaterialUsageFieldView_ViewBinding(MaterialUsageFieldView target) {
    this(target, target);
  }

  public MaterialUsageFieldView_ViewBinding(final MaterialUsageFieldView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.input_material_usage_summary, "field 'vSummaryText' and method 'edit'");
    // One lookup serves both the field and the click handler; castView checks that the found view
    // has the expected type.
    target.vSummaryText = Utils.castView(view, R.id.input_material_usage_summary, "field 'vSummaryText'", TextView.class);
    view0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.edit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_remove, "field 'vRemoveBtn' and method 'onRemove'");
    target.vRemoveBtn = Utils.castView(view, R.id.btn_remove, "field 'vRemoveBtn'", ImageView.class);
    view1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemove();
      }
    });
    // The checkbox gets no listener here; MaterialUsageFieldView attaches its own in
    // setMaterialUsageRecord.
    target.vEnableCbx = Utils.findRequiredViewAsType(source, R.id.cbx_enable, "field 'vEnableCbx'", CheckBox.class);
  }

  @Override
  public void unbind() {
    MaterialUsageFieldView target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vSummaryText = null;
    target.vRemoveBtn = null;
    target.vEnableCbx = null;

    view0.setOnClickListener(null);
    view0 = null;
    view1.setOnClickListener(null);
    view1 = null;
  }
}
