/*
 * Covers the completion form opened from a producing record. openCompletionForm logs in, starts
 * production on a machine and order with an optional alteration reason, returns to the producing
 * home and opens the newest record's completion form. The first test goes through wastage by
 * reason, warehouse and employee selection, the exceed-remainder dialog and the resulting stock-in
 * receipt. The second opens the wastage dialog for a machine with no wastage reasons.
 */
package com.cyvenia.tablet.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.view.WastageReasonView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class CompletionFormFragmentTest extends ProducingTestBase {

    /** Opens the completion form of a producing record just started on this machine and order. */
    private CompletionFormFragment openCompletionForm(String machine, String order, String reason) throws Exception {
        openProducingHome("admin", "admin123");
        ProducingFormFragment start = openStartForm(machine, order);
        // An alteration reason is chosen only when one is given; the repair-machine case passes
        // one.
        if (reason != null) select((Spinner) find(start, R.id.input_alter_reason), reason);
        submitProducingForm(start);
        backTo(ProducingHomeFragment.class);
        find(openNewestRecord(), R.id.btn_completion).performClick();
        settle();
        return (CompletionFormFragment) top();
    }

    /**
     * No employee is refused; wastage by reason, warehouse, employees from the department tree (removing
     * one after coming back reallocates the count); the count beyond the order goes to it after the exceed dialog; the
     * receipt shows in the QA-unfilled completion stock-in list.
     */
    @Test
    public void completionOfProducingRecord() throws Exception {
        CompletionFormFragment form = openCompletionForm("注塑机03", "加急", null);
        ((EditText) find(form, R.id.input_completion_count)).setText("320");
        idle();
        find(form, R.id.btn_submit).performClick();
        settle();
        // Submitting with no employee shows msg_no_completion_effort_detail as a toast and opens
        // no dialog.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.msg_no_completion_effort_detail)));
        assertEquals(null, dialog());

        find(form, R.id.input_wastage_count).performClick();
        settle();
        ViewGroup reasons = (ViewGroup) first(dialog().getWindow().getDecorView(), WastageReasonView.class).getChildAt(0);
        // Both wastage reasons start at 0; entering 3 and 2 gives the wastage count of 5 that the
        // form shows later.
        assertEquals("飞边 0 变形 0 ", viewText(reasons));
        ((EditText) reasons.getChildAt(0).findViewById(R.id.input_wastage_count)).setText("3");
        ((EditText) reasons.getChildAt(1).findViewById(R.id.input_wastage_count)).setText("2");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        find(form, R.id.input_warehouse).performClick();
        settle();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_searchable_spinner");
        clickRow(picker.getDialog().findViewById(android.R.id.list), "FG02");

        find(form, R.id.btn_add_employee).performClick();
        settle();
        EmployeeSelectionFragment employees = (EmployeeSelectionFragment) top();
        waitFor(() -> viewText(employees.getView()).contains("生产部"));
        clickText(employees.getView(), "生产部");
        clickText(employees.getView(), "注塑车间");
        waitFor(() -> viewText(employees.getView()).contains("李四"));
        ((CheckBox) ((View) withText(employees.getView(), "注塑车间").getParent()).findViewById(R.id.tree_node_selector)).setChecked(true);
        employees.onOptionsItemSelected(new RoboMenuItem(R.id.menu_select));
        idle();
        ViewGroup effort = (ViewGroup) find(form, R.id.group_effort_detail);
        assertEquals("张三(注塑车间) 完工数: 160 李四(注塑车间) 完工数: 160 ", viewText(effort));
        // Removing the second employee gives all 320 back to the one who is left.
        effort.getChildAt(1).findViewById(R.id.btn_remove).performClick();
        settle();
        assertEquals("张三(注塑车间) 完工数: 320 ", viewText(effort));
        String shown = viewText(form.getView());
        assertTrue(shown, shown.contains("入库仓库 FG02 完工数量 320 损耗数量 5 "));

        find(form, R.id.btn_submit).performClick();
        settle();
        // After confirming the submit, 320 against an order remainder of 300 brings up the dialog
        // reporting an excess of 20.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> dialog() != null);
        assertTrue(message(dialog()).startsWith("本次填报数量超出未完数量20个"));
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        // After the negative button the order row shows remainder 300 with completion 320, and the
        // form is submitted again.
        assertEquals("SO-0108 剩余数: 300 完工数: 320 ", viewText(find(form, R.id.group_order_detail)));
        find(form, R.id.btn_submit).performClick();
        settle();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> top() instanceof ProducingRecordListFragment);

        backTo(StartFragment.class);
        find(top(), R.id.btn_inspect).performClick();
        settle();
        find(top(), R.id.btn_receive).performClick();
        settle();
        ListView flows = (ListView) find(top(), R.id.list);
        waitFor(() -> flows.getCount() > 0);
        // The receipt is found in QC's receive list by its warehouse FG02 and shows product P1002,
        // the employee and 320.
        clickRow(flows, "FG02 ");
        String receipt = viewText(top().getView());
        assertTrue(receipt, receipt.contains("P1002") && receipt.contains("张三") && receipt.contains("320"));
    }

    /** The wastage dialog opens, empty, for a machine without wastage reasons (it used to crash on get(0)). */
    @Test
    public void wastageDialogWithoutReasons() throws Exception {
        CompletionFormFragment form = openCompletionForm("注塑机04(维修)", "维修机台", "原机台故障");
        find(form, R.id.input_wastage_count).performClick();
        settle();
        // With no reasons the wastage view is empty, and confirming sets the wastage count to 0.
        assertEquals("", viewText(first(dialog().getWindow().getDecorView(), WastageReasonView.class)));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("0", ((EditText) find(form, R.id.input_wastage_count)).getText().toString());
    }
}
