/*
 * Shows a two-level list: first the inventory locations, then, once one is picked, the
 * stock-taking tasks at that location, with a breadcrumb to step back up. mMode records which
 * level is on vList, and item clicks, the search menu and the refresh gesture all branch on it.
 * The chosen location lives in mInvLocation, which stays on the fragment across view re-creation,
 * so onViewCreated reopens whichever level was showing. Both adapters are created on first use and
 * kept for later switches. The task list pages through pull-down refresh and pull-up fetch-more,
 * and it puts a total into the action bar title through ViewUtil.appendTotal. The location list
 * passes the title through ViewUtil.removeTotal.
 */
package com.cyvenia.tablet.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.adapter.InvStockTakingTaskAdapter;
import com.cyvenia.tablet.adapter.InvStockTakingTaskLocationAdapter;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.model.InvLocation;
import com.cyvenia.tablet.model.InvStockTakingTask;
import com.cyvenia.tablet.view.ViewUtil;
import com.mirovio.lib.java8.Consumer;
import com.mirovio.lib.java8.Optional;
import com.mirovio.skeleton.adapter.PaginalAdapter;
import com.mirovio.skeleton.controller.FragmentKeyPressedListener;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

@LoginNeeded
public class InvStockTakingTaskListFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, FragmentKeyPressedListener {

    /**
     * Values of mMode; the mode decides which adapter is on vList, what an item click does and
     * whether search is visible.
     */
    public static final int MODE_INV_LOCATION = 0;
    public static final int MODE_TASK = 1;

    @BindView(R.id.group_breadcrumb) LinearLayout vBreadcrumbGroup;
    @BindView(R.id.list) ListView vList;
    @BindView(R.id.refresh) SwipyRefreshLayout vRefresh;
    @BindView(android.R.id.empty) FrameLayout vEmptyView;
    private Unbinder unbinder;

    private FragmentNavigator mNavigator;
    /**
     * Main-thread handler used to delay search submits; onDestroyView clears it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Set only by loadInvLocations and loadTasks; before either runs it is 0, which is
     * MODE_INV_LOCATION.
     */
    private int mMode;
    /**
     * Null while the location list is shown; non-null while the tasks of that location are shown.
     */
    private InvLocation mInvLocation;
    /**
     * One LayoutParams instance, built in onCreateView, shared by every breadcrumb TextView.
     */
    private LinearLayout.LayoutParams mBreadcrumbLayout;

