package com.galnelia.bizchat.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Spinning progress wheel shown while a screen loads. The drawing, the spin and setBarColor come
 * from materialish-progress; it spins while visible.
 */
public class ProgressWheel extends com.pnikosis.materialishprogress.ProgressWheel {

    public ProgressWheel(Context context) {
        super(context);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
