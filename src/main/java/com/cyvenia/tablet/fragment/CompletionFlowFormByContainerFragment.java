/*
 * Shows a completion flow made of several entries. It inherits the flow data, dialog controller
 * and bindCustomDataToView hook from CompletionFlowFormFragment. The hook writes the order,
 * customer and category text, sums the completion counts of all entries into the submit quantity,
 * and appends one CompletionFlowEntryView per entry to a vertical group. A confirmed QA rejection
 * shows a reset message.
 */
package com.cyvenia.tablet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.R;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.model.CompletionFlowEntry;
import com.cyvenia.tablet.view.CompletionFlowEntryView;
import com.mirovio.lib.util.ViewUtil;
import com.mirovio.skeleton.util.SkeletonUtil;

@LoginNeeded
public class CompletionFlowFormByContainerFragment extends CompletionFlowFormFragment {
    
    /**
     * One LayoutParams instance, built in onCreate, is reused for every entry view added to the
     * group.
     */
    private LinearLayout.LayoutParams mDetailItemLayout;
    
    @BindView(R.id.text_product_order_code) TextView vProductOrderCodeText;
    @BindView(R.id.text_customer) TextView vCustomerText;
    @BindView(R.id.text_product_type) TextView vProductTypeText;
    @BindView(R.id.group_form_detail) LinearLayout vFlowEntryGroup;
    @BindView(R.id.text_submit_qty) TextView vSubmitQty;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDetailItemLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Converts 10dp to pixels so the gap between entry rows keeps the same size on every
        // screen density.
        mDetailItemLayout.topMargin = ViewUtil.dip2px(10f);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // The title joins the screen name and the logged-in craft's dictValue with a hyphen.
        SkeletonUtil.getSupportActionBar(this).setTitle(
            getString(R.string.title_completion_stock_in)+"-"+LoginState.getInstance().getCraft().dictValue);
        return inflater.inflate(R.layout.fragment_completion_flow_by_container, container, false);
    }
    
    @Override
    protected void bindCustomDataToView() {
        vProductOrderCodeText.setText(mCompletionFlow.productOrderCode);
        vCustomerText.setText(mCompletionFlow.customerCode);
        vProductTypeText.setText(mCompletionFlow.category);
        
        // Sums completionCount across all entries; for example, counts 3, 5 and 2 give "10", and
        // an empty list gives "0".
        int totalComplete = 0;
        for (CompletionFlowEntry entry : mCompletionFlow.entries) {
            totalComplete += entry.completionCount;
        }
        vSubmitQty.setText(Integer.toString(totalComplete));
        
        for (CompletionFlowEntry entry : mCompletionFlow.entries) {
            CompletionFlowEntryView view = new CompletionFlowEntryView(
                SkeletonUtil.getStyledContext());
            view.setCompletionFlowEntry(entry);
            // addView appends, so each entry appears below the previous one in list order.
            vFlowEntryGroup.addView(view, mDetailItemLayout);
        }
    }
    
    @Override
    public void onQaRejectionConfirmed() {
        mDialogController.showAlertDialog(getString(R.string.msg_completion_form_reset));
    }
    
}
