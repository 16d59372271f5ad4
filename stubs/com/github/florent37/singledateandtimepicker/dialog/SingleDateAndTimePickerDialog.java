// Stand-in for florent37's SingleDateAndTimePickerDialog (com.github.florent37:singledateandtimepicker,
// not served here): an AlertDialog holding an android DatePicker and TimePicker.
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * OK hands the picked date (minutes rounded down to the step, seconds 0) to the listener and
 * closes; cancelling or dismiss() closes without a callback.
 */
public class SingleDateAndTimePickerDialog {

    public interface Listener {
        void onDateSelected(Date date);
    }

    private final AlertDialog mDialog;
    private final DatePicker mDatePicker;
    private final TimePicker mTimePicker;
    private final int mMinutesStep;
    private Date mDefaultDate;
    private boolean mDisplaying;

    private SingleDateAndTimePickerDialog(Builder builder) {
        Context context = builder.mContext;
        mMinutesStep = builder.mMinutesStep;
        mDatePicker = new DatePicker(context);
        mTimePicker = new TimePicker(context);
        mTimePicker.setIs24HourView(DateFormat.is24HourFormat(context));
        LinearLayout layout = new LinearLayout(context);
        layout.addView(mDatePicker);
        layout.addView(mTimePicker);
        final Listener listener = builder.mListener;
        mDialog = new AlertDialog.Builder(context)
                .setTitle(builder.mTitle)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onDateSelected(getSelectedDate()))
                .create();
        mDialog.setOnDismissListener(dialog -> mDisplaying = false);
        // The bottom-sheet option only moves this plain AlertDialog's window to the bottom of the
        // screen, whereas the library shows its wheel pickers in a sliding bottom sheet.
        if (builder.mBottomSheet)
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    public SingleDateAndTimePickerDialog setDefaultDate(Date defaultDate) {
        mDefaultDate = defaultDate;
        return this;
    }

    /**
     * Shows the pickers set to the default date, or to now when none was set.
     */
    public void display() {
        Calendar c = Calendar.getInstance();
        if (mDefaultDate != null)
            c.setTime(mDefaultDate);
        mDatePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        mTimePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setCurrentMinute(c.get(Calendar.MINUTE));
        mDisplaying = true;
        mDialog.show();
    }

    public boolean isDisplaying() {
        return mDisplaying;
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    private Date getSelectedDate() {
        int minute = mTimePicker.getCurrentMinute();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
                mTimePicker.getCurrentHour(), minute - minute % mMinutesStep);
        return c.getTime();
    }

    public static class Builder {
        private final Context mContext;
        private int mMinutesStep = 5;
        private boolean mBottomSheet;
        private String mTitle;
        private Listener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder minutesStep(int minutesStep) {
            mMinutesStep = minutesStep;
            return this;
        }

        public Builder bottomSheet() {
            mBottomSheet = true;
            return this;
        }

        public Builder title(String title) {
            mTitle = title;
            return this;
        }

        public Builder listener(Listener listener) {
            mListener = listener;
            return this;
        }

        public SingleDateAndTimePickerDialog build() {
            return new SingleDateAndTimePickerDialog(this);
        }
    }
}
