/*
 * Shows a completion flow by quantity, using only the first entry of the inherited flow.
 * bindCustomDataToView copies that entry's product code, name, spec, unit and duty into text views
 * and underlines the code. A click on the code opens the product info screen for it, and a
 * confirmed QA rejection shows a deleted message.
 */
package com.cyvenia.tablet.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.R;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.model.CompletionFlowEntry;
import com.mirovio.skeleton.util.SkeletonUtil;

@LoginNeeded
public class CompletionFlowFormByQtyFragment extends CompletionFlowFormFragment {
    
    @BindView(R.id.text_product_code) TextView vProductCodeText;
    @BindView(R.id.text_product_name) TextView vProductNameText;
    @BindView(R.id.text_product_spec) TextView vProductSpecText;
    @BindView(R.id.text_unit) TextView vUnitText;
    @BindView(R.id.text_duty) TextView vDutyText;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        SkeletonUtil.getSupportActionBar(this).setTitle(
            getString(R.string.title_completion_stock_in)+"-"+LoginState.getInstance().getCraft().dictValue);
        return inflater.inflate(R.layout.fragment_completion_flow_by_qty, container, false);
    }
    
    @Override
    protected void bindCustomDataToView() {
        // Only the first entry is shown; an empty entries list makes get(0) throw
        // IndexOutOfBoundsException.
        CompletionFlowEntry entry = mCompletionFlow.entries.get(0);
        vProductCodeText.setText(entry.productCode);
        // ORing the underline flag keeps any paint flags already set on the view.
        vProductCodeText.setPaintFlags(vProductCodeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        vProductNameText.setText(entry.productName);
        vProductSpecText.setText(entry.productSpec);
        vUnitText.setText(entry.productUnit);
        vDutyText.setText(entry.procedureDuty);
    }
    
    @Override
    public void onQaRejectionConfirmed() {
        mDialogController.showAlertDialog(
            getString(R.string.msg_completion_form_deleted));
    }
    
    @OnClick(R.id.text_product_code)
    public void onProductCodeClick() {
        Bundle args = new Bundle();
        // The same first entry's product code is passed as the argument for the product info
        // screen.
        args.putString("obj_product_code",
            mCompletionFlow.entries.get(0).productCode);
        mNavigator.navigateTo(
            "fragment_ng_product_info", args);
    }
    
}
