/*
 * Shows a paged, searchable list of completion flow records for the workflow status passed in the
 * fragment arguments. The list is filtered by a product query, an inventory location and an
 * optional "All Craft" switch. onCreate builds the location picker entries and restores the last
 * location from user preferences, and onViewCreated binds the views and runs the first load.
 * Search submit, barcode scan results and location picks all go through loadData, which pushes the
 * current filters into one reused adapter and asks it to refresh. Tapping a row opens a
 * by-quantity or by-container screen, depending on the record's stock-in type.
 */
package com.cyvenia.tablet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.R;
import com.cyvenia.tablet.adapter.CompletionFlowListAdapter;
import com.cyvenia.tablet.adapter.InvLocationAdapter;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.model.CompletionFlow;
import com.cyvenia.tablet.model.InvLocation;
import com.cyvenia.tablet.view.ViewUtil;
import com.mirovio.lib.java8.Consumer;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.util.Checker;
import com.mirovio.skeleton.Constants;
import com.mirovio.skeleton.adapter.PaginalAdapter;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

/**
 * Listens both for list row clicks and for its own location picker dialog, so both kinds of
 * selection end up in this class.
 */
@LoginNeeded
public class CompletionFlowListFragment extends Fragment implements AdapterView.OnItemClickListener,
  SearchableSpinnerDialogFragment.SearchableSpinnerListener<InvLocation> {

  // ------------------ Constants ------------------

  public final static String ALL_CRAFT = "ALL_CRAFT";

  // ------------------ Variables ------------------

  @BindView(R.id.list)
  ListView vList;

  @BindView(R.id.refresh)
  SwipyRefreshLayout vRefresh;

  @BindView(android.R.id.empty)
  FrameLayout vEmptyView;

  /**
   * Created on the first loadData call and reused after that, so a filter change updates one
   * adapter instead of replacing it.
   */
  private CompletionFlowListAdapter mCompletionFlowListAdapter;
  private SearchableSpinnerDialogFragment<InvLocation> mInvLocationSpinnerDialog;
  /**
   * Its code filters the list and its name titles the inventory menu item. It starts as the saved
   * location or the "all" entry, and an All Craft pick never replaces it.
   */
  private InvLocation mInvLocation;
  private InvLocationAdapter mInvLocationAdapter;
  /**
   * Flipped each time the All Craft entry is picked, and sent to the adapter on every load.
   */
  private boolean mAllCraft;
  /**
   * Last submitted search text, null until a search is submitted, and reused when the location
   * changes so the query is kept.
   */
  private String mCachedQuery;
  private FragmentNavigator mNavigator;
  /**
   * Status from the arguments. It selects the title, whether All Craft is offered, the location
   * adapter's flag and the list adapter's status filter.
   */
  private int mStatus;
  private Unbinder unbinder;

  // ------------------ Lifecycle ------------------

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The host activity must implement FragmentNavigatorGetter, or this cast throws
    // ClassCastException.
    mNavigator = ((FragmentNavigator.FragmentNavigatorGetter)getActivity()).getFragmentNavigator();
    // Bundle.getInt yields 0 when the key is absent, which would select the status 0 title and
    // filter.
    mStatus = getArguments().getInt("int_completion_stock_in_receipt_status");
    mInvLocationAdapter = new InvLocationAdapter(CompletionFlow.isLimitLocationNeeded(mStatus));
    InvLocation all = new InvLocation();
    all.name = getString(R.string.label_all_inv_location);
    // Inserted at index 0 so the "all" entry heads the picker list.
    mInvLocationAdapter.insert(all, 0);
    mInvLocationSpinnerDialog = new SearchableSpinnerDialogFragment<InvLocation>();

    // Add "All Craft" for completion unfilled or stock in recheck
    if ((mStatus == 3 || mStatus == 5)
      && LoginState.getInstance().isPermissionGranted("AppInventory_Completion_View_All_Craft")) {
      // Also inserted at 0, so it lands above "all": status 3 or 5 with the permission orders the
      // entries All Craft, then all.
      InvLocation allCraft = new InvLocation();
      allCraft.name = getString(R.string.label_all_craft);
      mInvLocationAdapter.insert(allCraft, 0);
    }

    // The last picked location code is kept in user preferences. An empty value, or a code no
    // longer among the locations, falls back to the "all" entry.
    String cache = LoginState.getInstance().getUserPreferences().getString(
      "long_selected_inv_location_code", "");
    if (!Checker.isEmpty(cache)) mInvLocation = InvLocation.findByCode(cache);
    if (mInvLocation == null) mInvLocation = all;
  } // onCreate()

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    // Needed so onCreateOptionsMenu and onPrepareOptionsMenu are called for this fragment.
    setHasOptionsMenu(true);
    // The title is the status label and the current craft's dictValue joined by "-"; status 4
    // gives the stock in confirm label, "-", then the craft. Any status outside 0 to 5 falls back
    // to the app name.
    SkeletonUtil.getSupportActionBar(this).setTitle(new StringBuilder()
      .append(getString(
        mStatus == 0 ? R.string.label_qa_unfilled
          : mStatus == 1 ? R.string.label_qa_checking
          : mStatus == 2 ? R.string.label_qa_confirm
          : mStatus == 3 ? R.string.label_completion_unfilled
          : mStatus == 4 ? R.string.label_stock_in_confirm
          : mStatus == 5 ? R.string.label_stock_in_recheck
          : R.string.app_name))
      .append("-").append(LoginState.getInstance().getCraft().dictValue)
      .toString());
    return inflater.inflate(R.layout.general_paginal_list, container, false);
  } // onCreateView()

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // Binding must come before loadData below, which uses vList and vRefresh; the Unbinder is
    // released in onDestroyView.
    unbinder = ButterKnife.bind(this, view);
    vList.setEmptyView(vEmptyView);
    vList.setOnItemClickListener(this);

    vList.setBackground(null);

    vRefresh.setColorSchemeResources(R.color.white);
    vRefresh.setProgressBackgroundColor(R.color.bg_action_bar);

    // The first load uses the restored location code and any query kept from an earlier view of
    // this same fragment instance.
    loadData(mStatus, mCachedQuery, mInvLocation.code);

    // Set on every view creation. Picks come back through onItemSelected and typing in the dialog
    // through onSearchTextChanged.
    mInvLocationSpinnerDialog.setAdapter(mInvLocationAdapter);
    mInvLocationSpinnerDialog.setSearchableSpinnerListener(this);

  } // onViewCreated()

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_search_and_inventory_and_scan, menu);
    SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        // Stored so that later location changes repeat this query.
        mCachedQuery = query;
        loadData(mStatus, mCachedQuery, mInvLocation.code);
        return true;
      }

      @Override
      public boolean onQueryTextChange(String newText) { return false; }
    });
  } // onCreateOptionsMenu()

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    // Runs again after invalidateOptionsMenu in onItemSelected, which is how the menu title
    // follows the chosen location.
    menu.findItem(R.id.menu_inventory).setTitle(mInvLocation.name);
  } // onPrepareOptionsMenu()

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the bound view fields; onViewCreated binds them again if the view is recreated.
    unbinder.unbind();
  }

  // ------------------ Subroutines ------------------

  private void loadData(int compFlowStatus, String query, String invCode) {
    if (mCompletionFlowListAdapter == null)
      mCompletionFlowListAdapter = new CompletionFlowListAdapter();
    // Attached again on every call because a recreated view has a new ListView.
    vList.setAdapter(mCompletionFlowListAdapter);
    mCompletionFlowListAdapter.setRefreshView(vRefresh);
    // A pull from the top reloads from the start, and a pull from the bottom asks for the next
    // page. The listener is replaced on each call but always drives the same adapter.
    vRefresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh(SwipyRefreshLayoutDirection direction) {
        switch(direction) {
          case TOP:
            mCompletionFlowListAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
            break;
          case BOTTOM:
            mCompletionFlowListAdapter.loadData(PaginalAdapter.LoadAction.FetchMore);
            break;
        }
      }
    });
    // All filters are set before the Refresh at the end, so that reload uses all of them together.
    mCompletionFlowListAdapter.setStatus(compFlowStatus);
    mCompletionFlowListAdapter.setProductCode(query);
    mCompletionFlowListAdapter.setAllCraft(mAllCraft);
    mCompletionFlowListAdapter.setInvLocationCode(invCode);
    mCompletionFlowListAdapter.setTotalConsumer(new Consumer<Long>() {
      @Override
      public void consume(Long total) {
        // The total can arrive after the fragment is gone, and then nothing is touched.
        if (ViewUtil.isFragmentDead(CompletionFlowListFragment.this)) return;
        // Reads the current title and passes it with the total to ViewUtil.appendTotal, whose
        // result becomes the new title.
        String title = SkeletonUtil.getSupportActionBar(CompletionFlowListFragment.this).getTitle().toString();
        SkeletonUtil.getSupportActionBar(CompletionFlowListFragment.this)
          .setTitle(ViewUtil.appendTotal(title, total));
      }
    });
    mCompletionFlowListAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_inventory:
        // Opens the location picker; the chosen entry comes back through onItemSelected.
        mInvLocationSpinnerDialog.show(getFragmentManager(),
          "fragment_searchable_spinner");
        return true;
      case R.id.menu_scan_qrcode:
        Bundle arg = new Bundle();
        arg.putInt("int_barcode_type", 0);
        // onActivityResult below handles a result that carries string_barcode_scan_result.
        mNavigator.navigateTo("fragment_barcode_scan", arg);
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  } // onOptionsItemSelected()

  @Override
  public void onActivityResult (int requestCode, int resultCode, Intent data) {
    // Request code of the barcode scan
    if (requestCode == Constants.REQUEST_CODE_NAVIGATOR_RESULT
      && resultCode == Activity.RESULT_OK
      && data != null
      && data.getExtras().containsKey("string_barcode_scan_result")) {
      // The scanned text is the query for this load only. mCachedQuery is left as it is, so a
      // later location pick reloads with the last typed search.
      String result = data.getExtras().getString("string_barcode_scan_result");
      loadData(mStatus, result, mInvLocation.code);
    }
  } // onActivityResult()

  // ------------------ OnItemClickListener ------------------

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Navigate to the completion flow by quantity or by container
    CompletionFlow completionFlow = mCompletionFlowListAdapter.getItem(position);
    Bundle args = new Bundle();
    args.putSerializable("obj_completion_stock_in_receipt", completionFlow);
    // Stock-in type 0 opens the by-quantity screen and any other value opens the by-container
    // screen. The record travels in the arguments as a Serializable.
    mNavigator.navigateTo(completionFlow.stockInType == 0
      ? "fragment_completion_flow_by_qty"
      : "fragment_completion_flow_by_container", args);
  } // onItemClick()

  // ------------------ SearchableSpinnerListener ------------------

  @Override
  public void onSearchTextChanged(String constraint) {
    // Wraps a constraint that may be null in Optional before filtering the picker entries.
    mInvLocationAdapter.loadData(Optional.ofNullable(constraint));
  }

  @Override
  public void onItemSelected(InvLocation invLocation) {
    // A null selection does nothing: no reload, no dismiss and nothing saved.
    if (invLocation != null) {
      // The All Craft entry is recognised by its label text, not by a code.
      if (getString(R.string.label_all_craft).equals(invLocation.name)) { // All Craft
        // Flips the switch using the flag stored on the entry itself and writes the new value
        // back, so two picks turn All Craft on and then off; mInvLocation is left unchanged.
        mAllCraft = !Checker.isTrue(invLocation.allCraft);
        invLocation.allCraft = mAllCraft;
      }
      else mInvLocation = invLocation;
      // After an All Craft pick this is still the previously chosen location, so its location
      // filter is kept.
      String invLocationCode = mInvLocation != null ? mInvLocation.code : null;
      loadData(mStatus, mCachedQuery, invLocationCode);
      // Rebuilds the menu so onPrepareOptionsMenu shows the new location name.
      getActivity().invalidateOptionsMenu();
      mInvLocationSpinnerDialog.dismiss();
      // Saves the real location's code, never the All Craft entry, so onCreate can restore it next
      // time.
      LoginState.getInstance().getUserPreferences().edit()
        .putString("long_selected_inv_location_code", mInvLocation.code).apply();
    }
  } // onItemSelected()

} // class CompletionFlowListFragment
