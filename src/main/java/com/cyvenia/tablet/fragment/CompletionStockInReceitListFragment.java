/*
 * Shows a paged, pull-to-refresh list of completion stock-in receipts for one status, which comes
 * from the fragment arguments and also picks the title. Views are bound in onViewCreated, which
 * starts the first load. Later loads come from the search box, debounced on a main-thread handler,
 * or from swipes at the top or bottom of the list. Every load reuses one adapter and gives it the
 * status, the search text as product code and the inventory code from the arguments, then asks for
 * a fresh first page. Tapping a row opens the receipt screen through the activity's navigator.
 */
package com.cyvenia.tablet.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.adapter.CompletionStockInReceiptListAdapter;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.model.CompletionStockInReceipt;
import com.mirovio.skeleton.adapter.PaginalAdapter;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

/**
 * Define fragment for completion stock in receipt list filtering by selected status
 */

@LoginNeeded
public class CompletionStockInReceitListFragment extends Fragment implements AdapterView.OnItemClickListener{
    @BindView(R.id.list)
    ListView vList;

    @BindView(R.id.refresh)
    SwipyRefreshLayout vRefresh;

    @BindView(android.R.id.empty)
    FrameLayout vEmptyView;

    /**
     * Holds the bindings made in onViewCreated so that onDestroyView can clear the view fields
     * again.
     */
    private Unbinder unbinder;

    /**
     * Posts to the main looper, so delayed searches run on the UI thread; its queue also acts as
     * the debounce buffer for search input.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private FragmentNavigator mNavigator;
    private int mStatus;

    private CompletionStockInReceiptListAdapter mCompletionStockInReceiptListAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The hosting activity must implement FragmentNavigatorGetter and arguments must be set,
        // or these lines throw.
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter)getActivity()).getFragmentNavigator();
        mStatus = getArguments().getInt("int_completion_stock_in_receipt_status");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Status values 0 to 5 pick a title in the order shown, for example 4 gives
        // label_stock_in_confirm; any other value falls back to the app name.
        SkeletonUtil.getSupportActionBar(this).setTitle(mStatus == 0? R.string.label_qa_unfilled:
                mStatus == 1? R.string.label_qa_checking:
                        mStatus == 2? R.string.label_qa_confirm:
                                mStatus == 3? R.string.label_completion_unfilled:
                                        mStatus == 4? R.string.label_stock_in_confirm:
                                                mStatus == 5? R.string.label_stock_in_recheck: R.string.app_name);
        return inflater.inflate(R.layout.general_paginal_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding must come before loadData, which uses vList and vRefresh.
        unbinder = ButterKnife.bind(this, view);
        vList.setEmptyView(vEmptyView);
        vList.setOnItemClickListener(this);
        vList.setBackground(null);
        vRefresh.setColorSchemeResources(R.color.white);
        vRefresh.setProgressBackgroundColor(R.color.bg_action_bar);
        loadData(mStatus, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem menuSearch = menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView) menuSearch.getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return search(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return search(newText);
            }

            private boolean search(final String query) {
                // Cancelling every pending post and posting again means only the last change
                // within 500 ms reaches loadData; typing three letters quickly yields one load
                // with the full text.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(mStatus, query);
                    }
                }, 500);
                // Returning true marks the event as handled for both submit and text change.
                return true;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drop pending delayed searches so they don't touch unbound views
        mHandler.removeCallbacksAndMessages(null);
        unbinder.unbind();
    }

    /**
     * Adjust the adapter to show only the item with same property as the ones we want to view
     */

    private void loadData(int status, String productCode){
        // The adapter is created once and kept across searches and view recreation, but it is set
        // on the list and given the refresh view on each call because the views may be new
        // instances.
        if (mCompletionStockInReceiptListAdapter == null)
            mCompletionStockInReceiptListAdapter = new CompletionStockInReceiptListAdapter();
        vList.setAdapter(mCompletionStockInReceiptListAdapter);
        mCompletionStockInReceiptListAdapter.setRefreshView(vRefresh);

        // TOP reloads from the first page and BOTTOM fetches the next one; any other direction
        // does nothing.
        vRefresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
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

        // Filters are set before the Refresh so the first page is fetched with them; the initial
        // load passes a null product code.
        mCompletionStockInReceiptListAdapter.setStatus(status);
        mCompletionStockInReceiptListAdapter.setProductCode(productCode);
        mCompletionStockInReceiptListAdapter.setInvLocationCode(getArguments().getString("string_selected_inventory_code"));
        mCompletionStockInReceiptListAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        CompletionStockInReceipt completionStockInReceipt =
                mCompletionStockInReceiptListAdapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("obj_completion_stock_in_receipt",completionStockInReceipt);
        mNavigator.navigateTo("fragment_completion_stock_in_receipt", bundle);
    }
}
