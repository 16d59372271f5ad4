/*
 * Drives the inventory sheet-flow screens through the activity. Each test logs in and walks from
 * the inventory home to the flow list with openList, then acts on one sheet's form pages and
 * checks what the list and form show afterwards. The helpers share the activity and the top
 * fragment from AppTestBase. page switches the form's ViewPager and then returns the child
 * fragment at that index, so a page is fetched again after any navigation. text flattens visible
 * TextViews into one space-separated string, which the row and header checks match against and
 * which the stock-taking test reuses.
 */
package com.cyvenia.tablet.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cyvenia.tablet.AppTestBase;
import com.cyvenia.tablet.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Inventory sheet flows, from the inventory home screen against the server stand-in. */
public class InvSheetFlowTest extends AppTestBase {

    @Test
    public void listShowsFlowsSearchesAndOpensOnlyOwnTasks() throws Exception {
        ListView list = openList("inv", "inv123");
        // The count in the title matches the three rows that openList waits for.
        assertEquals("库存单据审批(3)", activity.getSupportActionBar().getTitle().toString());
        assertTrue(rowText(list, "CG-0801").contains("采购入库(CG01) CG-0801 待审核 数量: 1200.0 申请人: 管理员 供应商:华联化工"));
        // search submits through the action-bar SearchView, and this query leaves only XS-0802, as
        // the check on the next line waits for.
        search("销售");
        waitFor(() -> list.getCount() == 1);
        click(list, "XS-0802");
        // Tapping the row of a task held by another account shows this toast instead of opening
        // the sheet.
        assertEquals("这不是您的任务", lastToast());
        search("CG");
        // rowText returns an empty string while CG-0801 is filtered out, so this polls until the
        // new query brings it back.
        waitFor(() -> rowText(list, "CG-0801").length() > 0);
        click(list, "CG-0801");
        assertTrue(top() instanceof InvSheetFlowFormFragment);
    }

    @Test
    public void entryNotesAndActualQuantityAreStoredAndHeaderShowsTheSheet() throws Exception {
        click(openList("inv", "inv123"), "CG-0801");
        ListView entries = (ListView) find(page(0), R.id.list);
        // getChildAt only reaches rows that are already laid out; indexes 0 and 1 are the first
        // two entries of CG-0801.
        View first = entries.getChildAt(0);
        ((CheckBox) first.findViewById(R.id.cbx_confirmed)).performClick();
        ((EditText) entries.getChildAt(1).findViewById(R.id.input_note)).setText("少10个");
        // editQty commits 180, and the label switches to the actual-quantity wording checked next.
        editQty(first, "180");
        assertEquals("实际入库数量: 180.00", ((TextView) first.findViewById(R.id.text_qty)).getText().toString());
        // Saving returns to the list, so the checks after reopening read a freshly built form
        // rather than this one.
        page(0).onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        waitFor(() -> top() instanceof InvSheetFlowListFragment);

        // Reopening the sheet rebuilds its pages, so the checkbox, quantity and note below show
        // what the save kept.
        click((ListView) find(top(), R.id.list), "CG-0801");
        entries = (ListView) find(page(0), R.id.list);
        assertTrue(((CheckBox) entries.getChildAt(0).findViewById(R.id.cbx_confirmed)).isChecked());
        assertTrue(text(entries.getChildAt(0)).contains("入库数量: 180.00"));
        assertEquals("少10个", ((EditText) entries.getChildAt(1).findViewById(R.id.input_note)).getText().toString());
        // an actual quantity changed back to the stored count is kept too
        first = entries.getChildAt(0);
        // Editing to 150 and then back to 180 returns to the stored count; the exact match below
        // shows the label without the prefix it had after the first edit.
        editQty(first, "150");
        editQty(first, "180");
        assertEquals("入库数量: 180.00", ((TextView) first.findViewById(R.id.text_qty)).getText().toString());
        // page(1) is the header page; text skips hidden views, so only header fields that are
        // shown can match.
        String header = text(page(1).getView());
        // Passing the header text as the message prints the whole header if a field is missing.
        assertTrue(header, header.contains("单号 CG-0801") && header.contains("单据类型 入库") && header.contains("华联化工(SUP01)"));
    }

