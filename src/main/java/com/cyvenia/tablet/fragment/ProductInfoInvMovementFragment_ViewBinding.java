/*
 * Assigns ProductInfoInvMovementFragment's list, refresh layout and empty view from the inflated
 * layout by id; unbind, called from onDestroyView, nulls them again and can only run once.
 */
package com.cyvenia.tablet.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class ProductInfoInvMovementFragment_ViewBinding implements Unbinder {
    private ProductInfoInvMovementFragment target;

    public ProductInfoInvMovementFragment_ViewBinding(ProductInfoInvMovementFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not of the given type.
        target.vList      = Utils.findRequiredViewAsType(source, R.id.list, "field 'vList'", ListView.class);
        target.vRefresh   = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'vRefresh'", SwipyRefreshLayout.class);
        // The empty view uses the platform id android.R.id.empty, so the layout must declare that
        // id.
        target.vEmptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'vEmptyView'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        ProductInfoInvMovementFragment target = this.target;
        // A second unbind throws rather than silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.vList = null;
        target.vRefresh = null;
        target.vEmptyView = null;
    }

}
