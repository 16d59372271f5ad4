/*
 * Shows a two-level paginated list for the craft held in LoginState. First it lists product
 * orders; tapping one lists that order's assemble schedules, and tapping a schedule opens the
 * batch completion form with its product and processing tasks. mMode records which adapter is in
 * vList. mProductOrder is set while schedules are shown and cleared before the order list is
 * reloaded, so item clicks, search, the breadcrumb and back all branch on these two fields. Each
 * load method cancels pending searches on mHandler, rewires the shared SwipyRefreshLayout to its
 * adapter and refreshes from the first page.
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

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.R;
import com.cyvenia.tablet.adapter.AssembleScheduleAdapter;
import com.cyvenia.tablet.adapter.ProcProductOrderAdapter;
import com.cyvenia.tablet.annotation.CraftNeeded;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.model.AssembleSchedule;
import com.cyvenia.tablet.model.Dictionary;
import com.cyvenia.tablet.model.ProductOrder;
import com.cyvenia.tablet.view.ViewUtil;
import com.mirovio.lib.java8.Consumer;
import com.mirovio.lib.java8.Optional;
import com.mirovio.skeleton.adapter.PaginalAdapter;
import com.mirovio.skeleton.controller.FragmentKeyPressedListener;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.io.Serializable;

@CraftNeeded
@LoginNeeded
public class AssembleScheduleFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, FragmentKeyPressedListener {

    /**
     * These are the values of mMode; onItemClick and the search listener branch on them.
     */
    public static final int MODE_PRODUCT_ORDER = 0;
    public static final int MODE_ASSEMBLE_SCHEDULE = 1;

    /**
     * Bound to the main looper so delayed searches run on the UI thread, where the list and
     * adapters are touched; pending callbacks are dropped with removeCallbacksAndMessages(null)
     * before each load and in onDestroyView.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private FragmentNavigator mNavigator;
    private Unbinder unbinder;
    /**
     * Each adapter is created lazily once and reused across mode switches; every load call sets
     * its filters again before refreshing.
     */
    private ProcProductOrderAdapter mProcProductOrderAdapter;
    private AssembleScheduleAdapter mAssembleScheduleAdapter;
    /**
     * Shared layout params for breadcrumb views, built in onCreateView with a 5dp margin on every
     * side.
     */
    private LinearLayout.LayoutParams mBreadcrumbLayout;
    /**
     * The order whose schedules are listed, null while the order list is shown; it lives only in
     * this field, not in a saved bundle, so it survives a view rebuild on the same instance but
     * not recreation.
     */
    private ProductOrder mProductOrder;
    /**
     * Craft captured once in onCreate; its dictKey filters both lists.
     */
    private Dictionary mCraft;
    private int mMode;

    @BindView(R.id.group_breadcrumb)
    LinearLayout vBreadcrumbGroup;

    @BindView(R.id.group_list)
    FrameLayout vListGroup;

    @BindView(R.id.list)
    ListView vList;

    @BindView(R.id.refresh)
    SwipyRefreshLayout vRefresh;

    @BindView(android.R.id.empty)
    FrameLayout vEmptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement FragmentNavigatorGetter, otherwise this cast throws
        // ClassCastException.
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter) getActivity()).getFragmentNavigator();
        mCraft = LoginState.getInstance().getCraft();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is not called and the search item never appears.
        setHasOptionsMenu(true);
        // The title is the completion string, a dash and the craft's display value; the total
        // consumers later append the item count to whatever title is current.
        SkeletonUtil.getSupportActionBar(this)
                .setTitle(getString(R.string.title_completion) + "-" + LoginState.getInstance().getCraft().dictValue);
        mBreadcrumbLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // dip2px converts the 5dp margin to pixels for the current screen density.
        mBreadcrumbLayout.setMargins(ViewUtil.dip2px(5), ViewUtil.dip2px(5), ViewUtil.dip2px(5), ViewUtil.dip2px(5));
        return inflater.inflate(R.layout.general_breadcrumb_paginal_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must come first: every v* field stays null until ButterKnife.bind returns.
        unbinder = ButterKnife.bind(this, view);
        // The empty view shows whenever the current adapter reports no items.
        vList.setEmptyView(vEmptyView);
        vList.setOnItemClickListener(this);
        vList.setBackground(null);
        vRefresh.setColorSchemeResources(R.color.white);
        vRefresh.setProgressBackgroundColor(R.color.bg_action_bar);

        // If this instance still holds an order from an earlier view, the schedule list is
        // restored instead of starting again from the order list.
        if (mProductOrder == null) {
            loadProcProductOrders(null);
        } else {
            loadAssembleSchedules(mProductOrder.code, null);
        }
        updateBreadcrumbView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        // The menu's action view must be the androidx SearchView, or this cast fails.
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submits wait 500 ms, and a newer submit within that window cancels the earlier
                // pending load.
                return search(query, 500);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone never searches; only a submit triggers a load.
                return false;
            }

            // Schedules a load for the current mode and returns true so SearchView treats the
            // submit as handled; in schedule mode the query becomes the product-code filter inside
            // the selected order. It returns false only if mMode matches neither constant.
            private boolean search(String query, long delay) {
                if (mMode == MODE_PRODUCT_ORDER) {
                    // Clears any earlier pending search so only the latest query loads.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadProcProductOrders(query);
                        }
                    }, delay);
                    return true;
                } else if (mMode == MODE_ASSEMBLE_SCHEDULE) {
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // mProductOrder is read when the runnable fires, not when the search
                            // is submitted.
                            loadAssembleSchedules(mProductOrder.code, query);
                        }
                    }, delay);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending delayed searches so none runs against views that unbind is about to null.
        mHandler.removeCallbacksAndMessages(null);
        unbinder.unbind();
    }

    private void loadProcProductOrders(String query) {
        // Cancels any delayed search so it cannot switch the list away after this explicit load.
        mHandler.removeCallbacksAndMessages(null);
        mMode = MODE_PRODUCT_ORDER;

        if (mProcProductOrderAdapter == null) {
            mProcProductOrderAdapter = new ProcProductOrderAdapter();
        }
        mProcProductOrderAdapter.setCraft(Optional.of(mCraft.dictKey));
        // The query is wrapped with ofNullable so null, the unfiltered case, is allowed.
        mProcProductOrderAdapter.setProductOrderCode(Optional.ofNullable(query));
        mProcProductOrderAdapter.setRefreshView(vRefresh);
        vList.setAdapter(mProcProductOrderAdapter);
        // The listener is replaced on each mode switch so the gesture drives whichever adapter is
        // now in the list: pulling down refreshes, pulling up fetches the next page, and any other
        // direction does nothing.
        vRefresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                switch (direction) {
                    case TOP:
                        mProcProductOrderAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
                        break;
                    case BOTTOM:
                        mProcProductOrderAdapter.loadData(PaginalAdapter.LoadAction.FetchMore);
                        break;
                }
            }
        });
        vRefresh.setEnabled(true);
        // Receives the total item count from the adapter and appends it to the action bar title.
        mProcProductOrderAdapter.setTotalConsumer(new Consumer<Long>() {
            @Override
            public void consume(Long total) {
                // Skips the update if the fragment is already gone when the count arrives, since
                // the action bar lookup needs a live fragment.
                if (ViewUtil.isFragmentDead(AssembleScheduleFragment.this)) {
                    return;
                }
                String title = SkeletonUtil.getSupportActionBar(AssembleScheduleFragment.this).getTitle().toString();
                SkeletonUtil.getSupportActionBar(AssembleScheduleFragment.this).setTitle(ViewUtil.appendTotal(title, total));
            }
        });
        // Loads the first page with the filters just set.
        mProcProductOrderAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
    }

    /**
     * In this mode the search query arrives as productCode, and null lists every schedule of the
     * order; otherwise it mirrors loadProcProductOrders.
     */
    public void loadAssembleSchedules(String productOrderCode, String productCode) {
        mHandler.removeCallbacksAndMessages(null);
        mMode = MODE_ASSEMBLE_SCHEDULE;

        if (mAssembleScheduleAdapter == null) {
            mAssembleScheduleAdapter = new AssembleScheduleAdapter();
        }
        mAssembleScheduleAdapter.setCraft(Optional.of(mCraft.dictKey));
        mAssembleScheduleAdapter.setProductOrderCode(Optional.ofNullable(productOrderCode));
        mAssembleScheduleAdapter.setProductCode(Optional.ofNullable(productCode));
        mAssembleScheduleAdapter.setRefreshView(vRefresh);
        vList.setAdapter(mAssembleScheduleAdapter);
        vRefresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                switch (direction) {
                    case TOP:
                        mAssembleScheduleAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
                        break;
                    case BOTTOM:
                        mAssembleScheduleAdapter.loadData(PaginalAdapter.LoadAction.FetchMore);
                        break;
                }
            }
        });
        vRefresh.setEnabled(true);
        mAssembleScheduleAdapter.setTotalConsumer(new Consumer<Long>() {
            @Override
            public void consume(Long total) {
                if (ViewUtil.isFragmentDead(AssembleScheduleFragment.this)) {
                    return;
                }
                String title = SkeletonUtil.getSupportActionBar(AssembleScheduleFragment.this).getTitle().toString();
                SkeletonUtil.getSupportActionBar(AssembleScheduleFragment.this).setTitle(ViewUtil.appendTotal(title, total));
            }
        });
        mAssembleScheduleAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
    }

    /**
     * Rebuilds the breadcrumb row from mProductOrder: it stays empty when no order is selected,
     * otherwise it holds a single clickable text with the order code.
     */
    public void updateBreadcrumbView() {
        vBreadcrumbGroup.removeAllViews();
        if (mProductOrder == null) {
            return;
        }

        TextView scheduleText = new TextView(SkeletonUtil.getStyledContext());
        // This id is what onClick matches to recognise the breadcrumb.
        scheduleText.setId(R.id.breadcrumb_product_order);
        scheduleText.setText(mProductOrder.code);
        scheduleText.setOnClickListener(this);
        // getDimension already returns pixels, so the size is set in PX units to avoid scaling it
        // twice.
        scheduleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_normal));
        scheduleText.setTextColor(getActivity().getResources().getColor(R.color.text_gray_dark));
        vBreadcrumbGroup.addView(scheduleText, mBreadcrumbLayout);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (mMode) {
            case MODE_PRODUCT_ORDER:
                // position indexes the adapter directly, since no header views are added to this
                // list.
                mProductOrder = mProcProductOrderAdapter.getItem(position);
                updateBreadcrumbView();
                // The product filter is null, so the whole order's schedules load.
                loadAssembleSchedules(mProductOrder.code, null);
                break;

            case MODE_ASSEMBLE_SCHEDULE:
                Bundle args = new Bundle();
                AssembleSchedule assembleSchedule = mAssembleScheduleAdapter.getItem(position);
                // These keys must match what the completion form reads from its arguments.
                args.putSerializable("obj_product", assembleSchedule.product);
                // The cast needs the runtime class of processingTasks to be Serializable, else it
                // throws ClassCastException.
                args.putSerializable("obj_processing_task", (Serializable) assembleSchedule.processingTasks);
                mNavigator.navigateTo("fragment_batch_completion_form", args);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the breadcrumb is handled; it returns to the unfiltered order list.
        switch (view.getId()) {
            case R.id.breadcrumb_product_order:
                mProductOrder = null;
                updateBreadcrumbView();
                loadProcProductOrders(null);
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        if (mProductOrder != null) {
            mProductOrder = null;
            updateBreadcrumbView();
            loadProcProductOrders(null);
        } else {
            mNavigator.goBack();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports every key as unhandled.
        return false;
    }

}
