/*
 * Fills the fragment's five bound view fields from the inflated layout and clears them on unbind;
 * the fragment creates it via ButterKnife.bind in onViewCreated and calls unbind in onDestroyView.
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

public class NGProductListFragment_ViewBinding implements Unbinder
{
  private NGProductListFragment target;

  public NGProductListFragment_ViewBinding(NGProductListFragment target, View source)
  {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or has the wrong type; the quoted field
    // name goes into that error message.
    target.vBreadcrumbGroup = Utils.findRequiredViewAsType(source, R.id.group_breadcrumb, "field 'vBreadcrumbGroup'", LinearLayout.class);
    target.vListGroup = Utils.findRequiredViewAsType(source, R.id.group_list, "field 'vListGroup'", FrameLayout.class);
    target.vList = Utils.findRequiredViewAsType(source, R.id.list, "field 'vList'", ListView.class);
    target.vRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'vRefresh'", SwipyRefreshLayout.class);
    target.vEmptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'vEmptyView'", FrameLayout.class);
  }

  @Override
  public void unbind()
  {
    NGProductListFragment target = this.target;
    // A second unbind throws, because target is nulled after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vBreadcrumbGroup = null;
    target.vListGroup = null;
    target.vList = null;
    target.vRefresh = null;
    target.vEmptyView = null;
  }
}
