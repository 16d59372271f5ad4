/*
 * Connects InvSheetFlowListFragment's list, refresh layout and empty view fields to its inflated
 * layout, and clears them on unbind. The constructor runs from ButterKnife.bind in onViewCreated,
 * and unbind runs from onDestroyView.
 */
package com.cyvenia.tablet.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class InvSheetFlowListFragment_ViewBinding implements Unbinder {
  private InvSheetFlowListFragment target;

  @UiThread
  public InvSheetFlowListFragment_ViewBinding(InvSheetFlowListFragment target, View source) {
    this.target = target;

    target.vList = Utils.findRequiredViewAsType(source, R.id.list, "field 'vList'", ListView.class);
    target.vRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'vRefresh'", SwipyRefreshLayout.class);
    // The empty view uses the platform id android.R.id.empty and must be a FrameLayout, or the
    // lookup throws.
    target.vEmptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'vEmptyView'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvSheetFlowListFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vList = null;
    target.vRefresh = null;
    target.vEmptyView = null;
  }
}
