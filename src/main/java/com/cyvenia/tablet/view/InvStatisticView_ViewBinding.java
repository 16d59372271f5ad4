/*
 * Assigns the warehouse and quantity text views of an InvStatisticView by id and clears them in an
 * unbind() that can succeed only once.
 */
package com.cyvenia.tablet.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class InvStatisticView_ViewBinding implements Unbinder {
  private InvStatisticView target;

  public InvStatisticView_ViewBinding(InvStatisticView target) {
    this(target, target);
  }

  public InvStatisticView_ViewBinding(InvStatisticView target, View source) {
    this.target = target;

    target.vWarehouseEdit = Utils.findRequiredViewAsType(source, R.id.text_warehouse, "field 'vWarehouseEdit'", TextView.class);
    target.vQtyText = Utils.findRequiredViewAsType(source, R.id.text_qty, "field 'vQtyText'", TextView.class);
  }

  @Override
  public void unbind() {
    InvStatisticView target = this.target;
    // A second unbind throws here, because the first call released the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vWarehouseEdit = null;
    target.vQtyText = null;
  }
}
