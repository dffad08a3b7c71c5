package com.galnelia.bizchat.slidingtabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tabs inside BottomBarSlidingTabLayout. A bar along the top edge of the selected tab
 * marks it, in the colour given for its position; with fewer colours than tabs they repeat.
 */
public class BottomBarSlidingTabStrip extends LinearLayout {

    private static final int INDICATOR_THICKNESS_DIPS = 3;

    private final Paint indicatorPaint = new Paint();
    private final int indicatorThickness;
    private int[] indicatorColors = new int[0];

    public BottomBarSlidingTabStrip(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorThickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, INDICATOR_THICKNESS_DIPS,
                getResources().getDisplayMetrics());
    }

    public void setSelectedIndicatorColors(int... colors) {
        indicatorColors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicatorColors.length == 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            if (tab.isSelected()) {
                indicatorPaint.setColor(indicatorColors[i % indicatorColors.length]);
                canvas.drawRect(tab.getLeft(), 0, tab.getRight(), indicatorThickness, indicatorPaint);
            }
        }
    }

    @Override
    public void childDrawableStateChanged(View child) {
        super.childDrawableStateChanged(child);
        // A tab's selection changes its drawable state, which moves the bar.
        invalidate();
    }
}
