/*
 * Shared UI steps for the producing job tests, built on AppTestBase's login, chooseCraft, find,
 * top, settle and waitFor. They cover opening the producing home, tapping views by id, finding
 * list rows by the words they show, answering the latest dialog, picking in the searchable spinner
 * dialog and ticking an employee in the department tree. Each action is followed by settle()
 * before the next step reads the screen. Row lookups build every row view from the adapter instead
 * of reading the laid-out children, so positions scrolled off screen are searched too.
 */
package com.cyvenia.tablet.fragment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import com.cyvenia.tablet.AppTestBase;
import com.cyvenia.tablet.R;

import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Steps the producing jobs share: list rows, dialogs, the employee tree. */
public abstract class ProducingJobsSupport extends AppTestBase {

    /** Logs in, picks the craft and opens the producing home from the start screen's tile. */
    protected void openProducingHome(String user, String pw, String craft) throws Exception {
        login(user, pw);
        chooseCraft(craft);
        // The tile is looked up on whatever fragment is on top, so this relies on chooseCraft
        // leaving the start screen on top.
        click(R.id.btn_producing);
    }

    /** Lets the main looper's clock run on, for the screens' delayed (debounced) work. */
    protected static void later(long ms) throws Exception {
        // idleFor moves the looper's virtual clock on by ms and runs the tasks that fall due, e.g.
        // later(300) runs a task posted with a 250 ms delay but not one posted with 400 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /**
     * Looks the id up on the current top fragment, so the view must belong to the screen that is
     * showing now.
     */
    protected void click(int id) throws Exception {
        find(top(), id).performClick();
        settle();
    }

    /**
     * Depth-first, and visibility is ignored, so hidden views count; Buttons and EditTexts are
     * TextViews and are included, e.g. a row showing "P1001" and "OK" gives "P1001|OK|".
     */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** Position of the first row of the top screen's list whose texts contain all the words, or -1. */
    protected int row(String... words) {
        // The top fragment must hold a ListView under R.id.list.
        return item((ListView) find(top(), R.id.list), words);
    }

    /**
     * getView(i, null, list) builds each row fresh so unshown positions are searched; words match
     * as substrings, so "P1" matches "P1001"; with no words at all, any non-empty list matches row
     * 0.
     */
    private static int item(ListView list, String... words) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String t = texts(list.getAdapter().getView(i, null, list));
            boolean all = true;
            for (String w : words) all &= t.contains(w);
            if (all) return i;
        }
        return -1;
    }

    /** Waits for the row to load, then taps it. */
    protected void tapRow(final String... words) throws Exception {
        // The row is looked for again after the wait because the adapter can change while waitFor
        // is polling.
        waitFor(() -> row(words) >= 0);
        ListView list = (ListView) find(top(), R.id.list);
        int i = row(words);
        // Passes a freshly built view, the position and the adapter's item id, which are the
        // values the list's item click listener receives.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        settle();
    }

    protected static AlertDialog dialog() {
        // No isShowing check, so a dialog that was already dismissed still counts; the last toast
        // goes into the failure message so a validation toast shown in place of a dialog is
        // visible.
        if (!(ShadowDialog.getLatestDialog() instanceof AlertDialog)) fail("no dialog; toast: " + lastToast());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static String dialogMessage() {
        TextView m = dialog().findViewById(android.R.id.message);
        // Empty when the dialog has no message view, e.g. one built with only a custom view.
        return m == null ? "" : m.getText().toString();
    }

    /**
     * which is one of DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL.
     */
    protected static void press(int which) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        // The framework AlertDialog and the androidx one are separate classes, each with its own
        // getButton, so both are handled; anything else falls through to dialog(), which fails.
        if (d instanceof android.app.AlertDialog) ((android.app.AlertDialog) d).getButton(which).performClick();
        else dialog().getButton(which).performClick();
        settle();
    }

    protected static void yes() throws Exception {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** In the open searchable spinner dialog: types the search, then picks the item with this text. */
    protected void pickInSpinnerDialog(String search, String text) throws Exception {
        // The spinner dialog must already be open, because it is found as a fragment by its tag.
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("fragment_searchable_spinner").getView();
        ((SearchView) dialog.findViewById(R.id.input_search)).setQuery(search, false);
        // The query was set with submit false, which only changes the text; waitFor then polls
        // until the filtered list shows a row containing text.
        ListView list = dialog.findViewById(android.R.id.list);
        waitFor(() -> item(list, text) >= 0);
        // A null view and id 0 are passed; the position comes from a fresh item() call on the
        // filtered list.
        list.performItemClick(null, item(list, text), 0);
        settle();
    }

    /** In the employee tree: expands the departments in turn, ticks the employee, confirms. */
    protected void pickEmployee(String employee, String... departments) throws Exception {
        // departments needs at least one entry, since the wait reads departments[0].
        waitFor(() -> texts(top().getView()).contains(departments[0]));
        // Departments are expanded in the given order with a settle after each, so a nested
        // department is searched for only once its parent has been opened.
        for (String d : departments) {
            View v = node(d);
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            v.performClick();
            settle();
        }
        // The tick box is the R.id.tree_node_selector inside the employee label's parent, so the
        // label and the box have to sit in the same row view.
        waitFor(() -> node(employee) != null);
        ((CheckBox) ((View) node(employee).getParent()).findViewById(R.id.tree_node_selector)).setChecked(true);
        // Confirms by calling the fragment's options handler directly with a fake R.id.menu_select
        // item, so no menu is inflated.
        top().onOptionsItemSelected(new RoboMenuItem(R.id.menu_select));
        settle();
    }

    private View node(String name) {
        // Returns null while the name is not shown yet, which the wait for the employee relies on.
        return findText(top().getView(), name);
    }

    private static View findText(View v, String name) {
        if (v instanceof TextView && name.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), name);
                if (f != null) return f;
            }
        return null;
    }
}
