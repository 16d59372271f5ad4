/*
 * Shows one InvStatistic as a row. The location name is followed by its code in parentheses, and
 * the quantity is formatted to two decimals. The quantity is coloured green when the statistic
 * counts as available and gray otherwise.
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
import com.cyvenia.tablet.model.InvStatistic;
import com.mirovio.lib.util.NumberUtil;
import com.mirovio.skeleton.util.SkeletonUtil;

public class InvStatisticView extends FrameLayout {

    @BindView(R.id.text_warehouse)
    TextView vWarehouseEdit;

    @BindView(R.id.text_qty)
    TextView vQtyText;

    public InvStatisticView(Context context) {
        super(context);
        init();
    }

    public InvStatisticView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InvStatisticView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(SkeletonUtil.getStyledContext())
                .inflate(R.layout.view_inv_statistic, this);
        ButterKnife.bind(this);
    }

    public void setInvStatistic(InvStatistic invStatistic) {
        // For example, name A1 and code 03 give "A1(03)". Null fields appear as the text "null"
        // through string concatenation.
        vWarehouseEdit.setText(invStatistic.invLocationName+"("+ invStatistic.invLocationCode +")"  );
        // The "0.00" pattern asks for two decimal places.
        vQtyText.setText(NumberUtil.format(invStatistic.qty, "0.00"));
        vQtyText.setTextColor(
                getResources().getColor(invStatistic.countAsAvailable ? R.color.text_green : R.color.text_gray)
        );
    }

}
