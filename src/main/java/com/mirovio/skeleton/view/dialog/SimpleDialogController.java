/*
 * Adds concrete dialogs on top of DialogController. prepareDialog builds the progress and alert
 * dialogs for their tags and leaves other tags to the base class. The protected builders register
 * the given handler under the tag and then create an AlertDialog whose buttons use the shared
 * button listener. Because that listener finds handlers through the dialogs stored by showDialog,
 * handlers fire only for dialogs shown through showDialog.
 */
package com.mirovio.skeleton.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.mirovio.skeleton.Constants;

/** Alert, yes/no, yes/no/cancel, text input and progress dialogs. */
public class SimpleDialogController extends DialogController {

    /**
     * Private tag, so only showAlertDialog opens this dialog.
     */
    private static final String DIALOG_ALERT = "dialog_alert";

    public SimpleDialogController(Activity activity) {
        super(activity);
    }

    @Override
    public Dialog prepareDialog(String tag, Object... args) {
        // args[0] must be a CharSequence. The dialog cannot be cancelled, so only
        // dismissProgressDialog or a later showDialog for the same tag closes it.
        if (Constants.DIALOG_PROGRESS.equals(tag)) {
            ProgressDialog dialog = new ProgressDialog(mActivity);
            dialog.setMessage((CharSequence) args[0]);
            dialog.setCancelable(false);
            return dialog;
        }
        if (DIALOG_ALERT.equals(tag)) {
            // Passes a null handler, which replaces any earlier handler for this tag, so the OK
            // button only closes the dialog.
            return getAlertDialog(tag, null, (String) args[0], mActivity.getString(android.R.string.ok), true, null);
        }
        // Tags not handled here go to the base class, which returns null, and showDialog then
        // shows nothing.
        return super.prepareDialog(tag, args);
    }

    public void showProgressDialog(String message) {
        showDialog(Constants.DIALOG_PROGRESS, message);
    }

    /** Does nothing when no progress dialog is shown. */
    public void dismissProgressDialog() {
        dismiss(Constants.DIALOG_PROGRESS);
    }

    /** Shows the message with an OK button. */
    public void showAlertDialog(String message) {
        showDialog(DIALOG_ALERT, message);
    }

    /**
     * Builds a dialog whose positive and negative buttons call the handler set with
     * setDialogCallbacks for the tag it is shown under. A null text leaves the button out.
     * autoDismiss false makes the dialog closable only by its buttons.
     */
    protected AlertDialog generateAlertDialog(String title, String message, String positiveText, String negativeText,
                                              DialogInterface.OnCancelListener cancelHandler, boolean autoDismiss) {
        // setCancelable controls the back key; setCanceledOnTouchOutside below controls taps
        // outside the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(autoDismiss)
                .setOnCancelListener(cancelHandler);
        // The shared listener finds the dialog's tag among the shown dialogs and calls that tag's
        // handler: onYes for this button, onNo for the negative one.
        if (positiveText != null) builder.setPositiveButton(positiveText, mButtonListener);
        if (negativeText != null) builder.setNegativeButton(negativeText, mButtonListener);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(autoDismiss);
        return dialog;
    }

    protected AlertDialog getAlertDialog(String tag, String title, String message, String buttonText,
                                         boolean autoDismiss, DialogActionHandler handler) {
        // Registered before the dialog is built, so it is in place by the time a button can be
        // clicked. A null handler clears the tag's earlier one.
        setDialogCallbacks(tag, handler);
        return generateAlertDialog(title, message, buttonText, null, null, autoDismiss);
    }

    protected AlertDialog getYesNoDialog(String tag, String title, String message, String yesText, String noText,
                                         boolean autoDismiss, DialogActionHandler handler) {
        setDialogCallbacks(tag, handler);
        return generateAlertDialog(title, message, yesText, noText, null, autoDismiss);
    }

    /** The cancel button only closes the dialog. */
    protected AlertDialog getYesNoCancelDialog(String tag, String title, String message, String yesText, String noText,
                                               String cancelText, boolean autoDismiss, DialogActionHandler handler) {
        AlertDialog dialog = getYesNoDialog(tag, title, message, yesText, noText, autoDismiss, handler);
        // The cast selects the listener overload of setButton. With no listener, the neutral
        // button only closes the dialog, and the shared listener ignores neutral clicks anyway.
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, cancelText, (DialogInterface.OnClickListener) null);
        return dialog;
    }

    /** A single-button dialog holding an EditText with id android.R.id.edit, prefilled with initialText. */
    protected AlertDialog getTextInputDialog(String tag, String title, String message, String initialText,
                                             String buttonText, boolean autoDismiss, DialogActionHandler handler) {
        AlertDialog dialog = getAlertDialog(tag, title, message, buttonText, autoDismiss, handler);
        // Uses the dialog's own themed context, so the input matches the dialog's style.
        EditText input = new EditText(dialog.getContext());
        // The fixed id lets a handler read the text with dialog.findViewById(android.R.id.edit).
        input.setId(android.R.id.edit);
        input.setText(initialText);
        FrameLayout frame = new FrameLayout(dialog.getContext());
        // 20 dp of side padding in pixels: 40 px at density 2.0.
        int padding = Math.round(20 * mActivity.getResources().getDisplayMetrics().density);
        frame.setPadding(padding, 0, padding, 0);
        frame.addView(input);
        // The view is set before the dialog is shown, while the AlertDialog can still add it to
        // its layout.
        dialog.setView(frame);
        return dialog;
    }
}
