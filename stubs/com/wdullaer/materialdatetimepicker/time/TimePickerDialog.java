/*
 * Stand-in for TimePickerDialog of com.wdullaer:materialdatetimepicker:1.5.1. The app's
 * OnTimeSetListener also has onTimeCancel(), which no served version has. The dial is still the
 * library's own RadialPickerLayout (it calls back only tryVibrate()); the library's header and
 * keyboard entry are left out: OK reports the dial's time, Cancel or back reports onTimeCancel.
 */
package com.wdullaer.materialdatetimepicker.time;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.widget.FrameLayout;

import com.wdullaer.materialdatetimepicker.R;
import com.wdullaer.materialdatetimepicker.Utils;

public class TimePickerDialog extends DialogFragment implements RadialPickerLayout.OnValueSelectedListener {

    public static final int HOUR_INDEX = 0;
    public static final int MINUTE_INDEX = 1;

    private OnTimeSetListener mCallback;
    private int mInitialHourOfDay;
    private int mInitialMinute;
    private boolean mIs24HourMode;
    private RadialPickerLayout mTimePicker;

    /**
     * The library also saves the hour, minute and 24-hour mode with the fragment's state and
     * restores them, but these fields are not saved.
     */
    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute,
                                               boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.mCallback = callback;
        dialog.mInitialHourOfDay = hourOfDay;
        dialog.mInitialMinute = minute;
        dialog.mIs24HourMode = is24HourMode;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        mTimePicker = new RadialPickerLayout(activity, null);
        mTimePicker.setOnValueSelectedListener(this);
        mTimePicker.initialize(activity, this, mInitialHourOfDay, mInitialMinute, mIs24HourMode);
        mTimePicker.setTheme(activity, false);
        mTimePicker.setAccentColor(Utils.getAccentColorFromThemeIfAvailable(activity));
        mTimePicker.setCurrentItemShowing(HOUR_INDEX, false);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(mTimePicker, new FrameLayout.LayoutParams(
                activity.getResources().getDimensionPixelSize(R.dimen.mdtp_picker_dimen),
                activity.getResources().getDimensionPixelSize(R.dimen.mdtp_time_picker_height), Gravity.CENTER));
        return new AlertDialog.Builder(activity)
                .setView(frame)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCallback != null) {
                            mCallback.onTimeSet(mTimePicker, mTimePicker.getHours(), mTimePicker.getMinutes());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mCallback != null) {
            mCallback.onTimeCancel();
        }
    }

    /**
     * Once an hour is picked, the dial moves on to the minutes.
     */
    @Override
    public void onValueSelected(int pickerIndex, int newValue, boolean autoAdvance) {
        if (pickerIndex == HOUR_INDEX && autoAdvance) {
            mTimePicker.setCurrentItemShowing(MINUTE_INDEX, true);
        }
    }

    /**
     * Called by the dial as it passes a value.
     */
    public void tryVibrate() {
        // The library spaces its vibrations apart, but this requests clock-tick feedback on every
        // call with no rate limit.
        mTimePicker.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
    }

    public interface OnTimeSetListener {

        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);

        void onTimeCancel();
    }
}
