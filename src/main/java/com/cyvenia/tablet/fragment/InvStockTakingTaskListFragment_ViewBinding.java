/*
 * ButterKnife binding for InvStockTakingTaskListFragment: the constructor looks up four required
 * views by id and assigns them to the fragment's fields, and unbind clears them again.
 */
package com.cyvenia.tablet.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class InvStockTakingTaskListFragment_ViewBinding implements Unbinder {
  private InvStockTakingTaskListFragment target;

  public InvStockTakingTaskListFragment_ViewBinding(InvStockTakingTaskListFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type. The quoted text names the field in that error.
    target.vBreadcrumbGroup = Utils.findRequiredViewAsType(source, R.id.group_breadcrumb, "field 'vBreadcrumbGroup'", LinearLayout.class);
    target.vList = Utils.findRequiredViewAsType(source, R.id.list, "field 'vList'", ListView.class);
    target.vRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'vRefresh'", SwipyRefreshLayout.class);
    target.vEmptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'vEmptyView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    InvStockTakingTaskListFragment target = this.target;
    // An instance can be unbound once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vBreadcrumbGroup = null;
    target.vList = null;
    target.vRefresh = null;
    target.vEmptyView = null;
  }
}
