/*
 * Logs in as the inventory user and opens the work-order preparation list from the inventory
 * screen. It then checks the row text, the title count, search filtering and the pick
 * confirmation. Scanner results are fed straight into onActivityResult of the list fragment.
 */
package com.cyvenia.tablet.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import com.cyvenia.tablet.AppTestBase;
import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.WoPreparationTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Work-order preparation tasks from the inventory home screen against the server stand-in. */
public class WoPreparationTaskListTest extends AppTestBase {

    @Test
    public void pickingATaskStoresThePickAndScansAreChecked() throws Exception {
        login("inv", "inv123");
        chooseCraft("装配");
        find(top(), R.id.btn_inventory).performClick();
        settle();
        find(top(), R.id.btn_wo_preparation).performClick();
        settle();
        WoPreparationTaskListFragment tasks = (WoPreparationTaskListFragment) top();
        ListView list = (ListView) find(tasks, R.id.list);
        // waitFor polls until both tasks have arrived; only then does the title show the count of
        // 2 in parentheses.
        waitFor(() -> list.getCount() == 2);
        assertEquals("工单备料(2)", activity.getSupportActionBar().getTitle().toString());
        // a task whose work order has no sheet source shows no order number
        ((WoPreparationTask) list.getAdapter().getItem(0)).woEntry.workOrder.sheetSource = null;
        // The row is rebuilt through getView after the sheet source is nulled, so the order number
        // after 订单号: comes out empty.
        assertTrue(InvSheetFlowTest.text(list.getAdapter().getView(0, null, list)).contains("订单号:  备料数:"));
        ((SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).getActionView()).setQuery("LL-0851", true);
        waitFor(() -> list.getCount() == 1);
        assertEquals("P3001 | 50x30mm 银色 电池盖 工单号: WO-5109-01 订单号: PO-2024001 备料数: 100.00 成品: P2001 加工信息: 总装 ",
                InvSheetFlowTest.text(list));
        list.performItemClick(null, 0, 0);
        settle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定领取该备料任务吗?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Confirming the pick removes the task from the list and toasts the picked message.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getCount() == 0);
        assertEquals("已领取备料任务", lastToast());

        // the scanner's answer: a code of another kind, then the task just picked

        tasks.onActivityResult(1073741836, Activity.RESULT_OK, new Intent().putExtra("string_barcode_scan_result", "LL-0852"));
        assertEquals("不是有效的备料任务", lastToast());
        // After LL-0852, which gives the not-a-valid-task toast, wpt_851 names the task just
        // picked and opens a dialog saying task 851 has been picked.
        tasks.onActivityResult(1073741836, Activity.RESULT_OK, new Intent().putExtra("string_barcode_scan_result", "wpt_851"));
        settle();
        assertEquals("备料任务851已领料", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
