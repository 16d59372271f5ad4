/*
 * Extends the parent binding for the quantity-based completion screen. After the super call binds
 * the base fragment's views, the product code view is bound both as a field and as a debounced
 * click target. unbind clears the subclass fields, removes that click listener, and then delegates
 * to the parent.
 */
package com.cyvenia.tablet.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class CompletionFlowFormByQtyFragment_ViewBinding extends CompletionFlowFormFragment_ViewBinding {
    private CompletionFlowFormByQtyFragment target;

    /**
     * Kept so unbind can remove the click listener from the product code view.
     */
    private View view2131231454;

    public CompletionFlowFormByQtyFragment_ViewBinding(final CompletionFlowFormByQtyFragment target, View source) {
        super(target, source);
        this.target = target;

        View view;
        // Looked up once and then cast, because this one view is both a bound field and the click
        // target.
        view = Utils.findRequiredView(source, R.id.text_product_code, "field 'vProductCodeText' and method 'onProductCodeClick'");
        target.vProductCodeText = Utils.castView(view, R.id.text_product_code, "field 'vProductCodeText'", TextView.class);
        view2131231454 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The debounced listener forwards the click to onProductCodeClick, which reads the
                // flow's first entry.
                target.onProductCodeClick();
            }
        });
        target.vProductNameText = Utils.findRequiredViewAsType(source, R.id.text_product_name, "field 'vProductNameText'", TextView.class);
        target.vProductSpecText = Utils.findRequiredViewAsType(source, R.id.text_product_spec, "field 'vProductSpecText'", TextView.class);
        target.vUnitText = Utils.findRequiredViewAsType(source, R.id.text_unit, "field 'vUnitText'", TextView.class);
        target.vDutyText = Utils.findRequiredViewAsType(source, R.id.text_duty, "field 'vDutyText'", TextView.class);
    }

    @Override
    public void unbind() {
        CompletionFlowFormByQtyFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vProductCodeText = null;
        target.vProductNameText = null;
        target.vProductSpecText = null;
        target.vUnitText = null;
        target.vDutyText = null;

        // The listener is detached before the parent unbinds, so the view no longer calls into the
        // fragment.
        view2131231454.setOnClickListener(null);
        view2131231454 = null;

        super.unbind();
    }
}
