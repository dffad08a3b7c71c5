package com.galnelia.bizchat.slidingtabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tabs inside BottomBarSlidingTabLayout. A bar is drawn along the top edge of the
 * selected tab, in the colour given for its position (the colours repeat when there are fewer
 * colours than tabs).
 */
class BottomBarSlidingTabStrip extends LinearLayout {

    private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;

    private final Paint mSelectedIndicatorPaint = new Paint();
    private final int mSelectedIndicatorThickness;
    private int[] mIndicatorColors;

    BottomBarSlidingTabStrip(Context context) {
        super(context);
        setWillNotDraw(false);
        mSelectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
        mIndicatorColors = new int[]{getResources().getColor(com.galnelia.bizchat.R.color.tab_indicator)};
    }

    void setSelectedIndicatorColors(int... colors) {
        mIndicatorColors = colors;
        invalidate();
    }

    /**
     * A tab's selected state changed, so the bar is drawn again under the newly selected tab.
     */
    @Override
    public void childDrawableStateChanged(View child) {
        super.childDrawableStateChanged(child);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            if (tab.isSelected()) {
                mSelectedIndicatorPaint.setColor(mIndicatorColors[i % mIndicatorColors.length]);
                canvas.drawRect(tab.getLeft(), 0, tab.getRight(), mSelectedIndicatorThickness, mSelectedIndicatorPaint);
            }
        }
    }
}
