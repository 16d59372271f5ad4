/*
 * Shows the inventory figures of a Product passed in the arguments under "obj_product". onCreate
 * reads it, and onViewCreated binds the views, fills every text through bindDataToView and then
 * hides the cost groups the logged-in user has no permission to see. onDestroyView drops the view
 * references. Each InvStatistic of the product becomes its own InvStatisticView row.
 */
package com.cyvenia.tablet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.R;
import com.cyvenia.tablet.annotation.CraftNeeded;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.model.InvStatistic;
import com.cyvenia.tablet.model.Product;
import com.cyvenia.tablet.view.InvStatisticView;
import com.mirovio.lib.util.NumberUtil;
import com.mirovio.skeleton.util.SkeletonUtil;

@CraftNeeded
@LoginNeeded
public class ProductInfoInvStatisticFragment extends Fragment {

    private Product mProduct;

    @BindView(R.id.text_in_transit_qty)
    TextView vInTransitQtyText;
    @BindView(R.id.text_occupied_qty)
    TextView vOccupiedQtyText;
    @BindView(R.id.group_unit_cost)
    ViewGroup vUnitCostGroup;
    @BindView(R.id.text_unit_cost)
    TextView vUnitCostText;
    @BindView(R.id.group_sales_price)
    ViewGroup vSalesPriceGroup;
    @BindView(R.id.text_sales_price)
    TextView vSalesPriceText;
    @BindView(R.id.group_wo_cost)
    ViewGroup vWoCostGroup;
    @BindView(R.id.text_wo_cost)
    TextView vWoCostText;
    @BindView(R.id.group_sales_factor)
    ViewGroup vSalesFactorGroup;
    @BindView(R.id.text_sales_factor)
    TextView vSalesFactorText;
    @BindView(R.id.group_weighted_wo_cost)
    ViewGroup vWeightedWoCostGroup;
    @BindView(R.id.text_weight_weighted_wo_cost)
    TextView vWeightedWoCostText;
    @BindView(R.id.group_inv_stat)
    LinearLayout vInvStatisticGroup;

    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry a Product under "obj_product"; bindDataToView dereferences it
        // without a null check.
        mProduct = (Product) getArguments().getSerializable("obj_product");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ng_product_inv, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding comes first because bindDataToView and the permission checks below use the bound
        // fields.
        unbinder = ButterKnife.bind(this, view);

        bindDataToView();
        // Texts are filled before these checks, so a hidden group still holds its value; the
        // checks only ever set GONE.
        if (!LoginState.getInstance().isPermissionGranted("AppInventory_View_Product_Unit_Cost")) {
            vUnitCostGroup.setVisibility(View.GONE);
        }
        if (!LoginState.getInstance().isPermissionGranted("AppInventory_View_Product_Sales_Unit_Cost")) {
            vSalesPriceGroup.setVisibility(View.GONE);
        }
        // One permission governs three groups, since the weighted value in the last group is
        // derived from woCost and the factor.
        if (!LoginState.getInstance().isPermissionGranted("AppInventory_View_Product_Wo_Unit_Cost")) {
            vWoCostGroup.setVisibility(View.GONE);
            vSalesFactorGroup.setVisibility(View.GONE);
            vWeightedWoCostGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references once the view is gone; a second unbind without a new bind
        // throws IllegalStateException.
        unbinder.unbind();
    }

    private void bindDataToView() {
        // Quantities use the pattern "0.##", while the cost fields and the factor below use
        // "0.###", which allows one more fraction digit.
        vInTransitQtyText.setText(NumberUtil.format(mProduct.inTransitQty, "0.##"));
        vOccupiedQtyText.setText(NumberUtil.format(mProduct.occupiedQty, "0.##"));
        vUnitCostText.setText(NumberUtil.format(mProduct.unitCost, "0.###"));
        vSalesPriceText.setText(NumberUtil.format(mProduct.salesPrice, "0.###"));
        vWoCostText.setText(NumberUtil.format(mProduct.woCost, "0.###"));
        vSalesFactorText.setText(NumberUtil.format(mProduct.afterSaleUnitCostFactor, "0.###"));
        // Computed only when woCost is present; for example, woCost 12 and afterSaleUnitCostFactor
        // 1.5 give 18. Otherwise the text keeps what the layout holds.
        if (mProduct.woCost != null) {
            vWeightedWoCostText.setText(NumberUtil.format(mProduct.woCost * mProduct.afterSaleUnitCostFactor, "0.###"));
        }
        // Rows are appended without clearing the group, which is correct because this runs once
        // per created view.
        for (InvStatistic invStatistic : mProduct.invStatistics) {
            InvStatisticView statisticView = new InvStatisticView(SkeletonUtil.getStyledContext());
            statisticView.setInvStatistic(invStatistic);
            vInvStatisticGroup.addView(statisticView);
        }
    }
}
