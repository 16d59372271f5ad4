/*
 * Groups small Android view helpers: density conversion, fragment liveness checks, error hints,
 * toasts, reading text and soft-keyboard control. Density conversion reads the display metrics
 * through RuntimeContext, while the other helpers work on the view, fragment, activity or context
 * passed in.
 */
package com.mirovio.lib.util;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mirovio.lib.RuntimeContext;

/**
 * View helpers. Open so that an app can add its own.
 */
public class ViewUtil {

    public static final ViewGroup.LayoutParams HORIZONTAL_LAYOUT_PARAM = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    public static int dip2px(float dip) {
        // Multiplies by the display density and rounds, e.g. at density 1.5, 10 dip gives 15 px
        // and 3 dip gives 4.5, rounded to 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                RuntimeContext.getResources().getDisplayMetrics()));
    }

    /** True when the fragment can no longer touch its views, e.g. an async callback after it is gone. */
    public static boolean isFragmentDead(Fragment fragment) {
        Activity activity = fragment.getActivity();
        // Any single condition counts as dead; getView() is null before onCreateView and after
        // onDestroyView, which covers a fragment whose view is gone.
        return !fragment.isAdded() || fragment.isDetached() || fragment.isRemoving() || activity == null
                || activity.isFinishing() || fragment.getView() == null;
    }

    public static void setErrorHint(View view, String error) {
        // For a Spinner the hint goes on the selected row's view; with no selection, or a row that
        // is not a TextView, nothing happens.
        if (view instanceof Spinner) view = ((Spinner) view).getSelectedView();
        if (view instanceof TextView) ((TextView) view).setError(error);
    }

    public static void clearErrorHint(View view) {
        if (view instanceof Spinner) view = ((Spinner) view).getSelectedView();
        if (view instanceof TextView) ((TextView) view).setError(null);
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void removeViewFromParent(View view) {
        // A view without a parent, or whose parent is not a ViewGroup, is left as it is.
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }

    /** The view's text, or def when it is empty. */
    public static String getViewText(TextView view, String def) {
        // Only zero-length text falls back to def; whitespace-only text is returned unchanged.
        String text = view.getText().toString();
        return text.isEmpty() ? def : text;
    }

    /** The view's text as a number, or null when it is empty or not a number. */
    public static Double getViewTextAsDouble(TextView view) {
        try {
            // The text is trimmed first, so " 2.5 " gives 2.5; empty text throws
            // NumberFormatException and yields null.
            return Double.valueOf(view.getText().toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from.
        if (focus == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This is a toggle, so a keyboard that is already showing is hidden.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
