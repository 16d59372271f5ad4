/*
 * Shows a paginated, pull-to-refresh list of completion stock-in receipts. The list is filtered by
 * a status taken from the fragment arguments, a product-code search query and an inventory
 * location. The fragment keeps the status, the last submitted query and the current location as
 * state, and every reload passes all three to loadData. The location is picked in a searchable
 * spinner dialog, saved to the user's preferences and restored in onCreate. Tapping a row
 * navigates to the receipt detail screen with that receipt. onCreate must run before
 * onViewCreated, because the first load reads the location it sets.
 */
package com.cyvenia.tablet.fragment;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.R;
import com.cyvenia.tablet.adapter.CompletionStockInReceiptListAdapter;
import com.cyvenia.tablet.adapter.InvLocationAdapter;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.model.CompletionStockInReceipt;
import com.cyvenia.tablet.model.InvLocation;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.util.Checker;
import com.mirovio.skeleton.adapter.PaginalAdapter;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

/**
 * Acts as its own click handler for list rows and as the callback for the location dialog's search
 * and selection.
 */
@LoginNeeded
public class CompletionStockInReceiptListFragment extends Fragment implements AdapterView.OnItemClickListener,
    SearchableSpinnerDialogFragment.SearchableSpinnerListener<InvLocation> {

  private CompletionStockInReceiptListAdapter mCompletionStockInReceiptListAdapter;

  private FragmentNavigator mNavigator;
  private SearchableSpinnerDialogFragment<InvLocation> mInvLocationSpinnerDialog;
  /**
   * Gets an "all locations" placeholder inserted at index 0 in onCreate, ahead of any loaded
   * locations.
   */
  private InvLocationAdapter mInvLocationAdapter = new InvLocationAdapter();
  /**
   * The current location filter; its code is what reaches the list adapter. The "all" placeholder
   * has only its name set.
   */
  private InvLocation mInvLocation;

  /**
   * Picks both the action bar title and the status filter sent to the list adapter.
   */
  private int mStatus;
  /**
   * Starts as null, so the first load passes a null product code. It persists across view
   * recreation because it lives on the fragment, not the view.
   */
  private String mCachedQuery;

  @BindView(R.id.list)
  ListView vList;
  @BindView(android.R.id.empty)
  FrameLayout vEmptyView;
  @BindView(R.id.refresh)
  SwipyRefreshLayout vRefresh;

  private Unbinder unbinder;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The hosting activity must implement FragmentNavigatorGetter, otherwise this cast throws a
    // ClassCastException.
    mNavigator = ((FragmentNavigator.FragmentNavigatorGetter)getActivity()).getFragmentNavigator();

    // Arguments must be present. If the key is missing, getInt returns 0, which gives the
    // QA-unfilled title.
    mStatus = getArguments().getInt("int_completion_stock_in_receipt_status");

    InvLocation all = new InvLocation();
    all.name = getString(R.string.label_all_inv_location);
    mInvLocationAdapter.insert(all, 0);
    mInvLocationSpinnerDialog = new SearchableSpinnerDialogFragment<>();

    SharedPreferences prefs = LoginState.getInstance().getUserPreferences();
    // An empty or missing saved code means no location was chosen, so the "all" placeholder is
    // used.
    String code = prefs.getString("long_selected_inv_location_code", "");
    if (!Checker.isEmpty(code)) {
      mInvLocation = InvLocation.findByCode(code);
    } else {
      mInvLocation = all;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    setHasOptionsMenu(true);
    // Maps status 0 to 5 to their titles and any other value to the app name. For example, status
    // 4 gives label_stock_in_confirm.
    SkeletonUtil.getSupportActionBar(this).setTitle(
        (mStatus == 0) ? R.string.label_qa_unfilled : (mStatus == 1) ? R.string.label_qa_checking
            : (mStatus == 2) ? R.string.label_qa_confirm
                : (mStatus == 3) ? R.string.label_completion_unfilled
                    : (mStatus == 4) ? R.string.label_stock_in_confirm
                        : (mStatus == 5) ? R.string.label_stock_in_recheck : R.string.app_name);
    View view = inflater.inflate(R.layout.general_paginal_list, container, false);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    unbinder = ButterKnife.bind(this, view);

    vList.setEmptyView(vEmptyView);
    vList.setOnItemClickListener(this);
    vList.setBackground(null);

    vRefresh.setColorSchemeResources(R.color.white);
    vRefresh.setProgressBackgroundColor(R.color.bg_action_bar);

    // Reloads on every view creation using the cached query and location, so a recreated view
    // shows the same filtered list.
    loadData(mStatus, mCachedQuery, mInvLocation.code);

    // Wired after the view exists. The dialog itself is created once in onCreate.
    mInvLocationSpinnerDialog.setAdapter(mInvLocationAdapter);
    mInvLocationSpinnerDialog.setSearchableSpinnerListener(this);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_search_and_inventory, menu);

    // init action bar search view
    SearchView searchView = (SearchView)menu.findItem(R.id.menu_search).getActionView();
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

      @Override
      public boolean onQueryTextSubmit(String query) {
        // Cached so that a later location change reloads with the same search text.
        mCachedQuery = query;
        loadData(mStatus, query, mInvLocation.code);
        return true;
      }

      @Override
      public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to the default handling; only submitting a query triggers
        // a reload.
        return false;
      }

    });
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    // Shows the current location's name. onItemSelected calls invalidateOptionsMenu so this runs
    // again after a change.
    menu.findItem(R.id.menu_inventory).setTitle(mInvLocation.name);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the bound view fields. onViewCreated must have bound them first, or unbinder is null.
    unbinder.unbind();
  }

  /**
   * The adapter is created once and reused. It is set on the ListView on every call because a
   * recreated view has a new ListView. The refresh listener is reattached for the same reason. The
   * filters are set before the refresh so the first page uses them.
   */
  private void loadData(int status, String query, String invLocationCode) {
    if (mCompletionStockInReceiptListAdapter == null)
      mCompletionStockInReceiptListAdapter = new CompletionStockInReceiptListAdapter();

    vList.setAdapter(mCompletionStockInReceiptListAdapter);

    // Setup Refresh and Paginal Adapter
    mCompletionStockInReceiptListAdapter.setRefreshView(vRefresh);
    vRefresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

      @Override
      public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // A pull at the top reloads from the first page and a pull at the bottom fetches the next
        // page. Any other direction does nothing.
        switch (direction) {
          case TOP:
            mCompletionStockInReceiptListAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
            break;
          case BOTTOM:
            mCompletionStockInReceiptListAdapter.loadData(PaginalAdapter.LoadAction.FetchMore);
            break;
        }
      }
    });
    mCompletionStockInReceiptListAdapter.setStatus(status);
    mCompletionStockInReceiptListAdapter.setProductCode(query);
    mCompletionStockInReceiptListAdapter.setInvLocationCode(invLocationCode);

    mCompletionStockInReceiptListAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
  }

  /*
   * (non-Javadoc)
   * @see
   * android.support.v4.app.Fragment#onOptionsItemSelected(android.view.MenuItem
   * )
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_inventory:
        // The tag identifies the dialog in the fragment manager.
        mInvLocationSpinnerDialog.show(getFragmentManager(), "fragment_searchable_spinner");
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /*
   * (non-Javadoc)
   * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.
   * widget.AdapterView, android.view.View, int, long)
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    CompletionStockInReceipt receipt = mCompletionStockInReceiptListAdapter.getItem(position);

    Bundle bundle = new Bundle();
    // The receipt travels to the detail screen as a Serializable under this key.
    bundle.putSerializable("obj_completion_stock_in_receipt", receipt);
    mNavigator.navigateTo("fragment_completion_stock_in_receipt", bundle);
  }

  @Override
  public void onSearchTextChanged(String query) {
    // Text typed in the dialog reloads the location list. A null query is wrapped as an empty
    // Optional.
    mInvLocationAdapter.loadData(Optional.ofNullable(query));
  }

  @Override
  public void onItemSelected(InvLocation invLocation) {
    // A null selection changes nothing. Otherwise the code reloads the list, refreshes the menu
    // title, closes the dialog, and then saves the code. apply() writes the preference
    // asynchronously.
    if (invLocation != null) {
      mInvLocation = invLocation;
      loadData(mStatus, mCachedQuery, mInvLocation.code);
      getActivity().invalidateOptionsMenu();
      mInvLocationSpinnerDialog.dismiss();

      SharedPreferences prefs = LoginState.getInstance().getUserPreferences();
      Editor editor = prefs.edit();
      editor.putString("long_selected_inv_location_code", mInvLocation.code).apply();
    }

  }

}