    /**
     * Created on first use and reused on each mode switch. The location adapter loads its data
     * only when it is created.
     */
    private InvStockTakingTaskLocationAdapter mInvStockTakingTaskLocationAdapter;
    private InvStockTakingTaskAdapter mInvStockTakingTaskAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity must implement FragmentNavigatorGetter, otherwise this cast throws
        // ClassCastException.
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter) getActivity()).getFragmentNavigator();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        SkeletonUtil.getSupportActionBar(this).setTitle(R.string.title_inv_stock_tasking_task);
        mBreadcrumbLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each breadcrumb gets a 5dp margin on all four sides, converted to pixels.
        mBreadcrumbLayout.setMargins(ViewUtil.dip2px(5), ViewUtil.dip2px(5), ViewUtil.dip2px(5), ViewUtil.dip2px(5));
        return inflater.inflate(R.layout.general_breadcrumb_paginal_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
        vList.setEmptyView(vEmptyView);
        vList.setOnItemClickListener(this);
        vList.setBackground(null);
        vRefresh.setColorSchemeResources(R.color.white);
        vRefresh.setProgressBackgroundColor(R.color.bg_action_bar);
        // Restores the level that was showing when the view was destroyed. A reopened task list
        // starts with no search filter.
        if (mInvLocation != null)
            loadTasks(mInvLocation, null);
        else
            loadInvLocations();
        // Called after loading so that mMode is already set when the options menu is invalidated.
        updateBreadcrumbView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {
                // Debounce: any pending search is dropped and a new one is posted 500 ms later.
                // Submits at 0 ms and 300 ms give one load at 800 ms, with the second query.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadTasks(mInvLocation, query);
                    }
                }, 500);
                // Returning true marks the submit as handled here.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) { return false; }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Re-run through invalidateOptionsMenu in updateBreadcrumbView, so search is only offered
        // on the task list.
        switch (mMode) {
            case MODE_INV_LOCATION:
                menu.findItem(R.id.menu_search).setVisible(false);
                break;
            case MODE_TASK:
                menu.findItem(R.id.menu_search).setVisible(true);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending delayed search before the views are unbound, since that search would use
        // vList and vRefresh.
        mHandler.removeCallbacksAndMessages(null);
        unbinder.unbind();
    }

    private void loadInvLocations() {
        mMode = MODE_INV_LOCATION;
        // The location data is loaded once per fragment; going back to this level later shows the
        // same adapter without reloading it.
        if (mInvStockTakingTaskLocationAdapter == null) {
            mInvStockTakingTaskLocationAdapter = new InvStockTakingTaskLocationAdapter();
            mInvStockTakingTaskLocationAdapter.loadData();
        }
        String title = SkeletonUtil.getSupportActionBar(this).getTitle().toString();
        SkeletonUtil.getSupportActionBar(this).setTitle(ViewUtil.removeTotal(title));
        vList.setAdapter(mInvStockTakingTaskLocationAdapter);
        // The location list has no paging, so the pull gesture is turned off.
        vRefresh.setEnabled(false);
    }

    private void loadTasks(InvLocation invLocation, String search) {
        mMode = MODE_TASK;
        if (mInvStockTakingTaskAdapter == null) {
            mInvStockTakingTaskAdapter = new InvStockTakingTaskAdapter();
            mInvStockTakingTaskAdapter.setFragmentNavigator(mNavigator);
        }
        // Location and search are set again on every call. A null search becomes an empty
        // Optional, which replaces any earlier query on the shared adapter.
        mInvStockTakingTaskAdapter.setInvLocationId(Optional.ofNullable(invLocation.serverId));
        mInvStockTakingTaskAdapter.setSearch(Optional.ofNullable(search));
        // Passed again on each call because vRefresh is a new view after the view is re-created.
        mInvStockTakingTaskAdapter.setRefreshView(vRefresh);
        mInvStockTakingTaskAdapter.setTotalConsumer(new Consumer<Long>() {

            @Override
            public void consume(Long total) {
                // The total can arrive after the fragment has left; in that case the title is not
                // touched.
                if (ViewUtil.isFragmentDead(InvStockTakingTaskListFragment.this)) return;
                String title = SkeletonUtil.getSupportActionBar(InvStockTakingTaskListFragment.this).getTitle().toString();
                SkeletonUtil.getSupportActionBar(InvStockTakingTaskListFragment.this).setTitle(ViewUtil.appendTotal(title, total));
            }
        });
        vList.setAdapter(mInvStockTakingTaskAdapter);
        // BOTH lets the user pull from the top to reload from the start, and pull from the bottom
        // to fetch the next page.
        vRefresh.setDirection(SwipyRefreshLayoutDirection.BOTH);
        vRefresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                switch (direction) {
                    case TOP:
                        mInvStockTakingTaskAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
                        break;
                    case BOTTOM:
                        mInvStockTakingTaskAdapter.loadData(PaginalAdapter.LoadAction.FetchMore);
                        break;
                }
            }
        });
        vRefresh.setEnabled(true);
        // Each entry into task mode starts with a full Refresh load.
        mInvStockTakingTaskAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
    }

    public void updateBreadcrumbView() {
        // Rebuilt from scratch on each call; it holds at most one crumb, the location name.
        vBreadcrumbGroup.removeAllViews();
        // Makes onPrepareOptionsMenu run again, so search visibility follows mMode.
        getActivity().invalidateOptionsMenu();
        if (mInvLocation == null) return;

        TextView vBreadcrumbView = new TextView(getActivity());
        // onClick recognises the crumb by this id.
        vBreadcrumbView.setId(R.id.breadcrumb_warehouse);
        vBreadcrumbView.setText(mInvLocation.name);
        vBreadcrumbView.setOnClickListener(this);
        // getDimension returns pixels, so the size is set in COMPLEX_UNIT_PX.
        vBreadcrumbView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_normal));
        vBreadcrumbView.setTextColor(getActivity().getResources().getColor(R.color.text_gray_dark));
        vBreadcrumbGroup.addView(vBreadcrumbView, mBreadcrumbLayout);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (mMode) {
            case MODE_INV_LOCATION:
                // A location click stores the location, shows its crumb and loads its tasks with
                // no filter.
                mInvLocation = mInvStockTakingTaskLocationAdapter.getItem(position);
                updateBreadcrumbView();
                loadTasks(mInvLocation, null);
                break;
            case MODE_TASK:
                InvStockTakingTask invStockTakingTask = mInvStockTakingTaskAdapter.getItem(position);
                Bundle bundle = new Bundle();
                // The task is handed to the form screen as a Serializable in the bundle.
                bundle.putSerializable("obj_inv_stock_taking_task", invStockTakingTask);
                mNavigator.navigateTo("fragment_inv_stock_taking_task_form", bundle);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A click on the crumb goes back to the location list, with the same steps as
        // onBackPressed.
        if (id == R.id.breadcrumb_warehouse) {
            mInvLocation = null;
            updateBreadcrumbView();
            loadInvLocations();
            return;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Key events are left unhandled.
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // From the task list, back returns to the location level and consumes the event. Only from
        // the location level does it leave the screen. It always returns true.
        if (mInvLocation != null) {
            mInvLocation = null;
            updateBreadcrumbView();
            loadInvLocations();
        } else {
            mNavigator.goBack();
        }
        return true;
    }
}
