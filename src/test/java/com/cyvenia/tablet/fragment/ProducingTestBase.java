package com.cyvenia.tablet.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvenia.tablet.AppTestBase;
import com.cyvenia.tablet.R;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/** Steps of the producing jobs shared by their tests: the start-producing form and list rows. */
abstract class ProducingTestBase extends AppTestBase {

    /** Logs in, picks 注塑 and opens the producing home from the start screen. */
    void openProducingHome(String user, String password) throws Exception {
        login(user, password);
        chooseCraft("注塑");
        find(top(), R.id.btn_producing).performClick();
        settle();
    }

    /** Up to the form: start producing, the machine, then the order row holding orderText. */
    ProducingFormFragment openStartForm(String machine, String orderText) throws Exception {
        find(top(), R.id.btn_start_producing).performClick();
        settle();
        ListView list = (ListView) find(top(), R.id.list);
        clickRow(list, machine);
        waitFor(() -> list.getCount() > 0 && rowText(list, 0).contains("P"));
        clickRow(list, orderText);
        return (ProducingFormFragment) top();
    }

    /** Submits a producing form, confirms, and when the stand-in answers 4022 submits anyway. */
    void submitProducingForm(ProducingFormFragment form) throws Exception {
        find(form, R.id.btn_submit).performClick();
        settle();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> dialog() != null || top() != form || form.getView().findViewById(R.id.btn_completion).isShown());
        if (dialog() != null) dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> top() != form || form.getView().findViewById(R.id.btn_completion).isShown());
    }

    /** From the producing home: producing records, mode "all", then the newest row (the list is newest first). */
    ProducingFormFragment openNewestRecord() throws Exception {
        find(top(), R.id.btn_producing).performClick();
        settle();
        ListView list = (ListView) find(top(), R.id.list);
        clickRow(list, "全部");
        waitFor(() -> list.getCount() > 0 && rowText(list, 0).contains("P"));
        clickRow(list, rowText(list, 0));
        return (ProducingFormFragment) top();
    }

    void backTo(Class<?> screen) throws Exception {
        while (!screen.isInstance(top())) activity.onBackPressed();
        settle();
    }

    /** Lets the form's debounced work (100 ms) run. */
    static void idle() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        settle();
    }

    static void select(Spinner spinner, String text) throws Exception {
        for (int i = 0; i < spinner.getCount(); i++)
            if (text.equals(viewText(spinner.getAdapter().getView(i, null, spinner)).trim()))
                spinner.setSelection(i);
        settle();
    }

    /** The alert dialog on screen, or null. */
    static AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    static String rowText(ListView list, int i) {
        return viewText(list.getAdapter().getView(i, null, list));
    }

    /** The texts of the shown views, each followed by a space. */
    static String viewText(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(viewText(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    static void clickRow(ListView list, String text) throws Exception {
        for (int i = 0; i < list.getCount(); i++) {
            if (rowText(list, i).contains(text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The first view of this type in the tree, or null. */
    static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The first view showing this text. */
    static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) throw new AssertionError("no text " + text);
        return found.get(0);
    }

    /** Clicks the view showing this text, or its nearest clickable parent. */
    static void clickText(View root, String text) throws Exception {
        View v = withText(root, text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        settle();
    }
}