    @Test
    public void assigningAFlowMovesItToTheChosenAccount() throws Exception {
        click(openList("admin", "admin123"), "DB-0803");
        // The assign menu opens a SearchableSpinnerDialogFragment, which is then looked up by its
        // tag.
        page(0).onOptionsItemSelected(new RoboMenuItem(R.id.menu_assign));
        settle();
        SearchableSpinnerDialogFragment<?> picker = (SearchableSpinnerDialogFragment<?>)
                page(0).getParentFragmentManager().findFragmentByTag("fragment_searchable_spinner");
        ((SearchView) find(picker, R.id.input_search)).setQuery("inv", false);
        settle();
        ListView accounts = (ListView) find(picker, android.R.id.list);
        assertEquals(1, accounts.getAdapter().getCount());
        accounts.performItemClick(null, 0, 0);
        settle();
        // Choosing the account opens a note dialog, and answer fills it in and confirms it.
        answer("请复核");
        // Back on the list, the DB-0803 row names the chosen account; once reopened, the header
        // page shows the assignment with its note.
        waitFor(() -> top() instanceof InvSheetFlowListFragment && rowText((ListView) find(top(), R.id.list), "DB-0803").contains("当前分配给:inv"));
        click((ListView) find(top(), R.id.list), "DB-0803");
        assertTrue(text(page(1).getView()).contains("分配给赵仓管: 请复核"));
    }

    @Test
    public void submittingAnEventMovesTheFlowOnAndNeedsItsNote() throws Exception {
        click(openList("admin", "admin123"), "XS-0802");
        // Submitting lists the events that can be taken in a platform AlertDialog; text joins its
        // two items with trailing spaces.
        page(0).onOptionsItemSelected(new RoboMenuItem(R.id.menu_submit));
        settle();
        ListView events = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("执行完成 退回 ", text(events));
        // Index 1 picks the second event, the return, whose note is required below.
        events.performItemClick(null, 1, 1);
        settle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation warns that entries are still unconfirmed, and the test confirms anyway.
        assertEquals("提交后单据将生效, 还有明细未确认, 确定提交吗?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // An empty note is refused with a toast, and the retry uses whichever note dialog is now
        // the latest.
        answer("");
        assertEquals("请填写备注", lastToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        answer("数量不符");
        // After the return, the XS-0802 row shows the status text checked here, and its header
        // lists the return with its note.
        waitFor(() -> top() instanceof InvSheetFlowListFragment && rowText((ListView) find(top(), R.id.list), "XS-0802").contains("XS-0802 待审核"));
        click((ListView) find(top(), R.id.list), "XS-0802");
        assertTrue(text(page(1).getView()).contains("退回: 数量不符"));
    }

    /**
     * Logs in, picks a craft, opens inventory and then the sheet-flow list, and waits until all
     * three sheets are loaded, which the tests rely on.
     */
    private ListView openList(String user, String password) throws Exception {
        login(user, password);
        chooseCraft("装配");
        find(top(), R.id.btn_inventory).performClick();
        settle();
        find(top(), R.id.btn_inv_sheet_flow).performClick();
        settle();
        ListView list = (ListView) find(top(), R.id.list);
        waitFor(() -> list.getCount() == 3);
        return list;
    }

    /** Opens the row's quantity for editing, types the value and commits it. */
    private static void editQty(View row, String value) {
        // The first click on the edit icon makes the quantity editable, and the 500 ms idle lets
        // that settle before typing; the second click commits the value.
        row.findViewById(R.id.icon_edit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ((TextView) row.findViewById(R.id.text_qty)).setText(value);
        row.findViewById(R.id.icon_edit).performClick();
    }

    private void search(String query) throws Exception {
        ((SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).getActionView()).setQuery(query, true);
        settle();
    }

    /**
     * Returns the child fragment at the same index as the pager page just selected.
     */
    private Fragment page(int position) throws Exception {
        ((ViewPager) find(top(), R.id.pager)).setCurrentItem(position);
        settle();
        return top().getChildFragmentManager().getFragments().get(position);
    }

    /** Types the note into the shown note dialog and confirms it. */
    private void answer(String note) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(note);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * Clicks every row whose text contains the code, not only the first, then settles once. Rows
     * are built fresh through getView with no convertView, so rows off screen are searched too.
     */
    private void click(ListView list, String code) throws Exception {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text(list.getAdapter().getView(i, null, list)).contains(code)) list.performItemClick(null, i, i);
        }
        settle();
    }

    private static String rowText(ListView list, String code) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String row = text(list.getAdapter().getView(i, null, list));
            if (row.contains(code)) return row;
        }
        return "";
    }

    static String text(View v) {
        // Hidden views add nothing, so fields that are gone never match a check.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Each TextView adds its text plus one space; a row holding "成品仓 - FG01" and "(2)" gives
        // "成品仓 - FG01 (2) ", which is why the expected strings end with a space.
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder sb = new StringBuilder();
        // Groups recurse into their children in order; a view that is neither a TextView nor a
        // group yields an empty string.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
