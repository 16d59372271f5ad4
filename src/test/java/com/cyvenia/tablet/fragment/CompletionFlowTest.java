/*
 * Walks completion stock-in flows through the QC, producing and inventory roles. openList logs in
 * as a role and opens one of its flow lists, loaded waits for that list's refresh to end, and open
 * picks a flow by its code. withMemo and backOnList follow an action until the list is back and
 * reloaded. Each test hands a flow from role to role and checks that it leaves one list and shows
 * up, with its note and count, in the next. The last test covers the list's craft, location,
 * search and scan filters and the location saved in user preferences.
 */
package com.cyvenia.tablet.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.cyvenia.tablet.AppTestBase;
import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.CompletionFlow;
import com.cyvenia.tablet.model.InvLocation;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Completion stock-in flows through the QC, producing and inventory home screens. */
public class CompletionFlowTest extends AppTestBase {

    /** Logs in (logging the last user out on the start screen), picks the craft and opens a flow list. */
    private CompletionFlowListFragment openList(String user, String craft, int tile, int homeBtn) throws Exception {
        while (activity.getFragmentNavigator().goBack()) settle();
        // When a user is still logged in, the logout menu item and the tile are used to get back
        // to the login screen first.
        if (!(top() instanceof LoginFragment)) {
            top().onOptionsItemSelected(new RoboMenuItem(R.id.menu_logout));
            settle();
            find(top(), tile).performClick();
        }
        ShadowToast.reset();
        // Each test user's password is its name followed by 123, as with qc and qc123.
        login(user, user + "123");
        chooseCraft(craft);
        // The tile is tapped again after login to reach that role's home screen, where homeBtn
        // opens the flow list.
        find(top(), tile).performClick();
        settle();
        find(top(), homeBtn).performClick();
        return loaded(top());
    }

