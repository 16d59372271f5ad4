/*
 * Runs a drill-down list for picking a product. The user first picks a source type, then either a
 * machine and one of its scheduling orders, or a procedure node and one of its products, and the
 * chosen item opens a QC inspection form or a producing form. mMode records the current step: each
 * load method sets it while swapping the adapter on the single ListView, and onItemClick and the
 * search listener read it to decide what a tap or query does. The chosen source type, machine and
 * procedure node stay in fields that feed both the breadcrumb row and the restore chain in
 * onViewCreated. Search, breadcrumb taps and back presses cancel pending delayed loads on mHandler
 * before they change step.
 */
package com.cyvenia.tablet.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.util.Pair;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.R;
import com.cyvenia.tablet.adapter.MachineAdapter;
import com.cyvenia.tablet.adapter.ProcedureNodeAdapter;
import com.cyvenia.tablet.adapter.ProcedureNodeProductsAdapter;
import com.cyvenia.tablet.adapter.ProductSelectionSourceAdapter;
import com.cyvenia.tablet.adapter.SchedulingOrdersAdapter;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.model.Dictionary;
import com.cyvenia.tablet.model.Machine;
import com.cyvenia.tablet.model.ProcedureNode;
import com.cyvenia.tablet.model.SchedulingOrder;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.ViewUtil;
import com.mirovio.skeleton.adapter.PaginalAdapter;
import com.mirovio.skeleton.controller.FragmentKeyPressedListener;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

/**
 * Hosts every step of the selection in one fragment. The host activity must implement
 * FragmentNavigator.FragmentNavigatorGetter, because onCreate casts it to that type.
 */
