/*
 * Looks up the breadcrumb bar, list container, list, refresh layout and empty view in the inflated
 * layout, and assigns them to ProducingRecordListFragment's fields; unbind clears them again.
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

public class ProducingRecordListFragment_ViewBinding implements Unbinder {
  private ProducingRecordListFragment target;

  public ProducingRecordListFragment_ViewBinding(ProducingRecordListFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has a different type.
    target.vSelectedGroup = Utils.findRequiredViewAsType(source, R.id.group_breadcrumb, "field 'vSelectedGroup'", LinearLayout.class);
    target.vListGroup = Utils.findRequiredViewAsType(source, R.id.group_list, "field 'vListGroup'", FrameLayout.class);
    target.vList = Utils.findRequiredViewAsType(source, R.id.list, "field 'vList'", ListView.class);
    target.vRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'vRefresh'", SwipyRefreshLayout.class);
    target.vEmptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'vEmptyView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ProducingRecordListFragment target = this.target;
    // Only one unbind is allowed; a second call throws because target is already null. After
    // unbinding, the fragment's view fields must not be used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vSelectedGroup = null;
    target.vListGroup = null;
    target.vList = null;
    target.vRefresh = null;
    target.vEmptyView = null;
  }
}
