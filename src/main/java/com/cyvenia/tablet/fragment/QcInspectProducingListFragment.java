/*
 * A drill-down screen for quality inspection of producing records. The user picks a list mode,
 * then a machine if the mode leads there, then a record from a paged list, and that record opens
 * the producing form. mListMode and mMachine hold the selection, and onViewCreated, the breadcrumb
 * bar, breadcrumb taps and back presses all rebuild the screen from those two fields. One ListView
 * is reused for every level. mMode records which adapter is attached, so onItemClick knows what a
 * tapped position means. Swipe refresh is enabled only for the paged record lists.
 */
package com.cyvenia.tablet.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.R;
import com.cyvenia.tablet.adapter.InspectProducingModeAdapter;
import com.cyvenia.tablet.adapter.MachineAdapter;
import com.cyvenia.tablet.adapter.ProducingRecordListAdapter;
import com.cyvenia.tablet.annotation.CraftNeeded;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.model.Dictionary;
import com.cyvenia.tablet.model.Machine;
import com.cyvenia.tablet.view.ViewUtil;
import com.mirovio.lib.java8.Consumer;
import com.mirovio.lib.java8.Optional;
import com.mirovio.skeleton.adapter.PaginalAdapter;
import com.mirovio.skeleton.controller.FragmentKeyPressedListener;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

