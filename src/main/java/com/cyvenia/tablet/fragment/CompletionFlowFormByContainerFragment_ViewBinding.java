/*
 * Extends the parent binding for the multi-entry completion screen. The super call binds the base
 * fragment's views first, and then the five views this subclass declares. unbind clears the
 * subclass's fields before delegating to the parent, which clears its own.
 */
package com.cyvenia.tablet.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class CompletionFlowFormByContainerFragment_ViewBinding extends CompletionFlowFormFragment_ViewBinding {
    /**
     * A separate target field, so this class's double-unbind guard works on its own, apart from
     * the parent's.
     */
    private CompletionFlowFormByContainerFragment target;

    public CompletionFlowFormByContainerFragment_ViewBinding(CompletionFlowFormByContainerFragment target, View source) {
        // The parent must bind first, so that base-class fields are set before anything here runs.
        super(target, source);
        this.target = target;

        target.vProductOrderCodeText = Utils.findRequiredViewAsType(source, R.id.text_product_order_code, "field 'vProductOrderCodeText'", TextView.class);
        target.vCustomerText = Utils.findRequiredViewAsType(source, R.id.text_customer, "field 'vCustomerText'", TextView.class);
        target.vProductTypeText = Utils.findRequiredViewAsType(source, R.id.text_product_type, "field 'vProductTypeText'", TextView.class);
        target.vFlowEntryGroup = Utils.findRequiredViewAsType(source, R.id.group_form_detail, "field 'vFlowEntryGroup'", LinearLayout.class);
        target.vSubmitQty = Utils.findRequiredViewAsType(source, R.id.text_submit_qty, "field 'vSubmitQty'", TextView.class);
    }

    @Override
    public void unbind() {
        CompletionFlowFormByContainerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vProductOrderCodeText = null;
        target.vCustomerText = null;
        target.vProductTypeText = null;
        target.vFlowEntryGroup = null;
        target.vSubmitQty = null;

        // Called last, so the parent's own guard and cleanup still run after this class's fields
        // are nulled.
        super.unbind();
    }
}
