/*
 * Shows the producing home menu for the logged-in craft as seven button groups, each leading to
 * another screen. After ButterKnife binds the layout in onViewCreated, updateViewVisibility drops
 * the groups that the user's permissions or the craft's machine setting rule out. Each @OnClick
 * handler builds a Bundle of arguments and asks the host activity's FragmentNavigator to switch to
 * a named fragment. The navigator is fetched once in onCreate and shared by all handlers, and the
 * bound views are valid only between onViewCreated and onDestroyView.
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
import com.cyvenia.tablet.model.Setting;
import com.mirovio.lib.util.ViewUtil;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.util.SkeletonUtil;

@LoginNeeded
@CraftNeeded
public class ProducingHomeFragment extends Fragment {
    
    /**
     * Obtained in onCreate from the host activity; every click handler navigates through it.
     */
    private FragmentNavigator mNavigator;
    private Unbinder unbinder;

    /**
     * Each group wraps one menu button. Once updateViewVisibility hands a group to
     * ViewUtil.removeViewFromParent, nothing here puts it back until the view is inflated again.
     */
    @BindView(R.id.group_start_producing)
    ViewGroup vStartProducingGroup;
    @BindView(R.id.group_producing)
    ViewGroup vProducingGroup;
    @BindView(R.id.group_processing_task)
    ViewGroup vProcessingTaskGroup;
    @BindView(R.id.group_assemble_schedule)
    ViewGroup vAssembleScheduleGroup;
    @BindView(R.id.group_qa_confirm)
    ViewGroup vQaRejectionConfirmGroup;
    @BindView(R.id.group_stock_in_confirm)
    ViewGroup vStockInConfirmGroup;
    @BindView(R.id.group_material_usage)
    ViewGroup vMaterialUsageGroup;
    
    /*-------------------------------------------------*/
    /*                  Lifecycle                      */
    /*-------------------------------------------------*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement FragmentNavigator.FragmentNavigatorGetter; any other
        // activity makes this cast throw ClassCastException.
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter)getActivity()).getFragmentNavigator();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The title joins the completion label and the craft's dictValue with a dash. A craft must
        // already be set in LoginState, because getCraft() is dereferenced directly.
        SkeletonUtil.getSupportActionBar(this).setTitle(getString(R.string.label_completion)
                + "-" + LoginState.getInstance().getCraft().dictValue);
        
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_producing_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding must come before updateViewVisibility, which reads the group fields that this
        // call fills.
        unbinder = ButterKnife.bind(this, view);
        
        updateViewVisibility();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This nulls the bound group fields, so nothing may touch them again until the next
        // onViewCreated.
        unbinder.unbind();
    }

    /*-------------------------------------------------*/
    /*                Public Method                    */
    /*-------------------------------------------------*/

    public void updateViewVisibility() {
        // Read once for the three checks that also use Setting.isNeedMachine; the
        // assemble-schedule check below reads the craft key again.
        String craftCode = LoginState.getInstance().getCraft().dictKey;
        
        // The start-producing, producing and material-usage groups each need their own permission
        // and also a craft that Setting.isNeedMachine accepts. Failing either check removes the
        // group.
        if (!LoginState.getInstance().isPermissionGranted("AppProducing_Create")
                || !Setting.isNeedMachine(craftCode))
            ViewUtil.removeViewFromParent(vStartProducingGroup);

        if (!LoginState.getInstance().isPermissionGranted("AppProducing_Root_Completion")
                || !Setting.isNeedMachine(craftCode))
            ViewUtil.removeViewFromParent(vProducingGroup);

        // Without the processing-task permission, both the processing-task and assemble-schedule
        // groups go. With it, assemble schedule survives only for craft keys "2" and "10". For
        // example, key "5" keeps processing task but removes assemble schedule.
        if (!LoginState.getInstance().isPermissionGranted("AppProducing_Processing_Task_Completion")) {
            ViewUtil.removeViewFromParent(vProcessingTaskGroup);
            ViewUtil.removeViewFromParent(vAssembleScheduleGroup);
        } else if (!LoginState.getInstance().getCraft().dictKey.equals("2")
                && !LoginState.getInstance().getCraft().dictKey.equals("10"))
            ViewUtil.removeViewFromParent(vAssembleScheduleGroup);

        // The QA rejection and stock-in groups depend on permission alone, not on the craft.
        if (!LoginState.getInstance().isPermissionGranted("AppProducing_Completion_Qa_Rejection"))
            ViewUtil.removeViewFromParent(vQaRejectionConfirmGroup);

        if (!LoginState.getInstance().isPermissionGranted("AppProducing_Completion_Stock_In_Confirmation"))
            ViewUtil.removeViewFromParent(vStockInConfirmGroup);

        if (!LoginState.getInstance().isPermissionGranted("AppProducing_Material_Usage_Record_Others")
                || !Setting.isNeedMachine(craftCode))
            ViewUtil.removeViewFromParent(vMaterialUsageGroup);
    }

    /*-------------------------------------------------*/
    /*                Event Handler                    */
    /*-------------------------------------------------*/

    @OnClick(R.id.btn_start_producing)
    public void startProducing() {
        // Source type 0 with target fragment_producing_form. The view-all flag carries whether
        // AppProducing_SchedulingOrder_Visible_All is granted.
        Bundle args = new Bundle();
        args.putInt("int_selection_source_type", 0);
        args.putString("string_selection_for", "fragment_producing_form");
        args.putBoolean("bool_view_all_scheduling_orders",
                LoginState.getInstance().isPermissionGranted(
                        "AppProducing_SchedulingOrder_Visible_All"));
        mNavigator.navigateTo("fragment_producing", args);
    }

    @OnClick(R.id.btn_producing)
    public void showProducingList() {
        mNavigator.navigateTo("fragment_producing_list");
    }

    @OnClick(R.id.btn_processing_task)
    public void showProcessingTaskList() {
        Bundle args = new Bundle();
        // Opens the same fragment_producing screen as startProducing, but with source type 1,
        // fragment_completion_form as the target, and no view-all flag.
        args.putInt("int_selection_source_type", 1);
        args.putString("string_selection_for", "fragment_completion_form");
        mNavigator.navigateTo("fragment_producing", args);
    }

    @OnClick(R.id.btn_assemble_schedule)
    public void showAssembleSchedule() {
        mNavigator.navigateTo("fragment_assemble_schedule_list");
    }

    @OnClick(R.id.btn_qa_confirm)
    public void confirmQaRejection() {
        Bundle args = new Bundle();
        // Both receipt handlers open the same list and differ only in the status passed: 2 here, 4
        // in confirmStockInCount.
        args.putInt("int_completion_stock_in_receipt_status", 2);
        mNavigator.navigateTo("fragment_completion_stock_in_receipt_list", args);
    }

    @OnClick(R.id.btn_stock_in_confirm)
    public void confirmStockInCount() {
        Bundle args = new Bundle();
        args.putInt("int_completion_stock_in_receipt_status", 4);
        mNavigator.navigateTo("fragment_completion_stock_in_receipt_list", args);
    }

    @OnClick(R.id.btn_material_usage)
    public void showMaterialUsageList() {
        mNavigator.navigateTo("fragment_my_material_other_usage_records");
    }
}
