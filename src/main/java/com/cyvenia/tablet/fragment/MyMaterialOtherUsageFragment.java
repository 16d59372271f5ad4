/*
 * Shows the signed-in craft's material usage records as a paged list with search and an add
 * action, handing both creation and editing to the shared material usage form. The view is bound
 * in onViewCreated and released in onDestroyView, while the adapter and the last submitted query
 * live on the fragment, so a rebuilt view reattaches the same adapter and repeats the same search.
 * Each loadData call points the adapter at the list, refresh view, search and total callback and
 * then asks for a fresh first page. Swiping at the top or bottom later refreshes or fetches the
 * next page.
 */
package com.cyvenia.tablet.fragment;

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
import com.cyvenia.tablet.adapter.MyMaterialOtherUsageAdapter;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.model.MaterialUsageRecord;
import com.cyvenia.tablet.view.ViewUtil;
import com.mirovio.lib.java8.Consumer;
import com.mirovio.lib.java8.Optional;
import com.mirovio.skeleton.adapter.PaginalAdapter;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

@LoginNeeded
public class MyMaterialOtherUsageFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Comes from the host activity in onCreate; that activity must implement
     * FragmentNavigatorGetter or the cast there throws a ClassCastException.
     */
    private FragmentNavigator mNavigator;

    private MyMaterialOtherUsageAdapter mMyMaterialOtherUsageAdapter;

    /**
     * Last submitted search text, null until the first submit; reused when the view is recreated.
     */
    private String mCachedQuery;

    private Unbinder unbinder;

    @BindView(R.id.list)
    ListView vList;

    @BindView(R.id.refresh)
    SwipyRefreshLayout vRefresh;

    @BindView(android.R.id.empty)
    FrameLayout vEmptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter) getActivity()).getFragmentNavigator();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // The title is the usage label, a hyphen and the current craft's dictValue; the total
        // callback in loadData later appends to whatever this title reads at that moment.
        SkeletonUtil.getSupportActionBar(this).setTitle(getString(R.string.label_material_usage)
                + "-"
                + LoginState.getInstance().getCraft().dictValue);
        return inflater.inflate(R.layout.general_paginal_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
        vList.setEmptyView(vEmptyView);
        vList.setOnItemClickListener(this);
        vList.setBackground(null);

        vRefresh.setColorSchemeResources(R.color.white);
        vRefresh.setProgressBackgroundColor(R.color.bg_action_bar);
        // Passing the cached query restores the previous search after a view rebuild; on first
        // display it is null, which loadData wraps with Optional.ofNullable so no search is
        // applied.
        loadData(mCachedQuery);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search_and_add, menu);

        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                mCachedQuery = query;
                loadData(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView's default handling; the list
                // reloads only on submit.
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void loadData(String query) {
        // Created once per fragment instance, so the same adapter is reattached on each call and
        // after view rebuilds.
        if (mMyMaterialOtherUsageAdapter == null)
            mMyMaterialOtherUsageAdapter = new MyMaterialOtherUsageAdapter();

        vList.setAdapter(mMyMaterialOtherUsageAdapter);
        mMyMaterialOtherUsageAdapter.setRefreshView(vRefresh);
        // The listener is replaced on every call; TOP reloads from the first page, BOTTOM asks for
        // the next page, and any other direction is ignored.
        vRefresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                switch (direction) {
                    case TOP:
                        mMyMaterialOtherUsageAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
                        break;
                    case BOTTOM:
                        mMyMaterialOtherUsageAdapter.loadData(PaginalAdapter.LoadAction.FetchMore);
                        break;
                }
            }
        });
        mMyMaterialOtherUsageAdapter.setSearch(Optional.ofNullable(query));
        mMyMaterialOtherUsageAdapter.setTotalConsumer(new Consumer<Long>() {
            @Override
            public void consume(Long total) {
                // Skips the title update once ViewUtil reports the fragment as dead, since the
                // total can come back after the user has left this screen.
                if (ViewUtil.isFragmentDead(MyMaterialOtherUsageFragment.this))
                    return;

                String title = SkeletonUtil.getSupportActionBar(MyMaterialOtherUsageFragment.this).getTitle().toString();
                SkeletonUtil
                        .getSupportActionBar(MyMaterialOtherUsageFragment.this)
                        .setTitle(ViewUtil.appendTotal(title, total));
            }
        });

        // Refresh rather than FetchMore, so results for a newly submitted query start from the
        // beginning.
        mMyMaterialOtherUsageAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != R.id.menu_add) {
            return super.onOptionsItemSelected(item);
        }
        // No arguments are passed here, unlike onItemClick, which sends the tapped record and form
        // mode 1 to the same form.
        mNavigator.navigateTo("fragment_material_usage_form");

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is used directly as the adapter index, and the record is serialized
        // into the arguments under obj_material_usage_record.
        MaterialUsageRecord record = mMyMaterialOtherUsageAdapter.getItem(position);

        Bundle args = new Bundle();
        args.putSerializable("obj_material_usage_record", record);
        args.putInt("int_form_mode", 1);
        mNavigator.navigateTo("fragment_material_usage_form", args);
    }
}
