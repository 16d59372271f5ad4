/*
 * Binds the five view fields of ProductSelectionFragment and releases them. The constructor finds
 * each view by id in the source view and stores it on the target; unbind nulls those fields and
 * drops the target, so each binding is released once.
 */
package com.cyvenia.tablet.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class ProductSelectionFragment_ViewBinding<T extends ProductSelectionFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ProductSelectionFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws, naming the field, if the id is absent from source or the view is of another type.
    target.vSelectedGroup = Utils.findRequiredViewAsType(source, R.id.group_selected, "field 'vSelectedGroup'", LinearLayout.class);
    target.vListGroup = Utils.findRequiredViewAsType(source, R.id.group_list, "field 'vListGroup'", FrameLayout.class);
    target.vList = Utils.findRequiredViewAsType(source, R.id.list, "field 'vList'", ListView.class);
    target.vRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'vRefresh'", SwipyRefreshLayout.class);
    target.vEmptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'vEmptyView'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target is cleared at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.vSelectedGroup = null;
    target.vListGroup = null;
    target.vList = null;
    target.vRefresh = null;
    target.vEmptyView = null;

    this.target = null;
  }
}
