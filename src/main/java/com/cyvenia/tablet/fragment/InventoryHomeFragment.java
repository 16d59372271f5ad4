/*
 * Inventory home screen. Its title is the inventory label joined to the logged-in user's craft
 * value. Groups the user lacks permission for are taken out of the layout once it is bound. Each
 * button opens another screen through the navigator. The two stock-in buttons open the same
 * receipt list screen and differ only in the status number they pass.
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
public class InventoryHomeFragment extends Fragment {

    /**
     * These groups exist only so that updateViewVisibility can remove them for users without the
     * matching permission.
     */
    @BindView(R.id.group_unfilled) ViewGroup vUnfilledGroup;
    @BindView(R.id.group_stock_in_confirm) ViewGroup vStockingConfirmGroup;
    @BindView(R.id.group_wo_preparation) ViewGroup vWoPreparationTaskGroup;

    private Unbinder unbinder;
    private FragmentNavigator mNavigator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity must implement FragmentNavigatorGetter, otherwise this cast throws.
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter) getActivity()).getFragmentNavigator();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getCraft() is dereferenced here, so a craft must already be set in LoginState when the
        // view is created. The title reads label, then "-", then the craft value.
        SkeletonUtil.getSupportActionBar(this).setTitle(
                  getString(R.string.label_inventory)
                + "-" + LoginState.getInstance().getCraft().dictValue);
        return inflater.inflate(R.layout.fragment_inventory_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
        // Runs on each freshly inflated view, so permissions are checked again every time the view
        // is re-created.
        updateViewVisibility();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void updateViewVisibility() {
        // Views are removed from their parent rather than hidden. The bound fields still point at
        // the detached views.
        if (!LoginState.getInstance().isPermissionGranted("AppInventory_Completion_Stocking"))
            ViewUtil.removeViewFromParent(vUnfilledGroup);
        if (!LoginState.getInstance().isPermissionGranted("AppInventory_Completion_Rechecking"))
            ViewUtil.removeViewFromParent(vStockingConfirmGroup);
        if (!LoginState.getInstance().isPermissionGranted("AppInventory_Wo_Preparation_Task_List"))
            ViewUtil.removeViewFromParent(vWoPreparationTaskGroup);
    }

    @OnClick(R.id.btn_stock_in)
    public void stockIn() {
        Bundle bundle = new Bundle();
        // stockIn and stockInConfirm open the same list screen; only the status passed differs, 3
        // here and 5 in stockInConfirm.
        bundle.putInt("int_completion_stock_in_receipt_status", 3);
        mNavigator.navigateTo("fragment_completion_stock_in_receipt_list", bundle);
    }

    @OnClick(R.id.btn_stock_in_confirm)
    public void stockInConfirm() {
        Bundle bundle = new Bundle();
        bundle.putInt("int_completion_stock_in_receipt_status", 5);
        mNavigator.navigateTo("fragment_completion_stock_in_receipt_list", bundle);
    }

    @OnClick(R.id.btn_inv_sheet_flow)
    public void invSheetFlow() {
        mNavigator.navigateTo("fragment_inv_sheet_flow_list");
    }

    @OnClick(R.id.btn_inv_stock_taking_task)
    public void invStockTakingTask() {
        mNavigator.navigateTo("fragment_inv_stock_taking_task_list");
    }

    @OnClick(R.id.btn_product_info)
    public void productInfo() {
        Bundle bundle = new Bundle();
        // The product list is opened with a selection target that names the product info screen.
        bundle.putString("string_selection_for",
                "fragment_ng_product_info");
        mNavigator.navigateTo("fragment_ng_product_list", bundle);
    }

    @OnClick(R.id.btn_wo_preparation)
    public void woPreparation() {
        mNavigator.navigateTo("fragment_wo_preparation");
    }
}
