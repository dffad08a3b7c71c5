/*
 * Builds a 300 by 80 SwipeLayout whose 100 px trash view is pulled out from the right edge, then
 * drives it with synthetic touch streams. It checks both view positions and the order of
 * SwipeListener callbacks. Recorder writes each callback name into events, which the test clears
 * between phases so each assertion sees one phase's calls. Each drag, and the close() call, is
 * followed by settle before positions are read.
 */
package com.galnelia.bizchat.swipelayout;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeLayoutTest {

    /**
     * Shared by the test and the inner Recorder; onUpdate adds nothing, so only state changes
     * appear here.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * A slow drag short of half the trash view springs back; past half it opens. A new layout
     * pass keeps an open row open until the adapter clears the bound cache; close() slides back.
     */
    @Test
    public void rowOpensPastHalfStaysOpenAndCloses() {
        Application context = org.robolectric.RuntimeEnvironment.getApplication();
        SwipeLayout row = new SwipeLayout(context);
        View trash = new View(context);
        // The trash view is added first and the surface second; the surface's -1 width makes it
        // fill the row.
        row.addView(trash, new SwipeLayout.LayoutParams(100, 80));
        View surface = new View(context);
        row.addView(surface, new SwipeLayout.LayoutParams(-1, 80));
        row.addDrag(SwipeLayout.DragEdge.Right, trash);
        row.setShowMode(SwipeLayout.ShowMode.PullOut);
        row.addSwipeListener(new Recorder());
        layOut(row);

        // A 30 px drag is under half of the 100 px trash width, so the row springs back closed.
        drag(row, 250, 220);
        assertEquals(0, surface.getLeft());
        assertEquals(Arrays.asList("startOpen", "release", "close"), events);

        events.clear();
        // A 70 px drag passes the 50 px half mark and opens the row: the surface shifts left the
        // full 100 px and the trash sits at 300 - 100 = 200.
        drag(row, 250, 180);
        assertEquals(-100, surface.getLeft());
        assertEquals(200, trash.getLeft());
        assertEquals(Arrays.asList("startOpen", "release", "open"), events);

        layOut(row);
        assertEquals(-100, surface.getLeft());
        // With the cache emptied, the next layout puts both views back at their closed places: the
        // surface at 0 and the trash at 300, just past the right edge.
        row.mViewBoundCache.clear();
        layOut(row);
        assertEquals(0, surface.getLeft());
        assertEquals(300, trash.getLeft());

        // The row is opened again with the same 70 px drag; its events are then cleared so only
        // close()'s calls are checked.
        drag(row, 250, 180);
        events.clear();
        row.close();
        settle(row);
        assertEquals(0, surface.getLeft());
        assertEquals(Arrays.asList("startClose", "close"), events);
    }

    private static void layOut(SwipeLayout row) {
        // requestLayout forces measure to run again with the same specs, which View would
        // otherwise skip.
        row.requestLayout();
        row.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 300, 80);
    }

    /** Drags from x to toX in two steps a second apart, slow enough not to count as a fling. */
    private static void drag(SwipeLayout row, int x, int toX) {
        long down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The move steps go half way and then to the target, e.g. 250, 215, 180, 180 for a drag to
        // 180; the up event repeats the last x.
        int[] xs = {x, (x + toX) / 2, toX, toX};
        for (int i = 0; i < actions.length; i++) {
            // All events share one down time and are 1000 ms apart; y = 40 is the row's vertical
            // middle.
            row.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 1000L, actions[i], xs[i], 40, 0));
        }
        settle(row);
    }

    private static void settle(SwipeLayout row) {
        // Advances the main looper clock five seconds, running whatever is posted, then calls
        // computeScroll so the views move to where the release or close() sends them.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        row.computeScroll();
    }

    private class Recorder implements SwipeLayout.SwipeListener {
        public void onStartOpen(SwipeLayout layout) {
            events.add("startOpen");
        }

        public void onOpen(SwipeLayout layout) {
            events.add("open");
        }

        public void onStartClose(SwipeLayout layout) {
            events.add("startClose");
        }

        public void onClose(SwipeLayout layout) {
            events.add("close");
        }

        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
        }

        /**
         * Recorded when the finger lifts; the tests expect it before the open or close callback
         * that follows.
         */
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
            events.add("release");
        }
    }
}
