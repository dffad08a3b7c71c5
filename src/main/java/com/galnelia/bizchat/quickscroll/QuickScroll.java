package com.galnelia.bizchat.quickscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.R;

/**
 * Letter bubble of the people pickers. The alphabet track beside the list, one child per letter
 * of Constants.ALPHABET from top to bottom, is handed to init: touching or sliding along it
 * scrolls the list to the touched letter's section and shows that section's letter here until
 * the finger lifts.
 */
public class QuickScroll extends TextView {

    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;
    private Scrollable scrollable;
    private int groupPosition;
    private int firstRow;

    public QuickScroll(Context context) {
        this(context, null);
    }

    public QuickScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        bubblePaint.setColor(getResources().getColor(R.color.quickscroll_bubble));
        setTextColor(getResources().getColor(R.color.quickscroll_letter));
        setTextSize(32);
        setGravity(Gravity.CENTER);
        setVisibility(INVISIBLE);
    }

    /**
     * @param type       group position handed to the Scrollable, -1 for a plain list
     * @param list       list to scroll
     * @param track      column of letters the user touches
     * @param scrollable the list's adapter
     * @param style      rows above the adapter's rows (header views), 0 for none
     */
    public void init(int type, ListView list, final LinearLayout track, Scrollable scrollable, int style) {
        this.listView = list;
        this.scrollable = scrollable;
        this.groupPosition = type;
        this.firstRow = style;
        track.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                    int letters = track.getChildCount();
                    int letter = (int) (event.getY() * letters / Math.max(1, track.getHeight()));
                    scrollToLetter(Math.max(0, Math.min(letters - 1, letter)));
                } else {
                    setVisibility(INVISIBLE);
                }
                return true;
            }
        });
    }

    /**
     * Makes the bubble as wide as the given number of characters.
     */
    public void setFixedSize(int chars) {
        setEms(chars);
    }

    /**
     * Scrolls to the section of the letter at the given index of Constants.ALPHABET, or of the
     * next letter that has one. Nothing moves when no section lies at or after it.
     */
    private void scrollToLetter(int letter) {
        int row = scrollable.getScrollPosition(letter, groupPosition);
        if (firstRow + row < listView.getCount()) {
            listView.setSelection(firstRow + row);
            setText(scrollable.getIndicatorForPosition(row, groupPosition));
            setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f, bubblePaint);
        super.onDraw(canvas);
    }
}
