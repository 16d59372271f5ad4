/*
 * Drives the product info screens against StubServer. The flow goes from the inventory home into
 * NGProductListFragment, picks a source row (品号, work orders with their BOM, warehouse locations),
 * searches or drills down, and checks the five ProductInfoFragment tabs. One test reports an NG
 * data error from the basic tab and checks the stored report; another recreates the activity while
 * StubServer's lock holds back a product lookup. The texts and report helpers are shared with
 * ProductPhotoTest.
 */
package com.cyvenia.tablet.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cyvenia.tablet.AppTestBase;
import com.cyvenia.tablet.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.StubServer;

/** Product info from the inventory home, and an NG data error reported from it. */
public class ProductInfoTest extends AppTestBase {

    /**
     * Searches the 品号 source by product name, then checks each of the five tabs and the error
     * report in turn.
     */
    @Test
    public void searchProductThenBrowseInfoTabsAndReportNgDataError() throws Exception {
        settle();
        login("admin", "admin123");
        chooseCraft("注塑");
        find(top(), R.id.btn_inventory).performClick();
        settle();
        find(top(), R.id.btn_product_info).performClick();
        settle();
        NGProductListFragment list = (NGProductListFragment) top();
        final ListView rows = (ListView) find(list, R.id.list);
        // Reads the laid-out child at 2, so the 品号 row must be on screen; this texts() trims, so a
        // single-text row compares equal to its bare text.
        assertEquals("品号", texts(rows.getChildAt(2)));
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        settle();
        // The SearchView is found anywhere in the window's decor view, and submitting with true
        // fires the submit listener.
        find(activity.getWindow().getDecorView(), SearchView.class).setQuery("遥控器前壳", true);
        // Moves the clock 500 ms on so that any search posted with a delay up to that long runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both the adapter count and the laid-out children must be 1, so the list has been
                // filled and laid out again, not just given new data.
                return rows.getAdapter().getCount() == 1 && rows.getChildCount() == 1;
            }
        });
        assertTrue(texts(rows.getChildAt(0)).contains("P1001"));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        settle();

        ProductInfoFragment info = (ProductInfoFragment) top();
        ViewPager pager = (ViewPager) find(info, R.id.pager);
        // Each tab() call switches the pager first, so the tabs are read one at a time in index
        // order.
        String basic = texts(tab(info, pager, 0).getView());
        assertTrue(basic, basic.contains("P1001") && basic.contains("遥控器前壳") && basic.contains("120x45mm"));
        String stock = texts(tab(info, pager, 1).getView());
        assertTrue(stock, stock.contains("800") && stock.contains("1.2")
                && stock.contains("成品仓(FG01)") && stock.contains("不良品仓(NG01)"));
        // Tabs 2 to 4 fill their lists later, so waitRows waits for laid-out rows before the text
        // is read.
        assertTrue(texts(waitRows(tab(info, pager, 2))).contains("RK-0001"));
        String transit = texts(waitRows(tab(info, pager, 3)));
        assertTrue(transit, transit.contains("WO-1001") && transit.contains("WO-1002"));
        assertTrue(texts(waitRows(tab(info, pager, 4))).contains("WO-5109-01"));

        // an empty note is refused, a note is filed on the stand-in with source 4
        Fragment basicTab = tab(info, pager, 0);
        // With an empty note only a toast is expected; the note check further down finds no report
        // until the second call.
        reportNgDataError(basicTab, "");
        assertEquals(activity.getString(R.string.msg_error_note_is_required), lastToast());
        reportNgDataError(basicTab, "规格有误");
        // The report reaches StubServer asynchronously, so its stored errorReports are polled for
        // the note.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return report("规格有误") != null;
            }
        });
        JsonObject report = report("规格有误");
        assertEquals(4, report.get("source").getAsInt());
        // The product is checked by its id as StubServer stores it, not by its code.
        assertEquals(401, report.getAsJsonObject("product").get("id").getAsLong());
    }

    /**
     * Source rows are taken by position: row 0 opens the work orders, row 0 again opens the first
     * order's BOM, and row 1 of the sources opens the locations.
     */
    @Test
    public void workOrderBomAndWarehouseSourcesListTheirProducts() throws Exception {
        settle();
        login("inv", "inv123");
        chooseCraft("注塑");
        find(top(), R.id.btn_inventory).performClick();
        settle();
        find(top(), R.id.btn_product_info).performClick();
        settle();
        ListView rows = (ListView) find(top(), R.id.list);
        String orders = pick(rows, 0);
        assertTrue(orders, orders.contains("WO-5109-01") && orders.contains("WO-5109-02") && !orders.contains("WO-1001"));
        // The same ListView serves every level, so rows is reused for the drill-down.
        String bom = pick(rows, 0);
        assertTrue(bom, bom.contains("P1001") && bom.contains("P1002") && bom.contains("P3001") && !bom.contains("P2001"));
        ((NGProductListFragment) top()).onBackPressed();
        ((NGProductListFragment) top()).onBackPressed();
        // The two back presses go from the BOM to the orders and then to the sources while staying
        // in NGProductListFragment, so rows still refers to the list on screen.
        settle();
        String locations = pick(rows, 1);
        // Steps through the laid-out rows by position until one shows FG02.
        int fg02 = 0;
        while (!texts(rows.getChildAt(fg02)).contains("FG02")) fg02++;
        String stocked = pick(rows, fg02);
        // locations is only added to the failure message, as context.
        assertTrue(locations + stocked, stocked.contains("P3001") && !stocked.contains("R0001"));
    }

    /**
     * Opens product info straight from a code and recreates the activity while the lookup is still
     * waiting for its answer.
     */
    @Test
    public void aProductByCodeStillShowsWhenTheTabletTurnsDuringItsLookup() throws Exception {
        settle();
        login("inv", "inv123");
        Bundle args = new Bundle();
        // navigateTo with obj_product_code skips the list screens entirely.
        args.putString("obj_product_code", "P3001");
        activity.getFragmentNavigator().navigateTo("fragment_ng_product_info", args);
        // the stand-in answers nothing while its lock is held, so the lookup ends after the turn
        Field running = StubServer.class.getDeclaredField("running");
        // The static running field and its api object are reached by reflection so that the test
        // can hold that object's monitor.
        running.setAccessible(true);
        Field api = StubServer.class.getDeclaredField("api");
        api.setAccessible(true);
        synchronized (api.get(running.get(null))) {
            // The transaction is run here, inside the lock, so the fragment starts its lookup
            // before the answer can come.
            activity.getSupportFragmentManager().executePendingTransactions();
            // A showing dialog is the sign that the lookup is under way.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            // The recreate happens while the lock is still held, so the old activity is gone
            // before the answer arrives.
            controller.recreate();
        }
        // After recreate the controller holds a new activity, and the old reference would point at
        // the destroyed one.
        activity = controller.get();
        settle();
        // The fragment is looked up again by tag because recreation makes a new instance.
        Fragment info = activity.getSupportFragmentManager().findFragmentByTag("fragment_ng_product_info");
        assertTrue(texts(info.getView()).contains("电池盖"));
    }

    /** Taps a row and returns the rows of the next level once loaded. */
    private static String pick(ListView rows, int position) throws Exception {
        // Passes the laid-out child at position, so the row must be on screen; the refresh layout
        // is found through the list's parent and waited on until loading ends, then all row texts
        // are returned.
        rows.performItemClick(rows.getChildAt(position), position, position);
        settle();
        final SwipyRefreshLayout refresh = (SwipyRefreshLayout) ((View) rows.getParent()).findViewById(R.id.refresh);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !refresh.isRefreshing();
            }
        });
        settle();
        return texts(rows);
    }

    /**
     * Scans StubServer's stored errorReports and returns the first with exactly this note, or
     * null.
     */
    static JsonObject report(String note) {
        for (JsonElement e : StubServer.stored("errorReports").getAsJsonArray())
            if (note.equals(e.getAsJsonObject().get("note").getAsString())) return e.getAsJsonObject();
        return null;
    }

    /**
     * Taps the button, writes the note into the latest AlertDialog's android.R.id.edit field and
     * presses positive; the dialog must be an androidx AlertDialog.
     */
    private void reportNgDataError(Fragment basicTab, String note) throws Exception {
        find(basicTab, R.id.btn_ng_data_error).performClick();
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(note);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * smoothScroll false switches at once; the ViewPager keeps neighbouring tabs alive, so only a
     * fragment that is resumed, user visible and has a view is taken as the current one.
     */
    private static Fragment tab(ProductInfoFragment info, ViewPager pager, int index) throws Exception {
        pager.setCurrentItem(index, false);
        settle();
        for (Fragment f : info.getChildFragmentManager().getFragments())
            if (f.isResumed() && f.getUserVisibleHint() && f.getView() != null) return f;
        throw new AssertionError("no tab " + index);
    }

    /**
     * Waits for laid-out children, not adapter items, so the rows have actually been drawn.
     */
    private static ListView waitRows(Fragment tab) throws Exception {
        final ListView rows = tab.getView().findViewById(R.id.list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getChildCount() > 0;
            }
        });
        return rows;
    }

    /**
     * Differs from ProducingJobsSupport's version: it skips null and hidden views, separates with
     * spaces and trims at every level, so sibling groups showing "A","B" and "C" join as "A BC".
     */
    static String texts(View v) {
        if (v == null || v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + " " : "");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString().trim();
    }

    /**
     * Depth-first, and the root itself is tested first; null when nothing matches.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }
}
