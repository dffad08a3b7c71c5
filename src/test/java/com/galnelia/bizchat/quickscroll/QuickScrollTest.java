/*
 * Builds a list with one-letter header rows, a vertical track of letter views and a QuickScroll
 * tied to both. It then touches the track and checks where the list scrolls and what the indicator
 * shows. Through Scrollable, LetterAdapter gives QuickScroll the letter for a row and the row for
 * a letter index.
 */
package com.galnelia.bizchat.quickscroll;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickScrollTest {

    /**
     * Touching the track over "B", which has no section, scrolls to the next section ("C") and
     * shows its letter until the finger lifts.
     */
    @Test
    public void touchOnTheTrackScrollsToTheLettersSection() {
        Context context = RuntimeEnvironment.getApplication();
        // The header rows are the one-letter entries: "A" at 0 and "C" at 3; the rest are names
        // under them.
        List<String> rows = Arrays.asList("A", "Anna", "Alan", "C", "Carl", "Cleo", "Cora", "Cyd");
        ListView list = new ListView(context);
        list.setAdapter(new LetterAdapter(context, rows));
        LinearLayout track = new LinearLayout(context);
        track.setOrientation(LinearLayout.VERTICAL);
        for (String letter : Constants.ALPHABET) {
            TextView text = new TextView(context);
            text.setText(letter);
            // Each letter cell is 10 px high, so the cell index under a touch is y / 10.
            track.addView(text, new LinearLayout.LayoutParams(20, 10));
        }
        // The track is measured and laid out at 20 by 270 before the touch, so every cell has its
        // bounds.
        track.measure(View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(270, View.MeasureSpec.EXACTLY));
        track.layout(0, 0, 20, 270);
        QuickScroll quickScroll = new QuickScroll(context);
        quickScroll.init(-1, list, track, (Scrollable) list.getAdapter(), 0);

        // A touch at y = 15 lands in the cell spanning 10 to 20, which is index 1.
        track.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 15, 0));
        // The list is laid out only after the touch, and the first visible position is read from
        // that pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 100);

        // Row 3 is the "C" header, which getScrollPosition picks for index 1.
        assertEquals(3, list.getFirstVisiblePosition());
        assertEquals("C", quickScroll.getText().toString());
        assertEquals(View.VISIBLE, quickScroll.getVisibility());
        track.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 15, 0));
        assertEquals(View.INVISIBLE, quickScroll.getVisibility());
    }

    /** Rows of names under one-letter section headers. */
    private static class LetterAdapter extends ArrayAdapter<String> implements Scrollable {

        LetterAdapter(Context context, List<String> rows) {
            super(context, android.R.layout.simple_list_item_1, rows);
        }

        @Override
        public String getIndicatorForPosition(int childposition, int groupposition) {
            // Returns the first character of the row, e.g. "Cleo" gives "C" and the header "C"
            // gives itself.
            return getItem(childposition).substring(0, 1);
        }

        @Override
        public int getScrollPosition(int position, int groupposition) {
            // Scans for the first header row whose letter sorts at or after ALPHABET[position];
            // for "B", "A" sorts before it and "C" after it, so row 3 is returned.
            for (int row = 0; row < getCount(); row++) {
                if (getItem(row).length() == 1 && getItem(row).compareTo(Constants.ALPHABET[position]) >= 0) {
                    return row;
                }
            }
            // When no header sorts at or after the letter, the row count is returned, one past the
            // last row.
            return getCount();
        }
    }
}
