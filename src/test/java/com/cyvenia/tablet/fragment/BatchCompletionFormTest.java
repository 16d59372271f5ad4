/*
 * Runs the batch completion form opened from an assemble schedule row. It picks an employee,
 * checks each checked row against its node's remaining count, and submits back to the schedule,
 * where the row's remainder drops by the submitted amount.
 */
package com.cyvenia.tablet.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvenia.tablet.R;

import org.junit.Test;

/** Batch completion from an assemble schedule (装配). */
public class BatchCompletionFormTest extends ProducingJobsSupport {

    @Test
    public void checkedRowsAreCheckedAgainstRemainderAndSubmittedForTheSchedule() throws Exception {
        openProducingHome("prod", "prod123", "装配");
        click(R.id.btn_assemble_schedule);
        tapRow("PO-2024001");
        tapRow("P2001", "|180|");
        BatchCompletionFormFragment form = (BatchCompletionFormFragment) top();
        click(R.id.input_employee);
        pickEmployee("王五", "生产部", "装配车间");
        assertEquals("王五", ((TextView) find(form, R.id.input_employee)).getText().toString());

        View row = find(form, 601);
        TextView count = row.findViewById(R.id.input_completion_count);
        ((CheckBox) row.findViewById(R.id.input_enabled)).setChecked(true);
        click(R.id.btn_submit);
        assertEquals("完工数量必须大于0", String.valueOf(count.getError()));
        assertEquals(activity.getString(R.string.msg_validation_failed), lastToast());

        count.setText("90");
        click(R.id.btn_submit);
        // Entering 90 gives an excess of 10 in the message, so this node's remainder is 80; after
        // confirming, the test resubmits on the same form with a smaller count.
        assertEquals("总装 前段装配 完工数量超出未完数量10.0个, 该工序不允许超产.", dialogMessage());
        yes();

        count.setText("30");
        click(R.id.btn_submit);
        yes();
        // Submitting 30 takes the P2001 row's remainder column from 180 to 150.
        waitFor(() -> top() instanceof AssembleScheduleFragment && row("P2001", "|150|") >= 0);
    }

    @Test
    public void wastageDialogOpensForANodeWithoutReasons() throws Exception {
        openProducingHome("prod", "prod123", "装配");
        click(R.id.btn_assemble_schedule);
        tapRow("PO-2024002");
        tapRow("P2001");
        TextView wastage = find(top(), 606).findViewById(R.id.input_wastage_count);
        wastage.performClick();
        settle();
        // Confirming the empty wastage dialog leaves the wastage count at 0.
        yes();
        assertEquals("0", wastage.getText().toString());
    }
}
