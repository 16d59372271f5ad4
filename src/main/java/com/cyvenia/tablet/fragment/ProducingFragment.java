/*
 * Drives a drill-down picker for the craft held in LoginState: the user picks a source type, then
 * a machine or a procedure node, then a scheduling order or processing task, and the pick is
 * passed through the FragmentNavigator to the fragment named by the "string_selection_for"
 * argument. One ListView is reused for every level, and mMode records which adapter it shows;
 * onItemClick, the search listener and onBackPressed all branch on it. mSourceType, mMachine and
 * mProcedureNode hold the path taken, which updateBreadcrumbView draws as clickable crumbs and
 * onClick and onBackPressed unwind. Submitted searches wait on mHandler, and navigation steps
 * clear it first.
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
import com.cyvenia.tablet.adapter.ProcedureNodeAdapter;
import com.cyvenia.tablet.adapter.ProcessingTaskAdapter;
import com.cyvenia.tablet.adapter.ProducingSelectionSourceAdapter;
import com.cyvenia.tablet.adapter.SchedulingOrdersAdapter;
import com.cyvenia.tablet.annotation.CraftNeeded;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.model.Dictionary;
import com.cyvenia.tablet.model.Machine;
import com.cyvenia.tablet.model.MergedSchedulingOrder;
import com.cyvenia.tablet.model.ProcedureNode;
import com.cyvenia.tablet.model.ProcessingTask;
import com.cyvenia.tablet.view.ViewUtil;
import com.mirovio.lib.java8.Optional;
import com.mirovio.skeleton.adapter.PaginalAdapter;
import com.mirovio.skeleton.controller.FragmentKeyPressedListener;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.mirovio.skeleton.view.dialog.SimpleDialogController;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.io.Serializable;

@CraftNeeded
@LoginNeeded
public class ProducingFragment extends Fragment implements AdapterView.OnItemClickListener,
        View.OnClickListener, FragmentKeyPressedListener {

    /**
     * Values for mMode, one per list the fragment can show; the search modes list results across
     * the whole craft rather than under one machine or procedure node.
     */
    public static final int MODE_SELECTION_SOURCE       = 0;
    public static final int MODE_MACHINE                = 2;
    public static final int MODE_SCHEDULING_ORDER       = 3;
    public static final int MODE_PROCEDURE_NODE         = 4;
    public static final int MODE_PROCESSING_TASK        = 5;
    public static final int MODE_SEARCH_SCHEDULING_ORDER = 6;
    public static final int MODE_SEARCH_PROCESSING_TASK = 7;

    private Dictionary                   mCraft;
    /**
     * Item taken from ProducingSelectionSourceAdapter; first is 0 for the machine branch and 1 for
     * the procedure node branch, and second is not read here.
     */
    private Pair<Integer, String>        mSourceType;
    private Machine                      mMachine;
    private ProcedureNode                mProcedureNode;
    /**
     * Filled from a boolean argument in onCreate; only read when the scheduling order adapter is
     * first built.
     */
    private Boolean                      mViewAll;
    /**
     * Runs delayed searches on the main thread so they can touch views; cleared on every
     * breadcrumb click, on back and in onDestroyView.
     */
    private Handler                      mHandler  = new Handler(Looper.getMainLooper());

    private FragmentNavigator      mNavigator;
    private SimpleDialogController mDialogController;

    private ProducingSelectionSourceAdapter mProducingSelectionSourceAdapter;
    private MachineAdapter               mMachineAdapter;
    private SchedulingOrdersAdapter      mSchedulingOrdersAdapter;
    private ProcedureNodeAdapter         mProcedureNodeAdapter;
    private ProcessingTaskAdapter        mProcessingTaskAdapter;

    /**
     * Selects the branch taken by onItemClick and by search; each load method sets it before
     * swapping the adapter.
     */
    private int                          mMode     = MODE_SELECTION_SOURCE;

    /**
     * One LayoutParams object with 5dp margins, shared by every crumb TextView added in
     * updateBreadcrumbView.
     */
    private LinearLayout.LayoutParams mBreadcrumbLayout;

    @BindView(R.id.group_breadcrumb)   LinearLayout          vBreadcrumbGroup;
    @BindView(R.id.group_list)         FrameLayout           vListGroup;
    @BindView(R.id.list)               ListView              vList;
    @BindView(R.id.refresh)            SwipyRefreshLayout    vRefresh;
    @BindView(android.R.id.empty)      FrameLayout           vEmptyView;

    private Unbinder unbinder;

    public ProducingFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the hosting activity to implement FragmentNavigatorGetter, otherwise this cast
        // throws.
        mNavigator       = ((FragmentNavigator.FragmentNavigatorGetter) getActivity()).getFragmentNavigator();
        mDialogController = new SimpleDialogController(getActivity());
        mCraft           = LoginState.getInstance().getCraft();

        // getArguments() must not be null here. A preset source type fixes the branch: the index
        // is resolved through a fresh adapter, and onBackPressed then refuses to return to the
        // source list.
        if (getArguments().containsKey("int_selection_source_type")) {
            mProducingSelectionSourceAdapter = new ProducingSelectionSourceAdapter();
            mSourceType = mProducingSelectionSourceAdapter.getItem(
                    getArguments().getInt("int_selection_source_type"));
        }
        // Missing key reads as false, which later limits scheduling orders through setVisible.
        mViewAll = getArguments().getBoolean("bool_view_all_scheduling_orders");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Needed so onCreateOptionsMenu is called and the search field appears.
        setHasOptionsMenu(true);

        // Update Action Bar's text
        SkeletonUtil.getSupportActionBar(this).setTitle(
                getString(R.string.title_producing) + "-" + LoginState.getInstance().getCraft().dictValue);

        // Built here rather than in updateBreadcrumbView so all crumbs share one margin setting.
        mBreadcrumbLayout = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBreadcrumbLayout.setMargins(ViewUtil.dip2px(5), ViewUtil.dip2px(5), ViewUtil.dip2px(5), ViewUtil.dip2px(5));

        return inflater.inflate(R.layout.general_breadcrumb_paginal_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binds the @BindView fields; they stay valid until onDestroyView unbinds them.
        unbinder = ButterKnife.bind(this, view);

        // Init List View
        vList.setEmptyView(vEmptyView);
        vList.setOnItemClickListener(this);
        vList.setBackground(null);

        // Init Refresh
        vRefresh.setColorSchemeResources(R.color.white);
        vRefresh.setProgressBackgroundColor(R.color.bg_action_bar);

        // The path fields live on the fragment, not the view, so when the view is rebuilt (for
        // example on return from the back stack) this reopens the deepest level reached: a chosen
        // machine reloads its scheduling orders without a search code.
        if (mSourceType == null) {
            loadSelectionSource();
        } else {
            // source type 0 = machines, 1 = procedure nodes
            if (mSourceType.first == 0 && mMachine == null) {
                this.loadMachines(mCraft.dictKey, Optional.empty());
            } else if (mSourceType.first == 1 && mProcedureNode == null) {
                this.loadProcedureNodes(mCraft.dictKey, Optional.empty());
            } else if (mMachine != null) {
                loadSchedulingOrders(mMachine.serverId, null);
            } else if (mProcedureNode != null) {
                loadProcessingTasks(mProcedureNode.serverId, null);
            }
        }

        // Runs after the list is chosen so the crumbs match the restored path.
        this.updateBreadcrumbView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Search runs only on submit; onQueryTextChange returns false, so typing alone
                // does nothing.
                return search(query, 500L);
            }

            // Cancels any pending search, then posts the new one after the delay, so two submits
            // 100 ms apart run only the second. Returning false for the selection-source mode
            // leaves the submit to the SearchView.
            private boolean search(String query, long delay) {
                // From the machine list a search switches to craft-wide scheduling orders,
                // dropping the machine filter; from a machine's order list it stays within
                // mMachine.
                if (mMode == MODE_MACHINE || mMode == MODE_SEARCH_SCHEDULING_ORDER) {
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(() -> loadSearchSchedulingOrders(mCraft.dictKey, query), delay);
                    return true;
                } else if (mMode == MODE_PROCEDURE_NODE || mMode == MODE_SEARCH_PROCESSING_TASK) {
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(() -> loadSearchProcessingTasks(mCraft.dictKey, query), delay);
                    return true;
                } else if (mMode == MODE_SCHEDULING_ORDER) {
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(() -> loadSchedulingOrders(mMachine.serverId, query), delay);
                    return true;
                } else if (mMode == MODE_PROCESSING_TASK) {
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(() -> loadProcessingTasks(mProcedureNode.serverId, query), delay);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending searches before unbinding, so a delayed load cannot run against views that
        // are about to be nulled.
        mHandler.removeCallbacksAndMessages(null);
        unbinder.unbind();
    }

    private void loadSelectionSource() {
        mMode = MODE_SELECTION_SOURCE;

        if (mProducingSelectionSourceAdapter == null) {
            mProducingSelectionSourceAdapter = new ProducingSelectionSourceAdapter();
        }

        vList.setAdapter(mProducingSelectionSourceAdapter);
        // Pull-to-refresh is only enabled for the paginated order and task lists.
        vRefresh.setEnabled(false);
    }

    private void loadMachines(String craft, Optional<String> keyword) {
        mMode = MODE_MACHINE;

        if (mMachineAdapter == null) {
            mMachineAdapter = new MachineAdapter();
        }

        // The adapter is kept across visits and reloaded with the craft and keyword each time it
        // is shown.
        mMachineAdapter.loadData(craft, keyword);
        vList.setAdapter(mMachineAdapter);
        vRefresh.setEnabled(false);
    }

    private void loadSchedulingOrders(long machineId, String code) {
        loadSchedulingOrders(MODE_SCHEDULING_ORDER, Optional.empty(), Optional.of(machineId), Optional.ofNullable(code));
    }

    private void loadSearchSchedulingOrders(String craft, String code) {
        loadSchedulingOrders(MODE_SEARCH_SCHEDULING_ORDER, Optional.of(craft), Optional.empty(), Optional.ofNullable(code));
    }

    /**
     * Shared by the machine-scoped list (machineId set, craft empty) and the craft-wide search
     * (craft set, machineId empty); code narrows either one, and an absent code lists all.
     */
    private void loadSchedulingOrders(int mode, Optional<String> craft, Optional<Long> machineId, Optional<String> code) {
        mMode = mode;

        // Built once per fragment; the visibility filter is applied only at creation and only when
        // view-all is not true, so later calls keep whatever was set first.
        if (mSchedulingOrdersAdapter == null) {
            mSchedulingOrdersAdapter = new SchedulingOrdersAdapter();
            if (mViewAll == null || !mViewAll) {
                mSchedulingOrdersAdapter.setVisible(Optional.of(true));
            }
        }

        // Every filter is overwritten on each call, so values from an earlier mode do not leak
        // into the next list.
        mSchedulingOrdersAdapter.setCode(code);
        mSchedulingOrdersAdapter.setCraft(craft);
        mSchedulingOrdersAdapter.setMachineId(machineId);
        mSchedulingOrdersAdapter.setRefreshView(vRefresh);
        // Appends the adapter's reported total to the current action bar title; it returns early
        // when ViewUtil.isFragmentDead reports the fragment gone, so a late count does not reach a
        // detached action bar.
        mSchedulingOrdersAdapter.setTotalConsumer(total -> {
            if (ViewUtil.isFragmentDead(ProducingFragment.this)) {
                return;
            }
            String title = SkeletonUtil.getSupportActionBar(ProducingFragment.this).getTitle().toString();
            SkeletonUtil.getSupportActionBar(ProducingFragment.this).setTitle(ViewUtil.appendTotal(title, total));
        });

        vList.setAdapter(mSchedulingOrdersAdapter);
        // Pulling from the top reloads the first page and pulling from the bottom fetches the next
        // page; the listener is replaced whenever the list switches between orders and tasks.
        vRefresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                switch (direction) {
                    case TOP:
                        mSchedulingOrdersAdapter.loadData(PaginalAdapter.LoadAction.Refresh); break;
                    case BOTTOM:
                        mSchedulingOrdersAdapter.loadData(PaginalAdapter.LoadAction.FetchMore); break;
                }
            }
        });
        vRefresh.setEnabled(true);

        // Starts from a fresh first page so results from the previous filter are replaced.
        mSchedulingOrdersAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
    }

    public void loadProcedureNodes(String craft, Optional<String> keyword) {
        mMode = MODE_PROCEDURE_NODE;

        if (mProcedureNodeAdapter == null) {
            mProcedureNodeAdapter = new ProcedureNodeAdapter();
        }

        mProcedureNodeAdapter.loadData(craft, keyword);
        vList.setAdapter(mProcedureNodeAdapter);
        vRefresh.setEnabled(false);
    }

    private void loadProcessingTasks(long procedureNodeId, String code) {
        loadProcessingTasks(MODE_PROCESSING_TASK, Optional.empty(), Optional.of(procedureNodeId), Optional.ofNullable(code));
    }

    private void loadSearchProcessingTasks(String craft, String code) {
        loadProcessingTasks(MODE_SEARCH_PROCESSING_TASK, Optional.of(craft), Optional.empty(), Optional.ofNullable(code));
    }

    /**
     * Same shape as the scheduling order loader: either a procedure node id or a craft scopes the
     * list, and code is passed to the adapter as the product code.
     */
    public void loadProcessingTasks(int mode, Optional<String> craft, Optional<Long> procedureNodeId, Optional<String> code) {
        mMode = mode;

        if (mProcessingTaskAdapter == null) {
            mProcessingTaskAdapter = new ProcessingTaskAdapter();
        }

        mProcessingTaskAdapter.setProductCode(code);
        mProcessingTaskAdapter.setCraft(craft);
        mProcessingTaskAdapter.setProcedureNodeId(procedureNodeId);
        mProcessingTaskAdapter.setRefreshView(vRefresh);

        vList.setAdapter(mProcessingTaskAdapter);
        vRefresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                switch (direction) {
                    case TOP:
                        mProcessingTaskAdapter.loadData(PaginalAdapter.LoadAction.Refresh); break;
                    case BOTTOM:
                        mProcessingTaskAdapter.loadData(PaginalAdapter.LoadAction.FetchMore); break;
                }
            }
        });
        vRefresh.setEnabled(true);

        mProcessingTaskAdapter.setTotalConsumer(total -> {
            if (ViewUtil.isFragmentDead(ProducingFragment.this)) {
                return;
            }
            String title = SkeletonUtil.getSupportActionBar(ProducingFragment.this).getTitle().toString();
            SkeletonUtil.getSupportActionBar(ProducingFragment.this).setTitle(ViewUtil.appendTotal(title, total));
        });

        mProcessingTaskAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
    }

    /**
     * Rebuilds the breadcrumb: source type > machine > procedure node.
     */
    public void updateBreadcrumbView() {
        // Crumbs are rebuilt from scratch and skip the unset levels. For example, with source
        // type 0 and a machine chosen, the row shows the type label, ">" and the machine name.
        vBreadcrumbGroup.removeAllViews();

        // Without a source type only the cleared row remains, as in the selection-source list.
        if (mSourceType == null) {
            return;
        }

        // Type TextView
        TextView sourceType = new TextView(SkeletonUtil.getStyledContext());
        sourceType.setId(R.id.breadcrumb_source_type);
        // Label is picked by source type, so it reads the same whichever machine or procedure node
        // is chosen.
        sourceType.setText(mSourceType.first == 0 ? "\u673a\u53f0" : "\u5236\u7a0b");
        // Each crumb with an id routes its click to onClick, which unwinds the path to that level.
        sourceType.setOnClickListener(this);
        sourceType.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.font_size_normal));
        sourceType.setTextColor(getActivity().getResources().getColor(R.color.text_gray_dark));
        vBreadcrumbGroup.addView(sourceType, mBreadcrumbLayout);

        if (mMachine != null) {
            // Split Textview
            TextView split1 = new TextView(getActivity());
            split1.setText(">");
            split1.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.font_size_normal));
            vBreadcrumbGroup.addView(split1, mBreadcrumbLayout);

            // Machine TextView
            TextView machine = new TextView(getActivity());
            machine.setId(R.id.breadcrumb_machine);
            machine.setText(mMachine.name);
            machine.setOnClickListener(this);
            machine.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.font_size_normal));
            machine.setTextColor(getActivity().getResources().getColor(R.color.text_gray_dark));
            vBreadcrumbGroup.addView(machine, mBreadcrumbLayout);
        }

        // mMachine and mProcedureNode are set on separate branches, so this part runs only in the
        // procedure node branch.
        if (mProcedureNode == null) {
            return;
        }

        // Split Textview
        TextView split2 = new TextView(getActivity());
        split2.setText(">");
        split2.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.font_size_normal));
        vBreadcrumbGroup.addView(split2, mBreadcrumbLayout);

        // ProcedureNode TextView
        TextView procedureNode = new TextView(getActivity());
        procedureNode.setId(R.id.breadcrumb_procedure_node);
        procedureNode.setText(mProcedureNode.name);
        procedureNode.setOnClickListener(this);
        procedureNode.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.font_size_normal));
        procedureNode.setTextColor(getActivity().getResources().getColor(R.color.text_gray_dark));
        vBreadcrumbGroup.addView(procedureNode, mBreadcrumbLayout);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter shown for the current mode, so mMode must match vList's
        // adapter, which the load methods keep in step.
        switch (mMode) {
            case MODE_SELECTION_SOURCE:
                // Choosing a source type draws its crumb first, then opens machines for 0 and
                // procedure nodes for anything else.
                mSourceType = mProducingSelectionSourceAdapter.getItem(position);
                this.updateBreadcrumbView();
                if (mSourceType.first == 0) {
                    this.loadMachines(mCraft.dictKey, Optional.empty());
                } else {
                    this.loadProcedureNodes(mCraft.dictKey, Optional.empty());
                }
                break;

            case MODE_MACHINE:
                mMachine = mMachineAdapter.getItem(position);
                this.updateBreadcrumbView();
                this.loadSchedulingOrders(mMachine.serverId, null);
                break;

            case MODE_PROCEDURE_NODE:
                mProcedureNode = mProcedureNodeAdapter.getItem(position);
                this.updateBreadcrumbView();
                this.loadProcessingTasks(mProcedureNode.serverId, null);
                break;

            // Braces scope each case's own bundle and locals.
            case MODE_SCHEDULING_ORDER: {
                Bundle bundle = new Bundle();

                MergedSchedulingOrder mergedSchedulingOrder = mSchedulingOrdersAdapter.getItem(position);
                // Copies the first order's work order code onto the product before it is sent, so
                // schedulingOrders must hold at least one entry or get(0) throws.
                mergedSchedulingOrder.product.orderCode = mergedSchedulingOrder.schedulingOrders.get(0).workOrderCode;
                bundle.putSerializable("obj_machine", mMachine);
                bundle.putSerializable("obj_product", mergedSchedulingOrder.product);
                bundle.putSerializable("obj_merged_scheduling_order", (Serializable)mergedSchedulingOrder.schedulingOrders);
                bundle.putBoolean("bool_material_usage_record_needed", mergedSchedulingOrder.materialUsageRecordNeeded);
                bundle.putSerializable("obj_source_materials", (Serializable) mergedSchedulingOrder.sourceMaterials);
                mNavigator.navigateTo(
                        getArguments().getString("string_selection_for", "fragment_qc_inspect_form"), bundle);
                break;
            }

            case MODE_PROCESSING_TASK: {
                ProcessingTask task = mProcessingTaskAdapter.getItem(position);
                int remainingQty = task.getRemainingQty();
                // A task with zero or fewer remaining units only shows an alert and stays on the
                // list; for example, remaining 0 stops here and nothing is navigated.
                if (remainingQty <= 0) {
                    mDialogController.showAlertDialog(getString(R.string.msg_processing_task_completed));
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("obj_procedure_node", mProcedureNode);
                bundle.putSerializable("obj_product", task.product);
                bundle.putSerializable("obj_processing_task", task);
                mNavigator.navigateTo(
                        getArguments().getString("string_selection_for", "fragment_qc_inspect_form"), bundle);
                break;
            }

            // Search results are not tied to mMachine, so the machine is looked up from the row's
            // machine code, and the source type is sent so the next screen knows which branch led
            // there.
            case MODE_SEARCH_SCHEDULING_ORDER: {
                Bundle bundle = new Bundle();
                bundle.putInt("int_inspect_form_source_type", mSourceType.first);

                MergedSchedulingOrder mergedSchedulingOrder = mSchedulingOrdersAdapter.getItem(position);
                mergedSchedulingOrder.product.orderCode = mergedSchedulingOrder.schedulingOrders.get(0).workOrderCode;
                bundle.putSerializable("obj_machine", Machine.findByCode(mergedSchedulingOrder.machineCode));
                bundle.putSerializable("obj_product", mergedSchedulingOrder.product);
                bundle.putSerializable("obj_merged_scheduling_order", (Serializable)mergedSchedulingOrder.schedulingOrders);
                bundle.putBoolean("bool_material_usage_record_needed", mergedSchedulingOrder.materialUsageRecordNeeded);
                bundle.putSerializable("obj_source_materials", (Serializable) mergedSchedulingOrder.sourceMaterials);
                mNavigator.navigateTo(
                        getArguments().getString("string_selection_for", "fragment_qc_inspect_form"), bundle);
                break;
            }

            case MODE_SEARCH_PROCESSING_TASK: {
                Bundle bundle = new Bundle();
                ProcessingTask task = mProcessingTaskAdapter.getItem(position);
                bundle.putInt("int_inspect_form_source_type", mSourceType.first);
                bundle.putSerializable("obj_product", task.product);
                bundle.putSerializable("obj_processing_task", task);
                mNavigator.navigateTo(
                        getArguments().getString("string_selection_for", "fragment_qc_inspect_form"), bundle);
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Cancels a pending search first so it cannot replace the list this click is about to
        // load.
        mHandler.removeCallbacksAndMessages(null);
        // Each crumb click clears the path at and below its level, redraws the crumbs and reloads
        // that level's list.
        if (view.getId() == R.id.breadcrumb_source_type) {
            mSourceType = null;
            mMachine = null;
            mProcedureNode = null;
            this.updateBreadcrumbView();
            this.loadSelectionSource();
        } else if (view.getId() == R.id.breadcrumb_machine) {
            mMachine = null;
            mProcedureNode = null;
            this.updateBreadcrumbView();
            this.loadMachines(mCraft.dictKey, Optional.empty());
        } else if(view.getId() == R.id.breadcrumb_procedure_node) {
            mMachine = null;
            mProcedureNode = null;
            this.updateBreadcrumbView();
            this.loadProcedureNodes(mCraft.dictKey, Optional.empty());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Key events are not handled here; false leaves them to the caller.
        return false;
    }

    @Override
    public boolean onBackPressed() {
        mHandler.removeCallbacksAndMessages(null);
        if (mMachine != null) {
            mMachine = null;
            this.updateBreadcrumbView();
            this.loadMachines(mCraft.dictKey, Optional.empty());
        } else if (mProcedureNode != null) {
            mProcedureNode = null;
            this.updateBreadcrumbView();
            this.loadProcedureNodes(mCraft.dictKey, Optional.empty());
        } else if (mSourceType != null && !getArguments().containsKey("int_selection_source_type")) {
            mSourceType = null;
            this.updateBreadcrumbView();
            this.loadSelectionSource();
        } else {
            mNavigator.goBack();
        }
        return true;
    }

}
