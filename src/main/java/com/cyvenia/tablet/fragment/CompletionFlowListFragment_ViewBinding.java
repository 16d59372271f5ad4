/*
 * ButterKnife binding that finds the list, refresh layout and empty view in the inflated layout
 * and assigns them to the fragment's fields; unbind sets those fields back to null.
 */
package com.cyvenia.tablet.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class CompletionFlowListFragment_ViewBinding implements Unbinder {
  private CompletionFlowListFragment target;

  /**
   * Each lookup throws IllegalStateException if the id is missing or holds another view type, and
   * the message names the field.
   */
  public CompletionFlowListFragment_ViewBinding(CompletionFlowListFragment target, View source) {
    this.target = target;

    target.vList = Utils.findRequiredViewAsType(source, R.id.list, "field 'vList'", ListView.class);
    target.vRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'vRefresh'", SwipyRefreshLayout.class);
    target.vEmptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'vEmptyView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    CompletionFlowListFragment target = this.target;
    // target is cleared first, so a second unbind fails this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vList = null;
    target.vRefresh = null;
    target.vEmptyView = null;
  }
}