@LoginNeeded
public class ProductSelectionFragment extends Fragment implements
        AdapterView.OnItemClickListener,
        View.OnClickListener,
        FragmentKeyPressedListener {

    /**
     * Values stored in mMode. Each one marks which adapter is on the list and how a tap or query
     * is handled. The two search modes list results for the whole craft instead of under one
     * machine or procedure node.
     */
    public static final int MODE_SELECTION_SOURCE = 0;
    public static final int MODE_MACHINE = 2;
    public static final int MODE_SCHEDULING_ORDER = 3;
    public static final int MODE_PROCEDURE_NODE = 4;
    public static final int MODE_PROCEDURE_NODE_PRODUCTS = 5;
    public static final int MODE_SEARCH_SCHEDULING_ORDER = 6;
    public static final int MODE_SEARCH_PROCEDURE_NODE_PRODUCTS = 7;

    @BindView(R.id.group_selected) LinearLayout vSelectedGroup;
    @BindView(R.id.group_list) FrameLayout vListGroup;
    @BindView(R.id.list) ListView vList;
    @BindView(R.id.refresh) SwipyRefreshLayout vRefresh;
    @BindView(android.R.id.empty) FrameLayout vEmptyView;
    private Unbinder unbinder;

    private FragmentNavigator mNavigator;
    private LinearLayout.LayoutParams mBreadcrumbLayout;

    /**
     * Bound to the main looper because its delayed search runnables touch the list and refresh
     * views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts at 0, which equals MODE_SELECTION_SOURCE, until a load method sets it.
     */
    private int mMode;

    private Dictionary mCraft;
    private Machine mMachine;
    private ProcedureNode mProcedureNode;
    /**
     * Null until a source type is chosen. first is 0 for the machine path; any other value takes
     * the procedure-node path, as onItemClick and updateBreadcrumbView branch.
     */
    private Pair<Integer,String> mSourceType;

    private ProductSelectionSourceAdapter mProductSelectionSourceAdapter;
    private MachineAdapter mMachineAdapter;
    private SchedulingOrdersAdapter mSchedulingOrdersAdapter;
    private ProcedureNodeAdapter mProcedureNodeAdapter;
    private ProcedureNodeProductsAdapter mProcedureNodeProductsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the activity does not implement the getter.
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter)getActivity()).getFragmentNavigator();
        // Read once; every craft-scoped load later uses its dictKey, so it must be non-null by the
        // time the view is created.
        mCraft = LoginState.getInstance().getCraft();

        // assume source type as default item, if selection for producing
        if (getArguments().getInt("int_selection_for", 0) == 1) {
            mProductSelectionSourceAdapter = new ProductSelectionSourceAdapter();
            // Preselects the first source item, so onViewCreated skips the source list and opens
            // the list for that type directly.
            mSourceType = mProductSelectionSourceAdapter.getItem(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Required for onCreateOptionsMenu, and so the search item, to be called for this
        // fragment.
        setHasOptionsMenu(true);
        SkeletonUtil.getSupportActionBar(this).setTitle(R.string.title_product_selection);

        // One LayoutParams instance is reused for every breadcrumb view, giving each a 5dp margin
        // on all four sides.
        mBreadcrumbLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mBreadcrumbLayout.setMargins(
                ViewUtil.dip2px(5f), ViewUtil.dip2px(5f),
                ViewUtil.dip2px(5f), ViewUtil.dip2px(5f));

        return inflater.inflate(R.layout.fragment_product_selection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must run before any v* field is used; onDestroyView releases it.
        unbinder = ButterKnife.bind(this, view);
        vList.setEmptyView(vEmptyView);
        vList.setOnItemClickListener(this);
        vList.setBackground(null);
        vRefresh.setColorSchemeResources(R.color.white);
        vRefresh.setProgressBackgroundColor(R.color.bg_action_bar);

        // The selection fields outlive the view, so this chain reopens the deepest step already
        // chosen. Example: with source type 0 and a machine set, the first two tests fail and that
        // machine's scheduling orders reload with no query. A previous search text is not
        // restored.
        if (mSourceType == null) {
            loadSelectionSource();
        } else if (mSourceType.first == 0 && mMachine == null) {
            loadMachines(mCraft.dictKey, Optional.empty());
        } else if (mSourceType.first == 1 && mProcedureNode == null) {
            loadProcedureNodes(mCraft.dictKey, Optional.empty());
        } else if (mMachine != null) {
            loadSchedulingOrders(mMachine.serverId, null);
        } else if (mProcedureNode != null) {
            loadProcedureNodeProducts(mProcedureNode.serverId, null);
        }
        // Runs after the list is chosen so the breadcrumb shows any restored selections.
        updateBreadcrumbView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        // search view
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return search(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Empty text returns false without scheduling or cancelling anything.
                return Checker.isEmpty(newText) ? false : search(newText);
            }

            // pending searches are dropped, so only the latest query within 500ms is loaded
            private boolean search(final String query) {
                // Maps the mode to a query target. In the machine list or a scheduling-order
                // search, it searches scheduling orders for the craft. In the procedure-node list
                // or its search, it searches procedure node products for the craft. Inside a
                // machine or node, it filters that list. In the source list it returns false and
                // nothing is loaded.
                boolean result = true;
                if (mMode == MODE_MACHINE || mMode == MODE_SEARCH_SCHEDULING_ORDER){
                    // Clearing every pending callback restarts the 500ms window on each keystroke.
                    // Example: typing "a" then "b" quickly cancels the load for "a", so only "ab"
                    // loads, 500ms after the last key.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After this runs, mMode is MODE_SEARCH_SCHEDULING_ORDER, so later
                            // queries stay in this branch.
                            loadSearchSchedulingOrders(mCraft.dictKey, query);
                        }
                    }, 500);
                } else if (mMode == MODE_PROCEDURE_NODE || mMode == MODE_SEARCH_PROCEDURE_NODE_PRODUCTS) {
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadSearchProcedureNodeProducts(mCraft.dictKey, query);
                        }
                    }, 500);
                } else if (mMode == MODE_SCHEDULING_ORDER) {
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // mMachine is set here, because this mode is only entered once a
                            // machine has been picked or restored.
                            loadSchedulingOrders(mMachine.serverId, query);
                        }
                    }, 500);
                } else if (mMode == MODE_PROCEDURE_NODE_PRODUCTS) {
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadProcedureNodeProducts(mProcedureNode.serverId, query);
                        }
                    }, 500);
                } else
                    result = false;
                return result;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending searches so no runnable touches the views after they are unbound.
        mHandler.removeCallbacksAndMessages(null);
        // Nulls the bound view fields; any later call that uses them fails until the view is
        // created again.
        unbinder.unbind();
    }

    /**
     * Shows the fixed source list. The swipe refresh is disabled because this list has nothing to
     * page.
     */
    private void loadSelectionSource() {
        mMode = MODE_SELECTION_SOURCE;
        if (mProductSelectionSourceAdapter == null)
            mProductSelectionSourceAdapter = new ProductSelectionSourceAdapter();
        vList.setAdapter(mProductSelectionSourceAdapter);
        vRefresh.setEnabled(false);
    }

    /**
     * Reuses one adapter across visits and reloads it by craft and optional code. The list does
     * not page, so swipe refresh is turned off.
     */
    private void loadMachines(String craft, Optional<String> code) {
        mMode = MODE_MACHINE;
        if (mMachineAdapter == null)
            mMachineAdapter = new MachineAdapter();
        mMachineAdapter.loadData(craft, code);

        vList.setAdapter(mMachineAdapter);
        vRefresh.setEnabled(false);
    }

    /**
     * A null code becomes an empty Optional, meaning no filter.
     */
    private void loadSchedulingOrders(long machineId, String code) {
        loadSchedulingOrders(MODE_SCHEDULING_ORDER,
                Optional.empty(),
                Optional.of(machineId),
                Optional.ofNullable(code));
    }

    private void loadSearchSchedulingOrders(String craft, String code) {
        loadSchedulingOrders(MODE_SEARCH_SCHEDULING_ORDER,
                Optional.of(craft),
                Optional.empty(),
                Optional.ofNullable(code));
    }

    /**
     * Shared by the machine-scoped and craft-wide modes. Each caller passes exactly one of craft
     * or machineId. The filters are set before loadData so the first load uses them.
     */
    private void loadSchedulingOrders(
            int mode,
            Optional<String> craft,
            Optional<Long> machineId,
            Optional<String> code) {
        mMode = mode;
        if (mSchedulingOrdersAdapter == null)
            mSchedulingOrdersAdapter = new SchedulingOrdersAdapter();

        mSchedulingOrdersAdapter.setCode(code);
        mSchedulingOrdersAdapter.setCraft(craft);
        mSchedulingOrdersAdapter.setMachineId(machineId);
        mSchedulingOrdersAdapter.setRefreshView(vRefresh);

        vList.setAdapter(mSchedulingOrdersAdapter);
        // The listener is replaced on every call, so swipes act on whichever paged adapter is
        // shown. TOP reloads with Refresh; BOTTOM appends with FetchMore.
        vRefresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                switch (direction) {
                    case TOP :
                        mSchedulingOrdersAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
                        break;
                    case BOTTOM :
                        mSchedulingOrdersAdapter.loadData(PaginalAdapter.LoadAction.FetchMore);
                        break;
                }
            }
        });
        vRefresh.setEnabled(true);
        // Starts with the same Refresh action a top swipe uses.
        mSchedulingOrdersAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
    }

    /**
     * Mirrors loadMachines for procedure nodes: one reused adapter, loaded by craft and optional
     * code, with swipe refresh disabled.
     */
    public void loadProcedureNodes(String craft, Optional<String> code) {
        mMode = MODE_PROCEDURE_NODE;
        if (mProcedureNodeAdapter == null)
            mProcedureNodeAdapter = new ProcedureNodeAdapter();
        mProcedureNodeAdapter.loadData(craft, code);

        vList.setAdapter(mProcedureNodeAdapter);
        vRefresh.setEnabled(false);
    }

    private void loadProcedureNodeProducts(long procedureNodeId, String code) {
        loadProcedureNodeProducts(MODE_PROCEDURE_NODE_PRODUCTS,
                Optional.empty(),
                Optional.of(procedureNodeId),
                Optional.ofNullable(code));
    }

    private void loadSearchProcedureNodeProducts(String craft, String code) {
        loadProcedureNodeProducts(MODE_SEARCH_PROCEDURE_NODE_PRODUCTS,
                Optional.of(craft),
                Optional.empty(),
                Optional.ofNullable(code));
    }

    /**
     * Mirrors the scheduling-order loader: exactly one of craft or procedureNodeId is present,
     * filters are set before the first Refresh, and the swipe listener is replaced each call.
     */
    public void loadProcedureNodeProducts(
            int mode,
            Optional<String> craft,
            Optional<Long> procedureNodeId,
            Optional<String> code) {
        mMode = mode;
        if (mProcedureNodeProductsAdapter == null)
            mProcedureNodeProductsAdapter = new ProcedureNodeProductsAdapter();

        mProcedureNodeProductsAdapter.setCode(code);
        mProcedureNodeProductsAdapter.setCraft(craft);
        mProcedureNodeProductsAdapter.setProcedureNodeId(procedureNodeId);
        mProcedureNodeProductsAdapter.setRefreshView(vRefresh);

        vList.setAdapter(mProcedureNodeProductsAdapter);
        vRefresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                switch (direction) {
                    case TOP :
                        mProcedureNodeProductsAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
                        break;
                    case BOTTOM:
                        mProcedureNodeProductsAdapter.loadData(PaginalAdapter.LoadAction.FetchMore);
                        break;
                }
            }
        });
        vRefresh.setEnabled(true);
        mProcedureNodeProductsAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
    }

    /**
     * Rebuilds the breadcrumb from scratch on each call. It shows nothing while no source type is
     * chosen; otherwise it shows the source label, then "> machine" and/or "> procedure node" when
     * set. Only the labels have ids and click handling, and onClick uses those ids to tell which
     * level was tapped.
     */
    public void updateBreadcrumbView() {
        vSelectedGroup.removeAllViews();
        if (mSourceType != null) {
            TextView vSourceTypeLabel = new TextView(SkeletonUtil.getStyledContext());
            vSourceTypeLabel.setId(R.id.breadcrumb_source_type);
            // Picks one of two fixed labels: the first when first is 0, the other for any other
            // value.
            vSourceTypeLabel.setText(mSourceType.first == 0 ?
                    "\u673a\u53f0" : "\u5236\u7a0b");
            vSourceTypeLabel.setOnClickListener(this);
            vSourceTypeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.font_size_normal));
            vSourceTypeLabel.setTextColor(getActivity()
                    .getResources().getColor(R.color.text_gray_dark));
            vSelectedGroup.addView(vSourceTypeLabel, mBreadcrumbLayout);

            // Tapping this label returns to the machine list with the machine cleared.
            if (mMachine != null) {
                TextView vMachineSeperator = new TextView(getActivity());
                vMachineSeperator.setText(">");
                vMachineSeperator.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.font_size_normal));
                vSelectedGroup.addView(vMachineSeperator, mBreadcrumbLayout);

                TextView vMachineLabel = new TextView(getActivity());
                vMachineLabel.setId(R.id.breadcrumb_machine);
                vMachineLabel.setText(mMachine.name);
                vMachineLabel.setOnClickListener(this);
                vMachineLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.font_size_normal));
                vMachineLabel.setTextColor(getActivity()
                        .getResources().getColor(R.color.text_gray_dark));
                vSelectedGroup.addView(vMachineLabel, mBreadcrumbLayout);
            }

            // Tapping this label returns to the procedure node list with the node cleared.
            if (mProcedureNode != null) {
                TextView vProcedureNodeSeperator = new TextView(getActivity());
                vProcedureNodeSeperator.setText(">");
                vProcedureNodeSeperator.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.font_size_normal));
                vSelectedGroup.addView(vProcedureNodeSeperator, mBreadcrumbLayout);

                TextView vProcedureNodeLabel = new TextView(getActivity());
                vProcedureNodeLabel.setId(R.id.breadcrumb_procedure_node);
                vProcedureNodeLabel.setText(mProcedureNode.name);
                vProcedureNodeLabel.setOnClickListener(this);
                vProcedureNodeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.font_size_normal));
                vProcedureNodeLabel.setTextColor(getActivity()
                        .getResources().getColor(R.color.text_gray_dark));
                vSelectedGroup.addView(vProcedureNodeLabel, mBreadcrumbLayout);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter on the list was set together with mMode, so position indexes the adapter
        // this case reads.
        switch (mMode) {
            case MODE_SELECTION_SOURCE:
                // Picking a source updates the breadcrumb before loading, so the new label shows
                // while the next list loads.
                mSourceType = mProductSelectionSourceAdapter.getItem(position);
                updateBreadcrumbView();
                if (mSourceType.first == 0)
                    loadMachines(mCraft.dictKey, Optional.empty());
                else
                    loadProcedureNodes(mCraft.dictKey, Optional.empty());
                break;
            case MODE_MACHINE:
                mMachine = mMachineAdapter.getItem(position);
                updateBreadcrumbView();
                loadSchedulingOrders(mMachine.serverId, null);
                break;
            case MODE_SCHEDULING_ORDER: {
                Bundle args = new Bundle();
                SchedulingOrder sOrder = mSchedulingOrdersAdapter.getItem(position);
                // Copies the work order code onto the product object from the adapter before it is
                // serialized, so the form receives it.
                sOrder.product.orderCode = sOrder.workOrderCode;
                args.putSerializable("obj_machine", mMachine);
                args.putSerializable("obj_product", sOrder.product);
                args.putSerializable("string_memo", sOrder.memo);
                args.putSerializable("string_merge_category", sOrder.mergeCategory);
                // int_selection_for 0 or absent opens the QC inspection form; any other value
                // opens the producing form.
                mNavigator.navigateTo(getArguments().getInt("int_selection_for", 0) == 0 ?
                        "fragment_qc_inspect_form" : "fragment_producing_form", args);
        }
            break;
            case MODE_PROCEDURE_NODE:
                mProcedureNode = mProcedureNodeAdapter.getItem(position);
                updateBreadcrumbView();
                loadProcedureNodeProducts(mProcedureNode.serverId, null);
                break;
            case MODE_PROCEDURE_NODE_PRODUCTS: {
                Bundle args = new Bundle();
                args.putSerializable("obj_procedure_node", mProcedureNode);
                args.putSerializable("obj_product", mProcedureNodeProductsAdapter.getItem(position));
                mNavigator.navigateTo(getArguments().getInt("int_selection_for", 0) == 0 ?
                        "fragment_qc_inspect_form" : "fragment_producing_form", args);
            }
            break;
            case MODE_SEARCH_SCHEDULING_ORDER: {
                Bundle args = new Bundle();
                // Search results also pass the source type, read from mSourceType, which must be
                // non-null here.
                args.putInt("int_inspect_form_source_type", mSourceType.first);
                SchedulingOrder sOrder = mSchedulingOrdersAdapter.getItem(position);
                sOrder.product.orderCode = sOrder.workOrderCode;
                // No machine was picked on the search path, so the machine is looked up by the
                // order's machineCode.
                args.putSerializable("obj_machine", Machine.findByCode(sOrder.machineCode));
                args.putSerializable("obj_product", sOrder.product);
                args.putSerializable("string_memo", sOrder.memo);
                args.putSerializable("string_merge_category", sOrder.mergeCategory);
                mNavigator.navigateTo(getArguments().getInt("int_selection_for", 0) == 0 ?
                        "fragment_qc_inspect_form" : "fragment_producing_form", args);
            }
            break;
            case MODE_SEARCH_PROCEDURE_NODE_PRODUCTS: {
                Bundle args = new Bundle();
                args.putInt("int_inspect_form_source_type", mSourceType.first);
                // Unlike the node-scoped case, no procedure node is passed because none was
                // picked.
                args.putSerializable("obj_product", mProcedureNodeProductsAdapter.getItem(position));
                mNavigator.navigateTo(getArguments().getInt("int_selection_for", 0) == 0 ?
                        "fragment_qc_inspect_form" : "fragment_producing_form", args);
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // Cancels pending searches so a delayed load cannot replace the step the tap is about to
        // show.
        mHandler.removeCallbacksAndMessages(null);
        // The source label clears every selection and returns to the first step.
        if (v.getId() == R.id.breadcrumb_source_type) {
            mSourceType = null;
            mMachine = null;
            mProcedureNode = null;
            updateBreadcrumbView();
            loadSelectionSource();
        } else if (v.getId() == R.id.breadcrumb_machine) {
            mMachine = null;
            mProcedureNode = null;
            updateBreadcrumbView();
            loadMachines(mCraft.dictKey, Optional.empty());
        } else if (v.getId() == R.id.breadcrumb_procedure_node) {
            mMachine = null;
            mProcedureNode = null;
            updateBreadcrumbView();
            loadProcedureNodes(mCraft.dictKey, Optional.empty());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses are never consumed here.
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Cancels pending searches first, so a delayed query cannot override the step back.
        mHandler.removeCallbacksAndMessages(null);
        // Steps up one level and always returns true, so the host does not handle back itself.
        // Example: with source 1 and a node chosen, the first back shows the node list, the second
        // shows the source list, and the third calls goBack. From a search mode with no machine or
        // node set, back goes straight to the source list.
        if (mMachine != null) {
            mMachine = null;
            updateBreadcrumbView();
            loadMachines(mCraft.dictKey, Optional.empty());
        } else if (mProcedureNode != null) {
            mProcedureNode = null;
            updateBreadcrumbView();
            loadProcedureNodes(mCraft.dictKey, Optional.empty());
        } else if (mSourceType != null) {
            mSourceType = null;
            updateBreadcrumbView();
            loadSelectionSource();
        } else
            mNavigator.goBack();
        return true;
    }
}
