/*
 * Exercises the producing record form from the injection-moulding home through ProducingTestBase
 * helpers. One test starts production on a machine other than the planned one, another sends the
 * first and last inspections and then edits the record, and the third edits the record's material
 * usage in its own form. Each test ends by reopening the record and checking the stored values
 * through viewText.
 */
package com.cyvenia.tablet.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvenia.tablet.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class ProducingFormFragmentTest extends ProducingTestBase {

    /** Another machine than planned needs a reason; the stand-in's duplicate (4022) is asked, then forced. */
    @Test
    public void startProducingOnAnotherMachine() throws Exception {
        openProducingHome("prod", "prod123");
        ProducingFormFragment form = openStartForm("注塑机01", "M1");
        // Choosing an actual machine other than the planned one makes the alter reason required.
        select((Spinner) find(form, R.id.input_actual_machine), "注塑机02");
        find(form, R.id.btn_submit).performClick();
        settle();
        assertEquals(activity.getString(R.string.msg_validation_failed), lastToast());
        Spinner reason = (Spinner) find(form, R.id.input_alter_reason);
        // The reason error is set on the spinner's selected view, and no dialog has been shown
        // yet.
        assertEquals("实际生产机台与计划不符，请选择调整机台原因", ((TextView) reason.getSelectedView()).getError().toString());
        assertNull(dialog());

        select(reason, "计划调整");
        find(form, R.id.btn_submit).performClick();
        settle();
        // The duplicate message comes in a second dialog only after the reply, so it is polled for
        // before being accepted.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> dialog() != null);
        assertEquals(activity.getString(R.string.msg_duplicate_producing), message(dialog()));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> top() instanceof ProducingFragment);

        backTo(ProducingHomeFragment.class);
        String saved = viewText(openNewestRecord().getView());
        // The saved record keeps the planned machine code next to the actual machine and its
        // reason.
        assertTrue(saved, saved.contains("排产机台 ZS-01 ") && saved.contains("实际机台 注塑机02 换机原因 计划调整 "));
    }

    /** First and last inspection requests, then edit mode, kept by the stand-in. */
    @Test
    public void producingRecordInspectionsAndEdit() throws Exception {
        openProducingHome("admin", "admin123");
        submitProducingForm(openStartForm("注塑机02", "未发布"));
        backTo(ProducingHomeFragment.class);
        ProducingFormFragment form = openNewestRecord();
        find(form, R.id.btn_submit_first_inspect).performClick();
        // Each inspection button hides once its request has gone through.
        waitFor(() -> !find(form, R.id.btn_submit_first_inspect).isShown());
        find(form, R.id.btn_submit_last_inspect).performClick();
        waitFor(() -> !find(form, R.id.btn_submit_last_inspect).isShown());

        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit));
        settle();
        // In edit mode the completion button is hidden.
        assertFalse(find(form, R.id.btn_completion).isShown());
        select((Spinner) find(form, R.id.input_procedure_duty), "夜班");
        submitProducingForm(form);

        activity.onBackPressed();
        settle();
        ListView list = (ListView) find(top(), R.id.list);
        waitFor(() -> list.getCount() > 0);
        // The newest record is the row at index 0 and shows that its first inspection was
        // submitted.
        assertTrue(rowText(list, 0).contains("注塑机02 首检已提交 "));
        clickRow(list, rowText(list, 0));
        String saved = viewText(top().getView());
        assertTrue(saved, saved.contains("责任部门 夜班 ") && saved.contains("末检 末检已提交 "));
    }

    /** The material-usage row of a new producing record is edited in its own form and stored with the record. */
    @Test
    public void materialUsageRecordInForm() throws Exception {
        openProducingHome("prod", "prod123");
        ProducingFormFragment form = openStartForm("注塑机01", "M1");
        clickText(find(form, R.id.group_material_usage), "生产用料: PP 聚丙烯 本色");
        MaterialUsageFormFragment usage = (MaterialUsageFormFragment) top();
        TextView qty = (TextView) find(usage, R.id.input_material_qty);
        // A negative quantity is refused with a field error; 12.5 then saves and returns to the
        // producing form.
        qty.setText("-1");
        find(usage, R.id.btn_save).performClick();
        settle();
        assertEquals(activity.getString(R.string.msg_validation_failed), lastToast());
        assertEquals("投入用量不小于等于0", qty.getError().toString());
        qty.setText("12.5");
        find(usage, R.id.btn_save).performClick();
        settle();
        assertEquals(form, top());
        submitProducingForm(form);

        backTo(ProducingHomeFragment.class);
        ProducingFormFragment record = openNewestRecord();
        record.onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit));
        settle();
        // The usage row shows the stored quantity with its kg unit after the material.
        assertEquals("生产用料: PP 聚丙烯 本色(12.5kg) ", viewText(find(record, R.id.group_material_usage)));
    }
}
