/*
 * Connects QcInspectProducingListFragment's five view fields to views found by id in its inflated
 * layout, and disconnects them again. The constructor runs when the fragment calls
 * ButterKnife.bind. The required-view lookup throws if an id is missing or the view has the wrong
 * type. unbind sets every field to null.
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

public class QcInspectProducingListFragment_ViewBinding implements Unbinder {
  private QcInspectProducingListFragment target;

  public QcInspectProducingListFragment_ViewBinding(QcInspectProducingListFragment target,
      View source) {
    this.target = target;

    target.vSelectedGroup = Utils.findRequiredViewAsType(source, R.id.group_breadcrumb, "field 'vSelectedGroup'", LinearLayout.class);
    target.vListGroup = Utils.findRequiredViewAsType(source, R.id.group_list, "field 'vListGroup'", FrameLayout.class);
    target.vList = Utils.findRequiredViewAsType(source, R.id.list, "field 'vList'", ListView.class);
    target.vRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'vRefresh'", SwipyRefreshLayout.class);
    target.vEmptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'vEmptyView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    QcInspectProducingListFragment target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the fragment keeps no reference to views after onDestroyView.
    target.vSelectedGroup = null;
    target.vListGroup = null;
    target.vList = null;
    target.vRefresh = null;
    target.vEmptyView = null;
  }
}
