/*
 * Displays one CompletionFlowEntry as a list row. Construction inflates the row layout into this
 * FrameLayout and binds the four text views. After that, setCompletionFlowEntry copies the entry's
 * product code, name, spec and completion count into them.
 */
package com.cyvenia.tablet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.CompletionFlowEntry;
import com.mirovio.skeleton.util.SkeletonUtil;

public class CompletionFlowEntryView extends FrameLayout {

    @BindView(R.id.text_product_code)
    TextView vProductCodeText;

    @BindView(R.id.text_product_name)
    TextView vProductNameText;

    /**
     * Despite the id, this view shows the entry's productSpec.
     */
    @BindView(R.id.text_completion_date)
    TextView vProductSpecText;

    @BindView(R.id.text_submit_qty)
    TextView vSubmitQtyText;

    public CompletionFlowEntryView(Context context) {
        super(context);
        init();
    }

    public CompletionFlowEntryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompletionFlowEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout is inflated with the shared styled context from SkeletonUtil rather than the
        // constructor's context, so its theme comes from there.
        LayoutInflater inflater = LayoutInflater.from(SkeletonUtil.getStyledContext());
        inflater.inflate(R.layout.list_item_completion_stock_in_receipt, this);
        // Binding must follow inflation, because the @BindView ids exist only once the layout has
        // been added to this view.
        ButterKnife.bind(this, this);

    }

    public void setCompletionFlowEntry(CompletionFlowEntry completionFlowEntry) {
        vProductCodeText.setText(completionFlowEntry.productCode);
        vProductNameText.setText(completionFlowEntry.productName);
        vProductSpecText.setText(completionFlowEntry.productSpec);
        // Integer.toString is needed because setText(int) would treat the count as a string
        // resource id.
        vSubmitQtyText.setText(Integer.toString(completionFlowEntry.completionCount));
    }
}
