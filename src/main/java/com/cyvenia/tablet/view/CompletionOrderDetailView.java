/*
 * Shows and collects the completion count for one scheduling order. setSchedulingOrder stores the
 * order, shows its code and remaining quantity, and resets the count display to 0.
 * setCompletionCount and setOverfilled update the display afterwards. getCompletionDetail builds a
 * CompletionDetail from the stored order, a caller-supplied machine and the count read back from
 * the text view. It needs setSchedulingOrder to have been called first, or the detail carries a
 * null order.
 */
package com.cyvenia.tablet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.CompletionDetail;
import com.cyvenia.tablet.model.Machine;
import com.cyvenia.tablet.model.SchedulingOrder;
import com.mirovio.lib.util.NumberUtil;
import com.mirovio.skeleton.util.SkeletonUtil;

public class CompletionOrderDetailView extends FrameLayout {

    @BindView(R.id.text_scheduling_order_code)
    TextView vSchedulingOrderCodeText;

    @BindView(R.id.text_remaining_count)
    TextView vRemainingCountText;

    @BindView(R.id.text_order_completion_count)
    TextView vOrderCompletionCountText;

    @BindView(R.id.img_overfilled)
    ImageView vOverFilledImg;

    /**
     * Set by setSchedulingOrder; null until then.
     */
    private SchedulingOrder mSchedulingOrder;

    public CompletionOrderDetailView(Context context) {
        super(context);
        init();
    }

    public CompletionOrderDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompletionOrderDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(SkeletonUtil.getStyledContext())
                .inflate(R.layout.view_completion_order_detail, this);
        ButterKnife.bind(this, this);
    }

    public void setSchedulingOrder(SchedulingOrder schedulingOrder) {
        mSchedulingOrder = schedulingOrder;
        vSchedulingOrderCodeText.setText(schedulingOrder.code);
        vRemainingCountText.setText(Integer.toString(schedulingOrder.getRemainingQty()));

        // Each newly assigned order starts at a count of 0, so the previous order's count does not
        // carry over.
        vOrderCompletionCountText.setText("0");
    }

    public SchedulingOrder getSchedulingOrder() {
        return mSchedulingOrder;
    }

    public void setCompletionCount(int count) {
        vOrderCompletionCountText.setText(Integer.toString(count));
    }

    public void setOverfilled(boolean overfilled) {
        // INVISIBLE rather than GONE keeps the icon's space, so the surrounding layout does not
        // shift when the flag toggles.
        vOverFilledImg.setVisibility(overfilled ? VISIBLE : INVISIBLE);
    }

    public CompletionDetail getCompletionDetail(Machine defaultMachine) {

        CompletionDetail completionDetail = new CompletionDetail();
        completionDetail.schedulingOrder = mSchedulingOrder;
        completionDetail.machine = defaultMachine;
        // The count is parsed back from the displayed text, so it is whatever setCompletionCount,
        // or setSchedulingOrder's 0, last wrote. For example, after setCompletionCount(12) the
        // detail carries 12.
        completionDetail.completionCount = NumberUtil.parseInt(vOrderCompletionCountText.getText().toString());
        return completionDetail;
    }
}
