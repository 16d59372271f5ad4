/*
 * Assigns the list fragment's three view fields from views found by id under the given root view,
 * and clears them on unbind. findRequiredViewAsType fails if a view is missing or has the wrong
 * type.
 */
package com.cyvenia.tablet.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class CompletionStockInReceitListFragment_ViewBinding<T extends CompletionStockInReceitListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CompletionStockInReceitListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.vList = Utils.findRequiredViewAsType(source, R.id.list, "field 'vList'", ListView.class);
    target.vRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'vRefresh'", SwipyRefreshLayout.class);
    target.vEmptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'vEmptyView'", FrameLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one nulls target; the fragment calls it once for
    // each bound view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vList = null;
    target.vRefresh = null;
    target.vEmptyView = null;

    this.target = null;
  }
}
