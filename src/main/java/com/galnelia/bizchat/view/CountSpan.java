package com.galnelia.bizchat.view;

import android.content.Context;
import android.widget.TextView;

/**
 * "+N" shown in a token field for the N tokens hidden while it is not focused.
 */
public class CountSpan extends ViewSpan {

    public CountSpan(Context context, int count, int maxWidth) {
        super(new TextView(context), maxWidth);
        setCount(count);
    }

    public void setCount(int count) {
        ((TextView) view).setText("+" + count);
    }
}
