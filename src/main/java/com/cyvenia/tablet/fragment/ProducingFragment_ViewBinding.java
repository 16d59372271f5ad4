/*
 * Finds each view that ProducingFragment binds by id in the given root view, assigns it to the
 * matching field, and sets those fields back to null on unbind.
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

public class ProducingFragment_ViewBinding implements Unbinder {
  private ProducingFragment target;

  public ProducingFragment_ViewBinding(ProducingFragment target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws when the id is missing or the view has another
    // type; the text names the field in that message.
    target.vBreadcrumbGroup = Utils.findRequiredViewAsType(source, R.id.group_breadcrumb, "field 'vBreadcrumbGroup'", LinearLayout.class);
    target.vListGroup = Utils.findRequiredViewAsType(source, R.id.group_list, "field 'vListGroup'", FrameLayout.class);
    target.vList = Utils.findRequiredViewAsType(source, R.id.list, "field 'vList'", ListView.class);
    target.vRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'vRefresh'", SwipyRefreshLayout.class);
    target.vEmptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'vEmptyView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ProducingFragment target = this.target;
    // Clearing target makes a second unbind call throw instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vBreadcrumbGroup = null;
    target.vListGroup = null;
    target.vList = null;
    target.vRefresh = null;
    target.vEmptyView = null;
  }
}
