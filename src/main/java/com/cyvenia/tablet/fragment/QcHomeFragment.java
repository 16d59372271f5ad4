/*
 * Builds the quality-inspection home screen. It removes each entry group unless the logged-in user
 * holds the matching permission key. Each button builds an argument Bundle and passes it, with a
 * destination key, to the host activity's FragmentNavigator. The companion binding class fills the
 * view fields in onViewCreated and clears them in onDestroyView, so they are usable only between
 * those two calls. The navigator is fetched once in onCreate and every click handler reuses it.
 */
package com.cyvenia.tablet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.R;
import com.cyvenia.tablet.annotation.CraftNeeded;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.mirovio.lib.util.ViewUtil;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.util.SkeletonUtil;

@CraftNeeded
@LoginNeeded
public class QcHomeFragment extends Fragment {

    /**
     * Each group field is bound from the inflated layout; within this class it is read only by
     * updateViewVisibility, as a removal target.
     */
    @BindView(R.id.group_producing)
    ViewGroup vProducingBtn;

    @BindView(R.id.group_create_qc_record)
    ViewGroup vCreateBtn;

    @BindView(R.id.group_my_qc_records)
    ViewGroup vMyRecordsBtn;

    @BindView(R.id.group_dispose_tasks)
    ViewGroup vDisposeTasksBtn;

    @BindView(R.id.group_recheck_tasks)
    ViewGroup vRecheckTasksBtn;

    @BindView(R.id.group_unfilled)
    ViewGroup vUnfilledGroup;

    @BindView(R.id.group_checking)
    ViewGroup vCheckingGroup;

    private Unbinder unbinder;

    /**
     * Set in onCreate, before any view exists, so every click handler can rely on it.
     */
    private FragmentNavigator mNavigator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the hosting activity does not implement
        // FragmentNavigatorGetter.
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter) getActivity()).getFragmentNavigator();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is the label string, a hyphen, then the logged-in craft's dictValue; with
        // label "A" and value "B" it reads "A-B". It is rebuilt on each view creation from the
        // current LoginState.
        SkeletonUtil.getSupportActionBar(this)
                .setTitle(getString(R.string.label_qc_inspect) + "-" +
                        LoginState.getInstance().getCraft().dictValue);
        return inflater.inflate(R.layout.fragment_qc_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding must come before updateViewVisibility, because the group fields it reads stay
        // null until bind fills them.
        unbinder = ButterKnife.bind(this, view);
        updateViewVisibility();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the click listeners and nulls the view fields; a second unbind on the same
        // binder throws.
        unbinder.unbind();
    }

    /**
     * Each permission key is checked on its own, and the create key governs two groups, create and
     * producing. A removed view stays out of this hierarchy until the layout is inflated again.
     */
    public void updateViewVisibility() {
        if (!LoginState.getInstance().isPermissionGranted("AppQc_Create_Inspect_Record")) {
            ViewUtil.removeViewFromParent(vCreateBtn);
            ViewUtil.removeViewFromParent(vProducingBtn);
        }

        if (!LoginState.getInstance().isPermissionGranted("AppQc_Completion_Stock_In_Receive")) {
            ViewUtil.removeViewFromParent(vUnfilledGroup);
        }
        if (!LoginState.getInstance().isPermissionGranted("AppQc_Completion_Stock_In_Checking")) {
            ViewUtil.removeViewFromParent(vCheckingGroup);
        }
        if (!LoginState.getInstance().isPermissionGranted("AppQc_Dispose_NG_Inspect_Records")) {
            ViewUtil.removeViewFromParent(vDisposeTasksBtn);
        }
        if (!LoginState.getInstance().isPermissionGranted("AppQc_Recheck_NG_Inspect_Records")) {
            ViewUtil.removeViewFromParent(vRecheckTasksBtn);
        }
        if (!LoginState.getInstance().isPermissionGranted("AppQc_View_My_Inspect_Records")) {
            ViewUtil.removeViewFromParent(vMyRecordsBtn);
        }
    }

    @OnClick(R.id.btn_create_qc_record)
    public void create(View button) {
        Bundle bundle = new Bundle();
        // Opens the producing screen as a selection step whose result is meant for the inspect
        // form, with source type 0 and all scheduling orders shown.
        bundle.putInt("int_selection_source_type", 0);
        bundle.putString("string_selection_for", "fragment_qc_inspect_form");
        bundle.putBoolean("bool_view_all_scheduling_orders", true);
        mNavigator.navigateTo("fragment_producing", bundle);
    }

    @OnClick(R.id.btn_my_qc_records)
    public void myRecords() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bool_inspect_list_my_record_only", true);
        mNavigator.navigateTo("fragment_qc_inspect_list", bundle);
    }

    @OnClick(R.id.btn_dispose_tasks)
    public void dispose() {
        // Dispose and recheck open the same list screen for all users' records and differ only in
        // the status value: 0 here, 1 for recheck.
        Bundle bundle = new Bundle();
        bundle.putBoolean("bool_inspect_list_my_record_only", false);
        bundle.putInt("int_inspect_list_status", 0);
        mNavigator.navigateTo("fragment_qc_inspect_list", bundle);
    }

    @OnClick(R.id.btn_recheck_tasks)
    public void recheck() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bool_inspect_list_my_record_only", false);
        bundle.putInt("int_inspect_list_status", 1);
        mNavigator.navigateTo("fragment_qc_inspect_list", bundle);
    }

    @OnClick(R.id.btn_producing)
    public void producing() {
        // This is the only entry that navigates without an argument Bundle.
        mNavigator.navigateTo("fragment_qc_inspect_producing_list");
    }

    @OnClick(R.id.btn_receive)
    public void receive() {
        Bundle bundle = new Bundle();
        // Receive and checking share the receipt list screen, passing status 0 and 1 respectively.
        bundle.putInt("int_completion_stock_in_receipt_status", 0);
        mNavigator.navigateTo("fragment_completion_stock_in_receipt_list", bundle);
    }

    @OnClick(R.id.btn_checking)
    public void checking() {
        Bundle bundle = new Bundle();
        bundle.putInt("int_completion_stock_in_receipt_status", 1);
        mNavigator.navigateTo("fragment_completion_stock_in_receipt_list", bundle);
    }

}
