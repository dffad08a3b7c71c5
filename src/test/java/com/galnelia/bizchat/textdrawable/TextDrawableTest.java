/*
 * Draws a round initials badge into a 100 by 100 bitmap and checks the colours at chosen points.
 * Native graphics mode makes the drawing produce real pixels that can be read back.
 */
package com.galnelia.bizchat.textdrawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextDrawableTest {

    /**
     * A round initials badge fills a circle in its colour, leaves the corners clear and writes
     * the initials in white in the middle.
     */
    @Test
    public void roundBadgeIsAColouredCircleWithWhiteInitials() {
        TextDrawable drawable = TextDrawable.builder().round().build("MW", Color.BLUE);
        drawable.setBounds(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));

        // Point (2,2) lies about 68 px from the centre (50,50), outside the 50 px radius, so it
        // stays transparent.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(2, 2));
        // Point (50,4) is 46 px above the centre, inside the circle and well above the middle row,
        // so it holds the fill colour.
        assertEquals(Color.BLUE, bitmap.getPixel(50, 4));
        boolean white = false;
        // Scans the middle row from x 25 to 74 and stops at the first white pixel.
        for (int x = 25; x < 75 && !white; x++) {
            white = bitmap.getPixel(x, 50) == Color.WHITE;
        }
        assertTrue("initials drawn in white across the middle", white);
    }
}
