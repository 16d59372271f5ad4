/*
 * A paged list of QC inspect records, filtered by an optional status and a my-records-only flag
 * taken from the fragment arguments. The adapter is created and starts loading in onCreate, before
 * any view exists, and onViewCreated later attaches it to the list and refresh view. A submitted
 * search sets a product code filter and reloads after a 500 ms delay. A tapped record opens the
 * inspect form in a mode chosen by the status. An OK result from the form removes the processed
 * record from the list.
 */
package com.cyvenia.tablet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.cyvenia.tablet.adapter.QcInspectRecordListAdapter;
import com.cyvenia.tablet.annotation.CraftNeeded;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.model.QcInspectRecord;
import com.cyvenia.tablet.view.ViewUtil;
import com.mirovio.lib.java8.Consumer;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.java8.Predicate;
import com.mirovio.skeleton.Constants;
import com.mirovio.skeleton.adapter.PaginalAdapter;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

@CraftNeeded
@LoginNeeded
public class QcInspectRecordListFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * This main-thread handler delays searches. Any pending search is cancelled before a new one
     * is posted.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    @BindView(R.id.list)
    ListView vList;

    @BindView(R.id.refresh)
    SwipyRefreshLayout vRefresh;

    @BindView(android.R.id.empty)
    FrameLayout vEmptyView;

    private FragmentNavigator mNavigator;

    /**
     * Empty when the argument is absent. Status 0 and status 1 choose task lists whose records
     * must already have a server id.
     */
    private Optional<Integer> mStatus;
    private QcInspectRecordListAdapter mInspectRecordListAdapter;

    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter) getActivity()).getFragmentNavigator();

        // getArguments() must be non-null, so the fragment always needs an arguments bundle.
        mStatus = getArguments().containsKey("int_inspect_list_status") ?
                Optional.of(getArguments().getInt("int_inspect_list_status")) : Optional.<Integer>empty();
        // getBoolean returns a primitive, which is false when the key is absent, so this Optional
        // always holds a value.
        final Optional<Boolean> dataRight = Optional.ofNullable(getArguments().getBoolean("bool_inspect_list_my_record_only"));
        mInspectRecordListAdapter = new QcInspectRecordListAdapter(mStatus, dataRight);
        mInspectRecordListAdapter.setTotalConsumer(new Consumer<Long>() {
            @Override
            public void consume(Long total) {
                if (ViewUtil.isFragmentDead(QcInspectRecordListFragment.this))
                    return;
                final String title = SkeletonUtil.getSupportActionBar(QcInspectRecordListFragment.this).getTitle().toString();
                SkeletonUtil.getSupportActionBar(QcInspectRecordListFragment.this).setTitle(ViewUtil.appendTotal(title, total));
            }
        });
        // Loading starts in onCreate so the adapter and its data survive view recreation. The
        // refresh view is attached only in onViewCreated.
        mInspectRecordListAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Status 0 gives the dispose-task title and status 1 the recheck-task title. An empty
        // status or any other value gives the my-records title. The craft name is always appended
        // after "-".
        SkeletonUtil.getSupportActionBar(this).setTitle(
                (mStatus.isEmpty() ? getString(R.string.label_my_qc_records) :
                        mStatus.get() == 0 ? getString(R.string.label_dispose_task) :
                                mStatus.get() == 1 ? getString(R.string.label_recheck_task) :
                                        getString(R.string.label_my_qc_records))
                        + "-" + LoginState.getInstance().getCraft().dictValue);
        return inflater.inflate(R.layout.general_paginal_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);

        vList.setEmptyView(vEmptyView);
        vList.setOnItemClickListener(this);
        vList.setBackground(null);

        vList.setAdapter(mInspectRecordListAdapter);
        mInspectRecordListAdapter.setRefreshView(vRefresh);

        vRefresh.setColorSchemeResources(R.color.white);
        vRefresh.setProgressBackgroundColor(R.color.bg_action_bar);
        vRefresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                switch (direction) {
                    case TOP:
                        mInspectRecordListAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
                        break;
                    case BOTTOM:
                        mInspectRecordListAdapter.loadData(PaginalAdapter.LoadAction.FetchMore);
                        break;
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        final SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return search(query);
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // don't do search when change
                return false;
            }

            private boolean search(final String query) {
                // Cancels any pending search and posts this one after 500 ms. For example, two
                // submits within 500 ms run only the second query. Returning true marks the submit
                // as handled.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                       // The code filter is set before the Refresh so the reload starts from the
                       // first page with the new query.
                       mInspectRecordListAdapter.setProductCode(Optional.ofNullable(query));
                       mInspectRecordListAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
                    }
                }, 500);
                return true;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();

        QcInspectRecord item = mInspectRecordListAdapter.getItem(position);
        bundle.putSerializable("obj_inspect_record", item);

        // Status 0 opens the form in mode 1, status 1 in mode 2, and anything else in mode 3. For
        // status 0 and status 1, a record whose serverId is 0 gets a toast and no navigation.
        if (mStatus.isPresent() && mStatus.get() == 0) {
            if (item.serverId == 0) {
                ViewUtil.showToast(getActivity(), "该记录尚未提交成功，无法处理");
                return;
            }
            bundle.putInt("int_inspect_form_mode", 1);
        } else if (mStatus.isPresent() && mStatus.get() ==1) {
            if (item.serverId == 0) {
                ViewUtil.showToast(getActivity(), "该记录尚未提交成功，无法处理");
                return;
            }
            bundle.putInt("int_inspect_form_mode", 2);
        } else {
            bundle.putInt("int_inspect_form_mode", 3);
        }
        mNavigator.navigateTo("fragment_qc_inspect_form", bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK navigator result that carries the record id is handled. Every record whose
        // serverId matches that id is removed, and nothing reloads.
        if (requestCode == Constants.REQUEST_CODE_NAVIGATOR_RESULT && resultCode == Activity.RESULT_OK && data != null
                && data.getExtras().containsKey("long_inspect_record_id")) {
            final long processedRecordId = data.getLongExtra("long_inspect_record_id", -1);
            mInspectRecordListAdapter.removeIf(new Predicate<QcInspectRecord>() {
                @Override
                public boolean test(QcInspectRecord record) {
                    return record.serverId == processedRecordId;
                }
            });
        }
    }
}
