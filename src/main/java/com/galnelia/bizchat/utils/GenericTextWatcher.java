/*
 * Adds a tap-to-clear icon to an EditText with no model update. Non-empty text shows the grey
 * clear drawable and installs this object as the touch listener, and empty text removes both.
 * Fields tagged "MSG" are skipped entirely, so they never get the icon.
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
import android.widget.EditText;

import com.galnelia.bizchat.R;

public class GenericTextWatcher implements TextWatcher, View.OnTouchListener {
    private EditText editText;
    private Context context;

    public GenericTextWatcher(EditText editText) {
        this.editText = editText;
    }

    public GenericTextWatcher(EditText editText, Context context) {
        super();
        this.editText = editText;
        this.context = context;
    }

    public void afterTextChanged(Editable editable) {

        if (editText.getTag() != null && editText.getTag().toString().equalsIgnoreCase("MSG")) {
            return;
        }

        String text = editable.toString();
        if (text != null && !"".equals(text)) {
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear_grey, 0);
            editText.setOnTouchListener(this);
        } else {
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            editText.setOnTouchListener(null);
        }
    }

    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        final int DRAWABLE_RIGHT = 2;
        // Without a context, as with the one-argument constructor, touches are never handled, so
        // the icon shows but tapping it does nothing.
        if (context == null) {
            return false;
        }
        // The margin here is 25 dp, 75 px at density 3. With the view ending 80 px short of a 1080
        // px display, the offset is 5, so the touch must reach at least the icon's left edge plus
        // 5 px.
        int paramInt = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, context.getResources().getDisplayMetrics());
        Activity activity = (Activity) context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        int widthDp = display.getWidth();
        float paramInt_final = Math.abs(widthDp - editText.getRight());
        paramInt_final = paramInt_final - paramInt;

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            editText.setLongClickable(true);
            // touch landed on the clear icon at the right edge
            if (motionEvent.getRawX() - paramInt_final >= (editText.getRight() - editText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                editText.setText("");
                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // Returning true consumes the touch down; any other touch returns false so the
                // view handles it normally.
                return true;
            }
        }
        return false;
    }
}
