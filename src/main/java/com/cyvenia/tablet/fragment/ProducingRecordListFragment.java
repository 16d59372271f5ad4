/*
 * Lets the user browse producing records as a drill-down list with a breadcrumb bar. The first
 * level is a choice of list mode, which leads either to the craft's machines and then one
 * machine's records, or to all records at once. mMode says which adapter the ListView shows and
 * drives onItemClick. mListMode and mMachine record the choices made and outlive the view, so
 * onViewCreated, the breadcrumb taps and the back key rebuild or climb the levels from them.
 * Record lists page through pull-to-refresh at either edge. In the all-records level, a submitted
 * search reloads the list after a 500 ms delay.
 */
package com.cyvenia.tablet.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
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
import com.cyvenia.tablet.adapter.MachineAdapter;
import com.cyvenia.tablet.adapter.ProducingRecordListAdapter;
import com.cyvenia.tablet.adapter.ProducingRecordListModeAdapter;
import com.cyvenia.tablet.annotation.CraftNeeded;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.model.Dictionary;
import com.cyvenia.tablet.model.Machine;
import com.cyvenia.tablet.model.ProducingRecord;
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
@CraftNeeded
public class ProducingRecordListFragment extends Fragment implements
        AdapterView.OnItemClickListener, View.OnClickListener, FragmentKeyPressedListener {
    
    /**
     * Values for mMode. MODE_LIST_MODE is also compared with mListMode.first, where 0 selects the
     * machine path; the all-records path is matched by the literal 1.
     */
    public static final int MODE_LIST_MODE = 0;
    public static final int MODE_MACHINE = 2;
    public static final int MODE_MACHINE_PRODUCTS = 3;
    public static final int MODE_ALL = 4;

    private FragmentNavigator mNavigator;
    private Unbinder unbinder;
    /**
     * Main-thread handler used only to delay search reloads; clearing it cancels a pending search.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @BindView(R.id.group_breadcrumb)
    LinearLayout vSelectedGroup;
    @BindView(R.id.group_list)
    FrameLayout vListGroup;
    @BindView(R.id.list)
    ListView vList;
    @BindView(R.id.refresh)
    SwipyRefreshLayout vRefresh;
    @BindView(android.R.id.empty)
    FrameLayout vEmptyView;

    private MachineAdapter mMachineAdapter;
    private ProducingRecordListAdapter mProducingRecordListAdapter;
    private ProducingRecordListModeAdapter mProducingRecordListModeAdapter;
    /**
     * A single LayoutParams instance with 5 dp margins, shared by every breadcrumb view.
     */
    private LinearLayout.LayoutParams mBreadcrumbLayout;
    /**
     * Craft captured at creation; its dictKey selects which machines are listed.
     */
    private Dictionary mCraft;
    /**
     * The chosen list mode, null while the chooser is shown. A first value of 0 means machines;
     * any other value means all records.
     */
    private Pair<Integer, String> mListMode;
    /**
     * The selected machine, set only on the machine path; null means no machine level is open.
     */
    private Machine mMachine;
    /**
     * The level currently in the list, one of the MODE_ constants. Each load method sets it before
     * attaching its adapter.
     */
    private int mMode;

    /*-------------------------------------------------*/
    /*                  Lifecycle                      */
    /*-------------------------------------------------*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement FragmentNavigator.FragmentNavigatorGetter, or this cast
        // throws ClassCastException.
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter)getActivity()).getFragmentNavigator();
        
        mCraft = LoginState.getInstance().getCraft();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Needed so that onCreateOptionsMenu adds the search item.
        setHasOptionsMenu(true);
        
        SkeletonUtil.getSupportActionBar(this)
                .setTitle(getString(R.string.title_producing)
                        + "-" + LoginState.getInstance().getCraft().dictValue);
        
        mBreadcrumbLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mBreadcrumbLayout.setMargins(
                ViewUtil.dip2px(5f),
                ViewUtil.dip2px(5f),
                ViewUtil.dip2px(5f),
                ViewUtil.dip2px(5f));
        
        return inflater.inflate(
                R.layout.general_breadcrumb_paginal_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);

        // Set to use empty view
        vList.setEmptyView(vEmptyView);
        vList.setOnItemClickListener(this);
        vList.setBackground(null);

        // Setup pull to refresh
        vRefresh.setColorSchemeResources(R.color.white);
        vRefresh.setProgressBackgroundColor(R.color.bg_action_bar);
        
        // Picks the level to show from the saved choices, so returning to this fragment restores
        // it. Traced: mListMode.first is 0 and mMachine is set, so the first three branches fail
        // and that machine's records reload. A previous search keyword is not restored, because
        // both record loads pass null.
        if (mListMode == null)
            loadListMode();
        else if (mListMode.first == MODE_LIST_MODE && mMachine == null)
            loadMachines(mCraft.dictKey, Optional.<String> empty());
        else if (mListMode.first == 1)
            loadAll(null);
        else if (mMachine != null)
            loadMachineProducts(mMachine.code, null);

        // Rebuilds the crumbs from mListMode and mMachine, since the freshly inflated bar is
        // empty.
        updateBreadcrumbView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);

        // Search on query submit, debounced
        SearchView searchView = (SearchView)menu.findItem(R.id.menu_search).getActionView();
        // Only submitting triggers a search; text changes return false and do nothing here.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return search(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            private boolean search(final String query) {
                // Search applies only to the all-records level. Pending searches are cancelled
                // first, so submitting "A" and then "AB" within 500 ms runs only loadAll("AB").
                // Returning true marks the submit as handled.
                if (mMode == MODE_ALL) {
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            loadAll(query);
                        }
                    }, 500);

                    return true;
                }
                // Other levels leave the submit to SearchView's default handling.
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any delayed search before unbinding; otherwise loadAll would touch vList and
        // vRefresh after they are set to null.
        mHandler.removeCallbacksAndMessages(null);
        unbinder.unbind();
    }

    /*-------------------------------------------------*/
    /*                Private Method                   */
    /*-------------------------------------------------*/

    private void loadListMode() {
        mMode = MODE_LIST_MODE;
        // Going back to the chooser drops any search still waiting to run.
        mHandler.removeCallbacksAndMessages(null);

        // Adapters are created on first use and reused whenever the user returns to a level.
        if (mProducingRecordListModeAdapter == null)
            mProducingRecordListModeAdapter = new ProducingRecordListModeAdapter();
        vList.setAdapter(mProducingRecordListModeAdapter);
        
        // The chooser and machine lists are not paged, so pull-to-refresh is turned off for them.
        vRefresh.setEnabled(false);
    }

    private void loadMachines(String craftCode, Optional<String> sectionCode) {
        mMode = MODE_MACHINE;

        if (mMachineAdapter == null)
            mMachineAdapter = new MachineAdapter();
        // Every caller passes an empty section, so the craft key alone decides which machines
        // load.
        mMachineAdapter.loadData(craftCode, sectionCode);
        vList.setAdapter(mMachineAdapter);
        
        vRefresh.setEnabled(false);
    }

    private void loadMachineProducts(String machineCode, String keyword) {
        // A null keyword becomes an empty Optional before it reaches setCode.
        loadProducts(MODE_MACHINE_PRODUCTS, Optional.of(machineCode),
                Optional.ofNullable(keyword));
    }

    private void loadAll(String keyword) {
        loadProducts(MODE_ALL, Optional.<String> empty(),
                Optional.ofNullable(keyword));
    }

    private void loadProducts(int mode, Optional<String> machineCode,
            Optional<String> keyword) {
        // mMode is set first, so item clicks are read from the record adapter once it is attached.
        mMode = mode;

        if (mProducingRecordListAdapter == null)
            mProducingRecordListAdapter = new ProducingRecordListAdapter();
        // The single record adapter is reconfigured on every call. Switching between one machine
        // and all records therefore replaces its machine and code settings rather than adding to
        // them.
        mProducingRecordListAdapter.setMachineCode(machineCode);
        mProducingRecordListAdapter.setCode(keyword);
        // setFilterCompleted receives true for both record levels.
        mProducingRecordListAdapter.setFilterCompleted(Optional.of(true));
        mProducingRecordListAdapter.setRefreshView(vRefresh);
        // Each total the adapter reports is appended to the current action-bar title through
        // ViewUtil.appendTotal. The callback returns early once ViewUtil.isFragmentDead says the
        // fragment is gone.
        mProducingRecordListAdapter.setTotalConsumer(new Consumer<Long>() {
            @Override
            public void consume(Long total) {
                if (ViewUtil.isFragmentDead(ProducingRecordListFragment.this))
                    return;

                CharSequence title = SkeletonUtil.getSupportActionBar(ProducingRecordListFragment.this).getTitle();
                SkeletonUtil.getSupportActionBar(ProducingRecordListFragment.this)
                        .setTitle(ViewUtil.appendTotal(title.toString(), total.longValue()));
            }
        });
        vList.setAdapter(mProducingRecordListAdapter);
        
        vRefresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull from the top reloads from the start; a pull from the bottom fetches the
                // next page.
                switch (direction) {
                    case TOP:
                        mProducingRecordListAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
                        break;
                    case BOTTOM:
                        mProducingRecordListAdapter.loadData(PaginalAdapter.LoadAction.FetchMore);
                        break;
                }
            }
        });
        vRefresh.setEnabled(true);

        // Each entry into a record level starts with a fresh Refresh load.
        mProducingRecordListAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
    }

    public void updateBreadcrumbView() {

        // The crumbs are rebuilt from scratch on every call, so callers must update mListMode and
        // mMachine first.
        vSelectedGroup.removeAllViews();

        // There are no crumbs at the chooser level.
        if (mListMode == null)
            return;

        TextView sourceTypeView = new TextView(SkeletonUtil.getStyledContext());
        sourceTypeView.setId(R.id.breadcrumb_source_type);
        // Uses the same test as elsewhere: a first value of 0 shows the machine label, any other
        // value the all label.
        sourceTypeView.setText(
                mListMode.first == MODE_LIST_MODE ? R.string.label_machine : R.string.label_all);
        // Taps on a crumb are dispatched by onClick according to its id.
        sourceTypeView.setOnClickListener(this);
        sourceTypeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.font_size_normal));
        sourceTypeView.setTextColor(getActivity().getResources().getColor(
                R.color.text_gray_dark));
        vSelectedGroup.addView(sourceTypeView, mBreadcrumbLayout);

        // The separator and machine crumb appear only after a machine is picked, giving e.g.
        // machine label > machine name.
        if (mMachine == null)
            return;

        TextView separatorView = new TextView(getActivity());
        separatorView.setText(">");
        separatorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.font_size_normal));
        vSelectedGroup.addView(separatorView, mBreadcrumbLayout);

        TextView machineView = new TextView(getActivity());
        machineView.setId(R.id.breadcrumb_machine);
        machineView.setText(mMachine.name);
        machineView.setOnClickListener(this);
        machineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.font_size_normal));
        machineView.setTextColor(getActivity().getResources().getColor(
                R.color.text_gray_dark));
        vSelectedGroup.addView(machineView, mBreadcrumbLayout);
    }

    /*-------------------------------------------------*/
    /*                Event Handler                    */
    /*-------------------------------------------------*/

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        switch (mMode) {
            case MODE_ALL:
            case MODE_MACHINE_PRODUCTS:
                // Both record levels share one adapter, so in either level the position maps to a
                // producing record.
                ProducingRecord producingRecord = mProducingRecordListAdapter.getItem(position);
                // A record with zero or negative remaining quantity only shows a toast and does
                // not open the form.
                if (producingRecord.getRemainingQty() <= 0) {
                    ViewUtil.showToast(getActivity(), R.string.msg_processing_task_completed);
                    return;
                }

                Bundle args = new Bundle();
                // Opens the form in mode 1, with the selected record passed as a Serializable.
                args.putSerializable("int_form_mode", 1);
                args.putSerializable("obj_producing_record",
                        producingRecord);
                mNavigator.navigateTo("fragment_producing_form", args);
                break;

            case MODE_LIST_MODE:
                // Stores the chosen pair and redraws the crumbs, then loads machines when first is
                // 0, or all records for any other value.
                mListMode = mProducingRecordListModeAdapter.getItem(position);
                updateBreadcrumbView();

                if (mListMode.first == MODE_LIST_MODE)
                    loadMachines(mCraft.dictKey, Optional.<String> empty());
                else
                    loadAll(null);
                break;

            case MODE_MACHINE:
                // Picking a machine opens its records with no keyword.
                mMachine = mMachineAdapter.getItem(position);
                updateBreadcrumbView();

                loadMachineProducts(mMachine.code, null);
                break;
        }
    }
    
    @Override
    public void onClick(View view) {
        // The first crumb returns to the chooser and clears both choices. The machine crumb clears
        // only the machine and goes back to the machine list.
        if (view.getId() == R.id.breadcrumb_source_type) {
            mListMode = null;
            mMachine = null;
            updateBreadcrumbView();

            loadListMode();
        } else if (view.getId() == R.id.breadcrumb_machine) {
            mMachine = null;
            updateBreadcrumbView();

            loadMachines(mCraft.dictKey, Optional.<String> empty());
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back climbs one level at a time: from a machine's records to the machine list, from
        // machines or all records to the chooser, and from the chooser out of this fragment. It
        // always returns true, so the press counts as handled here.
        if (mMachine != null) {
            mMachine = null;
            updateBreadcrumbView();
            loadMachines(mCraft.dictKey, Optional.<String> empty());
        } else if (mListMode != null) {
            mListMode = null;
            updateBreadcrumbView();
            loadListMode();
        } else {
            mNavigator.goBack();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses are never consumed by this fragment.
        return false;
    }
}
