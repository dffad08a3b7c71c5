/*
 * Checks several Utils helpers on fixed inputs: badge text, signed offsets between two time zones,
 * time zone validation, highlighting of search matches, and media type from a file name.
 */
package com.galnelia.bizchat.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelnevio.platform.utils.enums.MediaType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void badgeTextIsEmptyForNoneAndCappedAbove99() {
        // Zero gives an empty badge, 7 is shown as is, and 120 is over 99 so it is capped to
        // "99+".
        assertEquals("", Utils.calculateBadgeCount(0));
        assertEquals("7", Utils.calculateBadgeCount(7));
        assertEquals("99+", Utils.calculateBadgeCount(120));
    }

    @Test
    public void zoneDifferenceIsSignedHoursAndMinutes() {
        // Kolkata is UTC+5:30, so going from UTC to it gives "+5:30", the reverse gives "-5:30",
        // and equal zones give "0:00" with no sign.
        assertEquals("+5:30", Utils.getDiffBetTimeZone("UTC", "Asia/Kolkata"));
        assertEquals("-5:30", Utils.getDiffBetTimeZone("Asia/Kolkata", "UTC"));
        assertEquals("0:00", Utils.getDiffBetTimeZone("UTC", "UTC"));
        assertFalse(Utils.validateTimezone("Nowhere/Atlantis"));
        assertTrue(Utils.validateTimezone("Europe/Paris"));
    }

    @Test
    public void searchMatchesAreColouredWhateverTheirCase() {
        // The key "ANN" matches "Ann" and the "ann" of "annie"; each match keeps its own case
        // inside the font tag, and "ie" stays outside.
        assertEquals("<font color='#00A091'>Ann</font> <font color='#00A091'>ann</font>ie",
                Utils.tealSearchKey("ANN", "Ann annie"));
    }

    @Test
    public void mediaTypeComesFromTheExtension() {
        // Only the last extension counts and its case is ignored, so "Report.v2.PDF" is PDF; a
        // name with no dot gives NONE.
        assertEquals(MediaType.PDF, Utils.getMediaTypeByFileNameForOffline("Report.v2.PDF"));
        assertEquals(MediaType.NONE, Utils.getMediaTypeByFileNameForOffline("notes"));
    }
}
