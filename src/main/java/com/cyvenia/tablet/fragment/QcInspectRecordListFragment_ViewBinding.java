/*
 * Connects QcInspectRecordListFragment's list, refresh layout and empty view fields to views found
 * by id, throwing if any of them is missing or has the wrong type. unbind sets all three fields to
 * null and clears the target.
 */
package com.cyvenia.tablet.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class QcInspectRecordListFragment_ViewBinding implements Unbinder {
  private QcInspectRecordListFragment target;

  public QcInspectRecordListFragment_ViewBinding(QcInspectRecordListFragment target, View source) {
    this.target = target;

    target.vList = Utils.findRequiredViewAsType(source, R.id.list, "field 'vList'", ListView.class);
    target.vRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'vRefresh'", SwipyRefreshLayout.class);
    target.vEmptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'vEmptyView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    QcInspectRecordListFragment target = this.target;
    // Calling unbind twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vList = null;
    target.vRefresh = null;
    target.vEmptyView = null;
  }
}
