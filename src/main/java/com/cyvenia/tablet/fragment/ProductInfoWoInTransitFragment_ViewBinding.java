/*
 * Binds the list, refresh layout and empty view of ProductInfoWoInTransitFragment by id from a
 * root view, failing if one is missing. unbind releases them once.
 */
package com.cyvenia.tablet.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class ProductInfoWoInTransitFragment_ViewBinding implements Unbinder {
  private ProductInfoWoInTransitFragment target;

  public ProductInfoWoInTransitFragment_ViewBinding(ProductInfoWoInTransitFragment target,
      View source) {
    this.target = target;

    target.vList = Utils.findRequiredViewAsType(source, R.id.list, "field 'vList'", ListView.class);
    target.vRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'vRefresh'", SwipyRefreshLayout.class);
    // android.R.id.empty comes from the platform ids, not the app's own resources.
    target.vEmptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'vEmptyView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ProductInfoWoInTransitFragment target = this.target;
    // A second unbind throws because the target is already null; clearing it first makes the
    // binding single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vList = null;
    target.vRefresh = null;
    target.vEmptyView = null;
  }
}
