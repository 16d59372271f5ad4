/*
 * Looks up the list, refresh layout and empty view of MyMaterialOtherUsageFragment in the given
 * view and stores them in its fields, each lookup throwing if the id is missing or the type is
 * wrong; unbind nulls them again and may be called only once.
 */
package com.cyvenia.tablet.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class MyMaterialOtherUsageFragment_ViewBinding implements Unbinder {
  private MyMaterialOtherUsageFragment target;

  public MyMaterialOtherUsageFragment_ViewBinding(MyMaterialOtherUsageFragment target,
      View source) {
    this.target = target;

    target.vList = Utils.findRequiredViewAsType(source, R.id.list, "field 'vList'", ListView.class);
    target.vRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'vRefresh'", SwipyRefreshLayout.class);
    target.vEmptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'vEmptyView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MyMaterialOtherUsageFragment target = this.target;
    // Throws on a second call because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vList = null;
    target.vRefresh = null;
    target.vEmptyView = null;
  }
}
