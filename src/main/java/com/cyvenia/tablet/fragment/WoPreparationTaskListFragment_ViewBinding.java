/*
 * Binds the fragment's list, refresh layout and empty view by id when ButterKnife.bind runs,
 * throwing if a required view is missing or of another type. unbind nulls those fields and drops
 * the target, so calling it a second time throws IllegalStateException.
 */
package com.cyvenia.tablet.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class WoPreparationTaskListFragment_ViewBinding implements Unbinder {
  private WoPreparationTaskListFragment target;

  public WoPreparationTaskListFragment_ViewBinding(WoPreparationTaskListFragment target,
      View source) {
    this.target = target;

    target.vList = Utils.findRequiredViewAsType(source, R.id.list, "field 'vList'", ListView.class);
    target.vRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'vRefresh'", SwipyRefreshLayout.class);
    target.vEmptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'vEmptyView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    WoPreparationTaskListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vList = null;
    target.vRefresh = null;
    target.vEmptyView = null;
  }
}
