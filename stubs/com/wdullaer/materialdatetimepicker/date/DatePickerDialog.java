/*
 * Stand-in for DatePickerDialog of com.wdullaer:materialdatetimepicker:1.5.1 (the version whose
 * time picker the app uses). The app also calls newInstance(listener, y, m, d, boolean) and
 * hideYearView() and its OnDateSetListener has onDateCancel(); no served version has these. The
 * picker is the platform's spinner DatePicker in a dialog; months are 0-based as in the library.
 */
package com.wdullaer.materialdatetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {

    private OnDateSetListener mCallBack;
    private int mYear;
    private int mMonth;
    private int mDay;
    /** The date has no year of its own, such as a birthday. */
    private boolean mWithoutYear;
    private boolean mYearViewHidden;
    private Calendar mMinDate;
    private int mMinYear = 1900;
    private int mMaxYear = 2100;

    public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        return newInstance(callBack, year, monthOfYear, dayOfMonth, false);
    }

    /**
     * @param withoutYear true for a date that has no year of its own, such as a birthday; only
     *                    such a picker hides its year on hideYearView()
     */
    public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear,
                                               int dayOfMonth, boolean withoutYear) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.mCallBack = callBack;
        dialog.mYear = year;
        dialog.mMonth = monthOfYear;
        dialog.mDay = dayOfMonth;
        dialog.mWithoutYear = withoutYear;
        return dialog;
    }

    /**
     * Hides the year, leaving month and day to pick, when the picker was made for a date without
     * a year. May be called before or after the dialog is shown.
     */
    public void hideYearView() {
        mYearViewHidden = mWithoutYear;
        if (getDialog() != null) {
            applyYearView(((android.app.DatePickerDialog) getDialog()).getDatePicker());
        }
    }

    /**
     * The earliest day to pick; its time of day is dropped, so that day itself can be picked.
     */
    public void setMinDate(Calendar calendar) {
        mMinDate = (Calendar) calendar.clone();
        mMinDate.set(mMinDate.get(Calendar.YEAR), mMinDate.get(Calendar.MONTH), mMinDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        mMinDate.set(Calendar.MILLISECOND, 0);
    }

    public void setYearRange(int startYear, int endYear) {
        mMinYear = startYear;
        mMaxYear = endYear;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(),
                AlertDialog.THEME_HOLO_LIGHT, this, mYear, mMonth, mDay);
        DatePicker picker = dialog.getDatePicker();
        picker.setCalendarViewShown(false);
        Calendar first = Calendar.getInstance();
        first.set(mMinYear, Calendar.JANUARY, 1, 0, 0, 0);
        Calendar last = Calendar.getInstance();
        last.set(mMaxYear, Calendar.DECEMBER, 31, 23, 59, 59);
        picker.setMinDate(mMinDate != null && mMinDate.after(first) ? mMinDate.getTimeInMillis() : first.getTimeInMillis());
        picker.setMaxDate(last.getTimeInMillis());
        applyYearView(picker);
        return dialog;
    }

    private void applyYearView(DatePicker picker) {
        View year = picker.findViewById(Resources.getSystem().getIdentifier("year", "id", "android"));
        if (year != null) {
            year.setVisibility(mYearViewHidden ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (mCallBack != null) {
            mCallBack.onDateSet(this, year, month, dayOfMonth);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mCallBack != null) {
            mCallBack.onDateCancel();
        }
    }

    public interface OnDateSetListener {

        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);

        void onDateCancel();
    }
}
