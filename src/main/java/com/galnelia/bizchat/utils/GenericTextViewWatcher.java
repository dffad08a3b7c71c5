/*
 * Adds a tap-to-clear icon to a TextView. Whenever the text turns non-empty, the grey clear
 * drawable is shown on the right and this object becomes the view's touch listener; both are
 * removed when the text turns empty. A touch down on the icon empties the text. With the
 * employee-editing constructor, it also resets the employee field named by type to null.
 */
package com.galnelia.bizchat.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galnelia.bizchat.R;
import com.pelnevio.employeedirectory.employee.Employee;

public class GenericTextViewWatcher implements TextWatcher, View.OnTouchListener {
    private TextView textView;
    private Employee employee;
    private String type;
    private Context context;

    public GenericTextViewWatcher(TextView textView) {
        this.textView = textView;
        this.context = textView.getContext();
    }

    public GenericTextViewWatcher(TextView textView, Employee employee, String type, Context context) {
        super();
        this.textView = textView;
        this.context = context;
        this.employee = employee;
        this.type = type;
    }

    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        if (text != null && !"".equals(text)) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear_grey, 0);
            textView.setOnTouchListener(this);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            textView.setOnTouchListener(null);
        }
    }

    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        final int DRAWABLE_RIGHT = 2;
        // onTouch needs context to be an Activity; the one-argument constructor takes the view's context.
        int paramInt = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        Activity activity = (Activity) context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        int widthDp = display.getWidth();
        float paramInt_final = Math.abs(widthDp - textView.getRight());
        paramInt_final = paramInt_final - paramInt;

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            textView.setLongClickable(true);
            // touch landed on the clear icon at the right edge
            if (motionEvent.getRawX() - paramInt_final >= (textView.getRight() - textView.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                textView.setText("");
                // The one-argument constructor leaves type and employee null, so no branch matches
                // and only the text is cleared; TEAM also leaves the employee unchanged.
                if ("DEPT".equals(type)) {
                    employee.setDepartmentId(null);
                } else if ("LOC".equals(type)) {
                    employee.setLocationId(null);
                } else if ("Reports to".equals(type)) {
                    employee.setReportTo(null);
                } else if ("birthDay".equals(type)) {
                    employee.setBirthDay(null);
                } else if ("startDate".equals(type)) {
                    employee.setStartDate(null);
                } else if ("TEAM".equals(type)) {
                }
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                return true;
            }
        }
        return false;
    }
}
