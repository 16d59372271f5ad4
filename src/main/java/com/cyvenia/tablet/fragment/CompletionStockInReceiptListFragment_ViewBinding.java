/*
 * Finds the list, refresh layout and empty view in the given root view and assigns them to the
 * list fragment's fields. Unbind clears those fields and throws if it is called a second time.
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

public class CompletionStockInReceiptListFragment_ViewBinding<T extends CompletionStockInReceiptListFragment>
    implements Unbinder {

  protected T target;

  /**
   * All three ids must exist in the source view with matching types, otherwise the lookup throws
   * an IllegalStateException naming the field.
   */
  @UiThread
  public CompletionStockInReceiptListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.vList =
        Utils.findRequiredViewAsType(source, R.id.list, "field 'vList'", ListView.class);
    target.vRefresh =
        Utils.findRequiredViewAsType(source, R.id.refresh, "field 'vRefresh'",
            SwipyRefreshLayout.class);
    target.vEmptyView =
        Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'vEmptyView'",
            FrameLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so this throws rather than clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vList = null;
    target.vRefresh = null;
    target.vEmptyView = null;

    this.target = null;
  }
}
