/*
 * Connects the search input and list fields of SearchableSpinnerDialogFragment to the views with
 * ids input_search and android.R.id.list. The lookup throws if either view is missing or has the
 * wrong type. unbind nulls both fields and clears the target, and a repeated unbind throws.
 */
package com.cyvenia.tablet.fragment;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class SearchableSpinnerDialogFragment_ViewBinding implements Unbinder {
  private SearchableSpinnerDialogFragment target;

  public SearchableSpinnerDialogFragment_ViewBinding(SearchableSpinnerDialogFragment target,
      View source) {
    this.target = target;

    target.vSearchView = Utils.findRequiredViewAsType(source, R.id.input_search, "field 'vSearchView'", SearchView.class);
    target.vListView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'vListView'", ListView.class);
  }

  @Override
  public void unbind() {
    SearchableSpinnerDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vSearchView = null;
    target.vListView = null;
  }
}
