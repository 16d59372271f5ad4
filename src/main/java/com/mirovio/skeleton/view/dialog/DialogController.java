package com.mirovio.skeleton.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows dialogs by tag. Each showDialog call builds the dialog afresh through prepareDialog, and
 * the buttons of the dialogs built here call the handler set for the tag at click time.
 */
public class DialogController {

    /** Button callbacks; the DialogInterface passed in is the dialog itself. */
    public abstract static class DialogActionHandler {
        public void onYes(DialogInterface dialog) {
        }

        public void onNo(DialogInterface dialog) {
        }
    }

    final Activity mActivity;
    private final Map<String, Dialog> mDialogs = new HashMap<>();
    private final Map<String, DialogActionHandler> mHandlers = new HashMap<>();

    final DialogInterface.OnClickListener mButtonListener = (dialog, which) -> {
        for (Map.Entry<String, Dialog> e : mDialogs.entrySet()) {
            if (e.getValue() != dialog) continue;
            DialogActionHandler h = mHandlers.get(e.getKey());
            if (h == null) return;
            if (which == DialogInterface.BUTTON_POSITIVE) h.onYes(dialog);
            else if (which == DialogInterface.BUTTON_NEGATIVE) h.onNo(dialog);
            return;
        }
    };

    public DialogController(Activity activity) {
        mActivity = activity;
    }

    /** Builds the dialog for the tag with prepareDialog and shows it, replacing one still shown under that tag. */
    public void showDialog(String tag, Object... args) {
        dismiss(tag);
        Dialog dialog = prepareDialog(tag, args);
        if (dialog == null) return;
        mDialogs.put(tag, dialog);
        dialog.show();
    }

    /** Returns the dialog for the tag, or null for an unknown tag. */
    public Dialog prepareDialog(String tag, Object... args) {
        return null;
    }

    public void setDialogCallbacks(String tag, DialogActionHandler handler) {
        mHandlers.put(tag, handler);
    }

    void dismiss(String tag) {
        Dialog dialog = mDialogs.remove(tag);
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
