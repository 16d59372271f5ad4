/*
 * Shows wastage reasons as a vertical, scrollable stack of rows, each with the reason text and an
 * editable count, and reads them back as new WastageReason objects. setWastageReasons fills the
 * rows and remembers the procedure node and craft. getWastageReasons walks the rows in order and
 * stamps each result with those two values, so it should follow a call to setWastageReasons.
 */
package com.cyvenia.tablet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.ProcedureNode;
import com.cyvenia.tablet.model.WastageReason;
import com.mirovio.lib.util.NumberUtil;
import com.mirovio.skeleton.util.SkeletonUtil;

import java.util.ArrayList;
import java.util.List;

public class WastageReasonView extends ScrollView {

    private ProcedureNode mProcedureNode;
    private String mCraft;

    private LinearLayout mContainer;
    /**
     * One LayoutParams instance shared by every row: full width, wrap height and a 10dp top
     * margin.
     */
    private LinearLayout.LayoutParams mFieldLayout;

    public WastageReasonView(Context context) {
        super(context);
        init();
    }

    public WastageReasonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WastageReasonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mContainer = new LinearLayout(SkeletonUtil.getStyledContext());
        mContainer.setOrientation(LinearLayout.VERTICAL);
        addView(mContainer);

        mFieldLayout = new LinearLayout.LayoutParams(-1, -2);
        mFieldLayout.topMargin = ViewUtil.dip2px(10f);
    }

    public void setWastageReasons(List<WastageReason> reasons, ProcedureNode node, String craft) {
        mProcedureNode = node;
        mCraft = craft;
        // Rows are appended after any already present; the container is not cleared first.
        for (WastageReason reason : reasons) {
            View detailView = View
                    .inflate(SkeletonUtil.getStyledContext(), R.layout.view_wastage_reason_detail, null);
            mContainer.addView(detailView, mFieldLayout);
            TextView reasonText = (TextView) detailView.findViewById(R.id.text_reason);
            reasonText.setText(reason.reason);
            EditText countInput = (EditText) detailView.findViewById(R.id.input_wastage_count);
            countInput.setText(Integer.toString(reason.count));
        }
    }

    public List<WastageReason> getWastageReasons() {
        // Rows that lack the reason view or the count view are skipped, so the result can be
        // shorter than the row count. Counts are parsed from the edited text with
        // NumberUtil.parseInt.
        List<WastageReason> reasons = new ArrayList<>(mContainer.getChildCount());
        for (int i=0; i<mContainer.getChildCount(); i++) {
            View detailView = mContainer.getChildAt(i);
            TextView reasonText = (TextView) detailView.findViewById(R.id.text_reason);
            EditText countInput = (EditText) detailView.findViewById(R.id.input_wastage_count);
            if (reasonText != null && countInput != null) {
                WastageReason reason = new WastageReason();
                reason.procedureNode = mProcedureNode;
                reason.craft = mCraft;
                reason.reason = reasonText.getText().toString();
                reason.count = NumberUtil.parseInt(countInput.getText().toString());
                reasons.add(reason);
            }
        }
        return reasons;
    }

}
