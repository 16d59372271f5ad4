/*
 * Lists inventory sheet flows in a paged, pull-to-refresh list and opens the form for a tapped
 * flow. loadData attaches a single InvSheetFlowAdapter, kept across view recreation, to the
 * current ListView and refresh layout. It passes the adapter the search text or the scanned sheet
 * code, then starts a refresh whose total is appended to the action bar title. A submitted search
 * is cached in mCachedQuery so the list reloads with it when the view is rebuilt. A barcode scan
 * result returned through onActivityResult instead reloads by sheet code with the search cleared.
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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.adapter.InvSheetFlowAdapter;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.model.InvSheetFlow;
import com.cyvenia.tablet.view.ViewUtil;
import com.mirovio.lib.java8.Consumer;
import com.mirovio.lib.java8.Optional;
import com.mirovio.skeleton.Constants;
import com.mirovio.skeleton.adapter.PaginalAdapter;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

@LoginNeeded
public class InvSheetFlowListFragment extends Fragment implements AdapterView.OnItemClickListener {

    @BindView(R.id.list)
    ListView vList;

    @BindView(R.id.refresh)
    SwipyRefreshLayout vRefresh;

    @BindView(android.R.id.empty)
    FrameLayout vEmptyView;

    private Unbinder unbinder;
    /**
     * Supplied by the hosting activity; used to open the scan and form screens.
     */
    private FragmentNavigator mNavigator;
    /**
     * Last submitted search; null until the user submits one, and left unchanged by a scan.
     */
    private String mCachedQuery;
    /**
     * 需要借助该adapter更新返回时和下拉刷新后的Total
     */
    private InvSheetFlowAdapter mInvSheetFlowAdapter;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement FragmentNavigatorGetter, or this cast throws.
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter) getActivity()).getFragmentNavigator();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Resets the title to its base text each time the view is made; the total consumer later
        // builds on whatever title is showing.
        SkeletonUtil.getSupportActionBar(this).setTitle(R.string.title_inv_sheet_flow);
        return inflater.inflate(R.layout.general_paginal_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
        vList.setEmptyView(vEmptyView);
        vList.setOnItemClickListener(this);
        vList.setBackground(null);

        vRefresh.setColorSchemeResources(R.color.white);
        vRefresh.setProgressBackgroundColor(R.color.bg_action_bar);

        // Reuses the cached search, so coming back to this list reloads the same results.
        loadData(mCachedQuery, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search_and_scan, menu);

        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                mCachedQuery = query;
                // Submitting a query clears any scanned sheet code, because loadData receives null
                // for it.
                loadData(mCachedQuery, null);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to SearchView; only a submit triggers a
                // load.
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void loadData(String search, String invSheetCode) {

        // The adapter is created once per fragment instance and survives onDestroyView, so its
        // state carries over to the next view.
        if (mInvSheetFlowAdapter == null)
            mInvSheetFlowAdapter = new InvSheetFlowAdapter();
        // Set again on every call because the ListView and refresh layout may be new objects after
        // view recreation.
        vList.setAdapter(mInvSheetFlowAdapter);

        mInvSheetFlowAdapter.setRefreshView(vRefresh);
        vRefresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Pulling down reloads from the start and pulling up fetches the next page; any
                // other direction does nothing.
                switch (direction) {
                    case TOP:
                        mInvSheetFlowAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
                        break;
                    case BOTTOM:
                        mInvSheetFlowAdapter.loadData(PaginalAdapter.LoadAction.FetchMore);
                        break;
                    default:
                        break;
                }
            }
        });

        mInvSheetFlowAdapter.setSearch(Optional.ofNullable(search));
        mInvSheetFlowAdapter.setSheetCode(Optional.ofNullable(invSheetCode));

        mInvSheetFlowAdapter.setTotalConsumer(new Consumer<Long>() {
            @Override
            public void consume(Long total) {
                // The update is skipped when ViewUtil.isFragmentDead reports this fragment, so no
                // title is set on a fragment that has left.
                if (ViewUtil.isFragmentDead(InvSheetFlowListFragment.this)) {
                    return;
                }
                String oldTitle = SkeletonUtil.getSupportActionBar(InvSheetFlowListFragment.this).getTitle().toString();
                SkeletonUtil.getSupportActionBar(InvSheetFlowListFragment.this).setTitle(ViewUtil.appendTotal(oldTitle, total));
            }
        });

        mInvSheetFlowAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_scan_qrcode:
                Bundle bundle = new Bundle();
                bundle.putInt("int_barcode_type", 0);
                mNavigator.navigateTo("fragment_barcode_scan", bundle);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InvSheetFlow item = mInvSheetFlowAdapter.getItem(position);
        // Only the user's own tasks, or any flow marked supervisor, open the form; the flow goes
        // under the key the form header fragment reads in onCreate.
        if (item.isMyTask() || item.supervisor) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("obj_inv_sheet_flow", item);
            mNavigator.navigateTo("fragment_inv_sheet_flow_form", bundle);
        } else {
            ViewUtil.showToast(getActivity(), getString(R.string.msg_not_my_task));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code of the barcode scan started from fragment_barcode_scan
        if (requestCode == Constants.REQUEST_CODE_NAVIGATOR_RESULT && resultCode == Activity.RESULT_OK) {
            // Only a successful return carrying a scan result reloads the list; the search is
            // dropped and the scanned text is used as the sheet code.
            if (data != null && data.getExtras().containsKey("string_barcode_scan_result")) {
                loadData(null, data.getExtras().getString("string_barcode_scan_result"));
                return;
            }
        }
    }

}