    private CompletionFlowListFragment loaded(final Fragment list) throws Exception {
        settle();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !((SwipyRefreshLayout) find(list, R.id.refresh)).isRefreshing();
            }
        });
        return (CompletionFlowListFragment) list;
    }

    private static List<String> codes(Fragment list) {
        ListView lv = list.getView().findViewById(R.id.list);
        List<String> out = new ArrayList<>();
        // Codes come from the adapter items rather than from row views, so rows not yet laid out
        // are included.
        for (int i = 0; i < lv.getCount(); i++) out.add(((CompletionFlow) lv.getItemAtPosition(i)).code);
        return out;
    }

    private CompletionFlowFormFragment open(Fragment list, String code) throws Exception {
        ListView lv = list.getView().findViewById(R.id.list);
        int pos = codes(list).indexOf(code);
        // The click position is the code's index among the adapter items; the assertion below
        // checks that the opened form is for that code.
        lv.performItemClick(null, pos, pos);
        settle();
        CompletionFlowFormFragment form = (CompletionFlowFormFragment) top();
        assertEquals(code, text(form, R.id.text_flow_code));
        return form;
    }

    private String text(Fragment f, int id) {
        return ((TextView) find(f, id)).getText().toString();
    }

    private void assertShown(Fragment f, int... ids) {
        for (int id : ids) assertEquals(View.VISIBLE, find(f, id).getVisibility());
    }

    /** Taps an action whose memo dialog follows, types the memo and confirms; back on the list. */
    private CompletionFlowListFragment withMemo(Fragment form, int btn, String memo) throws Exception {
        find(form, btn).performClick();
        settle();
        // The memo dialog is taken as the latest dialog shown, and its text field uses
        // android.R.id.edit.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(memo);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return backOnList();
    }

    private CompletionFlowListFragment backOnList() throws Exception {
        // Actions return to the list asynchronously, so this waits for a list on top and then for
        // its reload.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return top() instanceof CompletionFlowListFragment;
            }
        });
        return loaded(top());
    }

    /** Receive and accept, stock-in (0 refused), confirm: WG761 from status 0 to closed. */
    @Test
    public void receiptGoesFromQaThroughStockInToProductionConfirm() throws Exception {
        CompletionFlowListFragment list = openList("qc", "注塑", R.id.btn_inspect, R.id.btn_receive);
        // WG762 is missing from the receive list but appears in the checking list below.
        assertFalse(codes(list).contains("WG762"));
        CompletionFlowFormFragment form = open(list, "WG761");
        assertShown(form, R.id.btn_qa_accept, R.id.btn_qa_reject);
        assertEquals(View.GONE, find(form, R.id.group_stock_in_count).getVisibility());
        // Receiving takes WG761 out of the receive list; it is then found in the checking list.
        find(form, R.id.btn_receive).performClick();
        assertFalse(codes(backOnList()).contains("WG761"));
        activity.getFragmentNavigator().goBack();
        settle();
        find(top(), R.id.btn_checking).performClick();
        list = loaded(top());
        assertTrue(codes(list).containsAll(Arrays.asList("WG761", "WG762")));
        assertFalse(codes(withMemo(open(list, "WG761"), R.id.btn_qa_accept, "外观合格")).contains("WG761"));

        list = openList("inv", "注塑", R.id.btn_inventory, R.id.btn_stock_in);
        form = open(list, "WG768");
        // For WG768 the inventory form hides both stock-in and reject, while WG761 shows them
        // after QA acceptance.
        assertEquals(View.GONE, find(form, R.id.btn_stock_in).getVisibility());
        assertEquals(View.GONE, find(form, R.id.btn_qa_reject).getVisibility());
        activity.getFragmentNavigator().goBack();
        form = open(loaded(top()), "WG761");
        assertShown(form, R.id.btn_stock_in, R.id.btn_qa_reject);
        // The memo typed at QA acceptance comes back as the note.
        assertEquals("外观合格", text(form, R.id.text_note));
        EditText count = (EditText) find(form, R.id.text_stock_in_count);
        // The count is prefilled with 300; 0 is refused with a field error and the form stays on
        // top, then 290 is accepted.
        assertEquals("300", count.getText().toString());
        count.setText("0");
        find(form, R.id.btn_stock_in).performClick();
        settle();
        assertEquals("入库数量不能小于或等于0", count.getError().toString());
        assertTrue(top() == form);
        count.setText("290");
        find(form, R.id.btn_stock_in).performClick();
        assertFalse(codes(backOnList()).contains("WG761"));

        list = openList("prod", "注塑", R.id.btn_producing, R.id.btn_stock_in_confirm);
        form = open(list, "WG761");
        // Production sees the 290 that was stocked in, not the 300 first offered.
        assertEquals("290", text(form, R.id.text_stock_in_count));
        assertShown(form, R.id.btn_need_recheck);
        assertFalse(codes(withMemo(form, R.id.btn_confirm, "数量无误")).contains("WG761"));
    }

    /** Reject with a memo, then production confirms the rejection: the by-container form is reset to status 0. */
    @Test
    public void qaRejectionIsConfirmedByProduction() throws Exception {
        CompletionFlowListFragment list = openList("qc", "装配", R.id.btn_inspect, R.id.btn_receive);
        assertFalse(codes(withMemo(open(list, "WG767"), R.id.btn_qa_reject, "缺料")).contains("WG767"));

        list = openList("prod", "装配", R.id.btn_producing, R.id.btn_qa_confirm);
        CompletionFlowFormFragment form = open(list, "WG767");
        assertEquals("缺料", text(form, R.id.text_note));
        find(form, R.id.btn_reject_confirm).performClick();
        list = backOnList();
        // Confirming the rejection shows an alert with msg_completion_form_reset, and WG767 later
        // shows up again in QC's receive list.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.msg_completion_form_reset),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertFalse(codes(list).contains("WG767"));

        list = openList("qc", "装配", R.id.btn_inspect, R.id.btn_receive);
        assertTrue(codes(list).contains("WG767"));
    }

    /** Production asks for a recheck with a memo, inventory rechecks the count and the receipt leaves the lists. */
    @Test
    public void productionAsksForRecheckAndInventoryRechecks() throws Exception {
        CompletionFlowListFragment list = openList("prod", "注塑", R.id.btn_producing, R.id.btn_stock_in_confirm);
        assertFalse(codes(withMemo(open(list, "WG765"), R.id.btn_need_recheck, "少了2件")).contains("WG765"));

        list = openList("inv", "注塑", R.id.btn_inventory, R.id.btn_stock_in_confirm);
        List<String> names = new ArrayList<>();
        SearchableSpinnerDialogFragment<?> dialog = picker(list, names);
        // The picker lists the all-locations entry first and then the synced locations; searching
        // RM leaves one row.
        assertEquals(Arrays.asList("全部库位", "成品仓", "半成品仓"), names);
        ((SearchView) dialog.getView().findViewById(R.id.input_search)).setQuery("RM", false);
        settle();
        assertEquals(1, ((ListView) dialog.getView().findViewById(android.R.id.list)).getCount());
        dialog.getDialog().cancel();
        settle();
        CompletionFlowFormFragment form = open(list, "WG765");
        assertEquals("少了2件", text(form, R.id.text_note));
        EditText count = (EditText) find(form, R.id.text_stock_in_count);
        // The recheck form prefills 200, and 198 is stocked in after the recheck memo.
        assertEquals("200", count.getText().toString());
        count.setText("198");
        find(form, R.id.btn_stock_in).performClick();
        assertFalse(codes(backOnList()).contains("WG765"));

        list = openList("prod", "注塑", R.id.btn_producing, R.id.btn_stock_in_confirm);
        assertFalse(codes(list).contains("WG765"));
    }

    /** The list's all-craft toggle, location picker (kept in the user's preferences), search and scan. */
    @Test
    public void listFiltersByCraftLocationSearchAndScan() throws Exception {
        CompletionFlowListFragment list = openList("admin", "注塑", R.id.btn_inventory, R.id.btn_stock_in);
        // With craft 注塑 only WG768 shows; choosing the all-craft entry in the location picker adds
        // WG764.
        assertEquals(Arrays.asList("WG768"), codes(list));
        pickLocation(list, activity.getString(R.string.label_all_craft));
        assertEquals(Arrays.asList("WG768", "WG764"), codes(list));

        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).getActionView();
        // Submitting the query P2001 narrows the list to WG764.
        search.setQuery("P2001", true);
        assertEquals(Arrays.asList("WG764"), codes(loaded(list)));

        list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_scan_qrcode));
        settle();
        // A 280x80 Code 128 pattern for P1001 is drawn at x 60 to 339 and y 160 to 239 of a white
        // 400x400 bitmap, leaving a white margin on every side.
        BitMatrix bars = new Code128Writer().encode("P1001", BarcodeFormat.CODE_128, 280, 80);
        Bitmap frame = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.WHITE);
        for (int x = 0; x < bars.getWidth(); x++)
            for (int y = 0; y < bars.getHeight(); y++)
                if (bars.get(x, y)) frame.setPixel(60 + x, 160 + y, Color.BLACK);
        ((BarCodeScanFragment) top()).getCameraScan().analyzeFrame(frame);
        // A decoded scan returns to the list, which is then filtered by P1001 to WG768.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return top() instanceof CompletionFlowListFragment;
            }
        });
        assertEquals(Arrays.asList("WG768"), codes(loaded(list)));

        pickLocation(list, "成品仓");
        assertEquals(Arrays.asList("WG764"), codes(list));
        // The chosen location is stored by its code in the user's preferences; reopening the list
        // shows 成品仓 again as the menu title.
        assertEquals("FG01", LoginState.getInstance().getUserPreferences().getString("long_selected_inv_location_code", null));
        activity.getFragmentNavigator().goBack();
        settle();
        find(top(), R.id.btn_stock_in).performClick();
        list = loaded(top());
        assertEquals("成品仓", shadowOf(activity).getOptionsMenu().findItem(R.id.menu_inventory).getTitle().toString());
        assertEquals(Arrays.asList(), codes(list));

        // a saved location that the last sync no longer holds falls back to all locations
        LoginState.getInstance().getUserPreferences().edit().putString("long_selected_inv_location_code", "FG09").apply();
        activity.getFragmentNavigator().goBack();
        settle();
        find(top(), R.id.btn_stock_in).performClick();
        assertEquals(Arrays.asList("WG768"), codes(loaded(top())));
    }

    private SearchableSpinnerDialogFragment<?> picker(CompletionFlowListFragment list, List<String> names) throws Exception {
        list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_inventory));
        settle();
        // The picker is a dialog fragment found by its tag; names are read in order from its
        // adapter items.
        SearchableSpinnerDialogFragment<?> dialog = (SearchableSpinnerDialogFragment<?>) list.getFragmentManager()
                .findFragmentByTag("fragment_searchable_spinner");
        ListView picker = dialog.getView().findViewById(android.R.id.list);
        for (int i = 0; i < picker.getCount(); i++) names.add(((InvLocation) picker.getItemAtPosition(i)).name);
        return dialog;
    }

    private void pickLocation(CompletionFlowListFragment list, String name) throws Exception {
        List<String> names = new ArrayList<>();
        ListView picker = picker(list, names).getView().findViewById(android.R.id.list);
        // Picks by position in the names list and waits for the flow list to reload.
        int i = names.indexOf(name);
        picker.performItemClick(null, i, i);
        loaded(list);
    }
}
