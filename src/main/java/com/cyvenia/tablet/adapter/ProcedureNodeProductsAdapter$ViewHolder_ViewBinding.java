/*
 * Binds and releases the two TextView fields of a ProcedureNodeProductsAdapter view holder. The
 * constructor finds each view by id and type inside the given source view and stores it on the
 * target. unbind nulls those fields and then the target reference, so a second unbind call throws
 * instead of running again.
 */
package com.cyvenia.tablet.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class ProcedureNodeProductsAdapter$ViewHolder_ViewBinding<T extends ProcedureNodeProductsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ProcedureNodeProductsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.vProductCode = Utils.findRequiredViewAsType(source, R.id.text_product_code, "field 'vProductCode'", TextView.class);
    target.vProductName = Utils.findRequiredViewAsType(source, R.id.text_product_name, "field 'vProductName'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vProductCode = null;
    target.vProductName = null;

    this.target = null;
  }
}
