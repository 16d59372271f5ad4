/*
 * Walks one stock-taking task from the inventory home through to submission, then checks the
 * product's stock screen. The task list first shows locations with their task counts; once a
 * location is chosen it shows that location's products, and search is offered only at that level.
 * The count form refuses an empty quantity, accepts a count with waste and note after a confirm
 * dialog, and returns to the location's unfiltered list. The product info screen afterwards shows
 * the counted quantity.
 */
package com.cyvenia.tablet.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cyvenia.tablet.AppTestBase;
import com.cyvenia.tablet.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Stock taking from the inventory home screen against the server stand-in. */
public class InvStockTakingTaskTest extends AppTestBase {

    @Test
    public void countedQuantityIsSubmittedForATaskOfALocation() throws Exception {
        login("inv", "inv123");
        chooseCraft("装配");
        find(top(), R.id.btn_inventory).performClick();
        settle();
        find(top(), R.id.btn_inv_stock_taking_task).performClick();
        settle();
        InvStockTakingTaskListFragment tasks = (InvStockTakingTaskListFragment) top();
        ListView list = (ListView) find(tasks, R.id.list);
        // There are two locations at the top level, and search stays hidden until one is opened.
        waitFor(() -> list.getCount() == 2);
        assertEquals("成品仓 - FG01 (2) 原料仓 - RM01 (1) ", InvSheetFlowTest.text(list));
        assertFalse(search().isVisible());

        list.performItemClick(null, 0, 0);
        // Opening the first location lists its products and puts the location name in the
        // breadcrumb; the 2 in the title matches its product count.
        waitFor(() -> InvSheetFlowTest.text(list).contains("P1001"));
        assertTrue(search().isVisible());
        assertEquals("成品仓 ", InvSheetFlowTest.text(find(tasks, R.id.group_breadcrumb)));
        assertEquals("盘点任务(2)", activity.getSupportActionBar().getTitle().toString());
        ((SearchView) search().getActionView()).setQuery("P2001", true);
        // The 500 ms idle lets the delayed search run before the list is checked for a single row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> list.getCount() == 1);
        assertEquals("遥控器总成 RC-200 | P2001 单位:台 当前库存:40.00 ", InvSheetFlowTest.text(list));

        list.performItemClick(null, 0, 0);
        settle();
        Fragment form = top();
        EditText qty = (EditText) find(form, R.id.input_stock_qty);
        // The form starts from the current stock of 40 shown in the row.
        assertEquals("40.0", qty.getText().toString());
        // An emptied quantity fails validation with a toast, and the form stays open.
        qty.setText("");
        find(form, R.id.btn_submit).performClick();
        settle();
        assertEquals("填写有误, 请检查后重新提交", lastToast());
        qty.setText("36");
        ((EditText) find(form, R.id.input_note)).setText("破损4个");
        ((EditText) find(form, R.id.input_waste_qty)).setText("4");
        find(form, R.id.btn_submit).performClick();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // back on the location's tasks, unfiltered: the counted one is gone
        waitFor(() -> top() == tasks && InvSheetFlowTest.text(find(tasks, R.id.list)).contains("P1001"));
        assertEquals(1, ((ListView) find(tasks, R.id.list)).getCount());

        // Back leaves the location for the top level, where search is hidden again.
        tasks.onBackPressed();
        settle();
        assertFalse(search().isVisible());

        Bundle args = new Bundle();
        args.putString("obj_product_code", "P2001");
        // the stand-in's stock of the product now holds the counted quantity
        Fragment info = navigateTo("fragment_ng_product_info", args, Fragment.class);
        settle();
        ((ViewPager) find(info, R.id.pager)).setCurrentItem(1);
        settle();
        String stock = InvSheetFlowTest.text(info.getChildFragmentManager().getFragments().get(1).getView());
        assertTrue(stock, stock.contains("库存统计 成品仓(FG01) 36.00"));
    }

    private MenuItem search() {
        return shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search);
    }
}