@CraftNeeded
@LoginNeeded
public class QcInspectProducingListFragment extends Fragment
        implements AdapterView.OnItemClickListener, View.OnClickListener, FragmentKeyPressedListener {
    /**
     * These values serve as mMode, naming the adapter on the list, and are also compared with the
     * first element of the chosen mode pair.
     */
    public final static int MODE_LIST_MODE = 0;
    public final static int MODE_FIRST_SUBMITTED = 1;
    public final static int MODE_LAST_SUBMITTED = 2;
    public final static int MODE_MACHINE = 3;
    public final static int MODE_SUBMITTED = 4;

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

    private FragmentNavigator mNavigator;

    private LinearLayout.LayoutParams mBreadcrumbLayout;

    private Dictionary mCraft;
    private InspectProducingModeAdapter mInspectProducingModeAdapter;
    private MachineAdapter mMachineAdapter;
    private ProducingRecordListAdapter mProducingRecordListAdapter;
    /**
     * The pair picked from the mode list. A null value means the mode list itself is showing. Its
     * first element decides the next level: 0 opens first-inspect records, 1 opens last-inspect
     * records, and any other value opens machines.
     */
    private Pair<Integer, String> mListMode;
    /**
     * This is set only by picking a machine, and is cleared whenever the screen goes back to the
     * machine or mode level.
     */
    private Machine mMachine;

    /**
     * This tracks the adapter currently attached to vList, not the user's selection. onItemClick
     * dispatches on it.
     */
    private int mMode;
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity must implement FragmentNavigatorGetter, or this cast throws.
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter) getActivity()).getFragmentNavigator();
        // The craft is read once. Its dictKey filters every machine list this fragment loads.
        mCraft = LoginState.getInstance().getCraft();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        SkeletonUtil.getSupportActionBar(this).setTitle(getString(R.string.title_producing) + "-" + LoginState.getInstance().getCraft().dictValue);
        // One layout params object, with 5dp margins converted to pixels, is shared by every
        // breadcrumb view added later.
        mBreadcrumbLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = ViewUtil.dip2px(5.0F);
        mBreadcrumbLayout.setMargins(margin, margin, margin, margin);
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

        // The fields outlive the view, so a recreated view returns to the saved level. With a
        // machine chosen, its products load. With mode 2 and no machine, the machine list loads.
        // With mode 0 or 1, the matching inspect list loads.
        if (mListMode == null)
            loadListMode();
        else if (mListMode.first == MODE_LAST_SUBMITTED && mMachine == null) {
            loadMachines(mCraft.dictKey, Optional.<String>empty());
        } else if (mMachine != null)
            loadMachineProducts(mMachine.code, null);
        else {
            if (mListMode.first == MODE_LIST_MODE)
                loadFirstInspectOnly(null);
            else if (mListMode.first == MODE_FIRST_SUBMITTED)
                loadLastInspectOnly(null);
        }
        // This runs after the list is loaded so the crumbs match the restored selection.
        updateBreadcrumbView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, so no callback may touch vList or vRefresh after this
        // point.
        unbinder.unbind();
    }

    private void loadListMode() {
        mMode = MODE_LIST_MODE;
        // Each adapter is created lazily and then kept, so moving between levels reuses the same
        // instance.
        if (mInspectProducingModeAdapter == null)
            mInspectProducingModeAdapter = new InspectProducingModeAdapter();
        vList.setAdapter(mInspectProducingModeAdapter);
        // The mode list is not paged, so pull-to-refresh stays off.
        vRefresh.setEnabled(false);
    }

    private void loadMachines(String craftKey, Optional<String> keyword) {
        mMode = MODE_MACHINE;
        if (mMachineAdapter == null)
            mMachineAdapter = new MachineAdapter();
        // Data is requested for the craft, with an empty keyword, before the adapter is attached
        // to the list.
        mMachineAdapter.loadData(craftKey, keyword);

        vList.setAdapter(mMachineAdapter);
        vRefresh.setEnabled(false);
    }

    /**
     * Mode: 在制品
     */
    private void loadMachineProducts(String machineCode, String code) {
        // Filters by machine code with first inspect status 2 and last inspect status 0.
        loadProducts(MODE_SUBMITTED, Optional.of(machineCode),
                Optional.of(2), Optional.of(0), Optional.ofNullable(code));
    }

    /**
     * Mode: 未提交最初质检
     */
    private void loadFirstInspectOnly(String code) {
        // No machine filter, first inspect status 1, and no last inspect status filter.
        loadProducts(MODE_FIRST_SUBMITTED, Optional.empty(),
                Optional.of(1), Optional.empty(), Optional.ofNullable(code));
    }

    /**
     * Mode: 提交最终质检
     */
    private void loadLastInspectOnly(String code) {
        // No machine filter, last inspect status 1, and no first inspect status filter.
        loadProducts(MODE_LAST_SUBMITTED, Optional.empty(),
                Optional.empty(), Optional.of(1), Optional.ofNullable(code));
    }

    /**
     * The single record adapter is reconfigured on each call. Every filter is set explicitly,
     * including empty ones, so no filter carries over from the previous mode. For example, going
     * from machine products to the first-inspect list resets the machine code and last inspect
     * status to empty.
     */
    private void loadProducts(int mode, Optional<String> machineCode,
                              Optional<Integer> firstInspectStatus, Optional<Integer> lastInspectStatus,
                              Optional<String> code) {
        mMode = mode;
        if (mProducingRecordListAdapter == null)
            mProducingRecordListAdapter = new ProducingRecordListAdapter();

        mProducingRecordListAdapter.setMachineCode(machineCode);
        mProducingRecordListAdapter.setCode(code);
        mProducingRecordListAdapter.setFirstInspectStatus(firstInspectStatus);
        mProducingRecordListAdapter.setLastInspectStatus(lastInspectStatus);
        mProducingRecordListAdapter.setRefreshView(vRefresh);
        mProducingRecordListAdapter.setTotalConsumer(new Consumer<Long>() {
            @Override
            public void consume(Long total) {
                // The total can arrive after the fragment is gone, and the action bar must not be
                // touched then.
                if (ViewUtil.isFragmentDead(QcInspectProducingListFragment.this))
                    return;
                final String title = SkeletonUtil.getSupportActionBar(QcInspectProducingListFragment.this).getTitle().toString();
                SkeletonUtil.getSupportActionBar(QcInspectProducingListFragment.this).setTitle(ViewUtil.appendTotal(title, total));
            }
        });
        vList.setAdapter(mProducingRecordListAdapter);
        // A pull from the top reloads from the start. A pull from the bottom fetches the next
        // page.
        vRefresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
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
        // The initial load uses Refresh so the list starts from the first page under the new
        // filters.
        mProducingRecordListAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
    }

    /**
     * Rebuilds the bar from scratch each time. The bar is empty with no mode chosen, shows one
     * mode crumb once a mode is chosen, and adds ">" and the machine name only when a machine is
     * set. The crumb ids let onClick tell which one was tapped.
     */
    public void updateBreadcrumbView() {
        vSelectedGroup.removeAllViews();
        if (mListMode == null)
            return;

        TextView vSourceType = new TextView(SkeletonUtil.getStyledContext());
        vSourceType.setId(R.id.breadcrumb_source_type);
        // Mode 0 gets the first-inspect label, mode 1 the last-inspect label, and any other mode
        // the on-producing label.
        vSourceType.setText(
                mListMode.first == MODE_LIST_MODE ? R.string.label_list_first_inspect :
                        mListMode.first == MODE_FIRST_SUBMITTED ? R.string.label_list_last_inspect :
                                R.string.label_list_on_producing);
        vSourceType.setOnClickListener(this);
        vSourceType.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_normal));
        vSourceType.setTextColor(getActivity().getResources().getColor(R.color.text_gray_dark));
        vSelectedGroup.addView(vSourceType, mBreadcrumbLayout);
        if (mMachine == null)
            return;

        TextView split = new TextView(getActivity());
        split.setText(">");
        split.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_normal));
        vSelectedGroup.addView(split, mBreadcrumbLayout);

        TextView vMachine = new TextView(getActivity());
        vMachine.setId(R.id.breadcrumb_machine);
        vMachine.setText(mMachine.name);
        vMachine.setOnClickListener(this);
        vMachine.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_normal));
        vMachine.setTextColor(getActivity().getResources().getColor(R.color.text_gray_dark));
        vSelectedGroup.addView(vMachine, mBreadcrumbLayout);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (mMode) {
            case MODE_LIST_MODE:
                // mListMode is assigned before the breadcrumb update so the new crumb shows the
                // chosen mode.
                mListMode = mInspectProducingModeAdapter.getItem(position);
                updateBreadcrumbView();
                if (mListMode.first == MODE_LIST_MODE)
                    loadFirstInspectOnly(null);
                else if (mListMode.first == MODE_FIRST_SUBMITTED)
                    loadLastInspectOnly(null);
                else
                    loadMachines(mCraft.dictKey, Optional.<String>empty());
                break;
            case MODE_MACHINE:
                // The machine must be stored before loading, because its code drives the product
                // filter and a recreated view restores from it.
                mMachine = mMachineAdapter.getItem(position);
                updateBreadcrumbView();
                loadMachineProducts(mMachine.code, null);
                break;
            case MODE_FIRST_SUBMITTED:
            case MODE_LAST_SUBMITTED:
            case MODE_SUBMITTED:
                // The inspect type maps from the current list: first-submitted gives 0,
                // last-submitted gives 2, and machine products give 1. The form mode is always 2.
                Bundle bundle = new Bundle();
                bundle.putInt("int_inspect_type",
                        (mMode == MODE_FIRST_SUBMITTED) ? 0 :
                                ((mMode == MODE_LAST_SUBMITTED) ? 2 : 1));
                bundle.putSerializable("int_form_mode", 2);
                bundle.putSerializable("obj_producing_record", mProducingRecordListAdapter.getItem(position));
                mNavigator.navigateTo("fragment_producing_form", bundle);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The mode crumb clears both selections and returns to the top level. The machine crumb
        // clears only the machine and returns to the machine list.
        if (v.getId() == R.id.breadcrumb_source_type) {
            mListMode = null;
            mMachine = null;
            updateBreadcrumbView();
            loadListMode();
        } else if (v.getId() == R.id.breadcrumb_machine) {
            mMachine = null;
            updateBreadcrumbView();
            loadMachines(mCraft.dictKey, Optional.<String>empty());
        }
    }

    @Override
    public boolean onBackPressed() {
        // Goes up one level: from a machine's products to machines, and from any mode list to the
        // mode list. The navigator is used only at the top level. The method always returns true,
        // so the press counts as handled.
        if (mMachine != null) {
            mMachine = null;
            updateBreadcrumbView();
            loadMachines(mCraft.dictKey, Optional.<String>empty());
        } else if (mListMode != null) {
            mListMode = null;
            updateBreadcrumbView();
            loadListMode();
        } else
            mNavigator.goBack();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves every key event unhandled.
        return false;
    }
}
