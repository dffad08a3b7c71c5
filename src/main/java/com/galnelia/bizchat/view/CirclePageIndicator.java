package com.galnelia.bizchat.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Row of dots under the tour pages, one per page with the current one filled; the drawing and the
 * paging come from viewpagerindicator's CirclePageIndicator.
 */
public class CirclePageIndicator extends com.viewpagerindicator.CirclePageIndicator {

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
