/*
 * Binds the fragment's annotated view fields. The constructor looks up each id in the inflated
 * view and assigns the typed view, and unbind nulls the same fields so the fragment drops its view
 * references in onDestroyView. Field names and ids must match the fragment's @BindView
 * declarations.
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

public class AssembleScheduleFragment_ViewBinding implements Unbinder {
    private AssembleScheduleFragment target;

    public AssembleScheduleFragment_ViewBinding(AssembleScheduleFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException if the id is missing or the view has
        // another type; the quoted field name goes into that message.
        target.vBreadcrumbGroup = Utils.findRequiredViewAsType(source, R.id.group_breadcrumb, "field 'vBreadcrumbGroup'", LinearLayout.class);
        target.vListGroup = Utils.findRequiredViewAsType(source, R.id.group_list, "field 'vListGroup'", FrameLayout.class);
        target.vList = Utils.findRequiredViewAsType(source, R.id.list, "field 'vList'", ListView.class);
        target.vRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'vRefresh'", SwipyRefreshLayout.class);
        target.vEmptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'vEmptyView'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        AssembleScheduleFragment target = this.target;
        // A second unbind throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vBreadcrumbGroup = null;
        target.vListGroup = null;
        target.vList = null;
        target.vRefresh = null;
        target.vEmptyView = null;
    }
}
