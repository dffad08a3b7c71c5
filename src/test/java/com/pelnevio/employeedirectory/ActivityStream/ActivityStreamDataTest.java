/*
 * Holds two checks of the activity stream data classes. The first signs in to a test database,
 * inserts a post marked for all employees with a receiver row that uses the tenant id, and expects
 * ASPostMessageData's search to find that post by a word of its text. The second gives
 * ASTodayLogData.getFirstAndLastDayOfWeek a Sunday and expects a week that runs from Monday to
 * that Sunday with the time of day kept.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelnevio.platform.db.TestDatabase;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.smoothscrolling.PagingRequest;
import com.pelnevio.platform.utils.Tuple;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The post feed's search and the week of the birthday and anniversary lists, on a database built
 * from the schema script.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityStreamDataTest {

    @Test
    public void feedSearchFindsAPostToEveryoneByItsText() throws Exception {
        SQLiteDatabase db = TestDatabase.signIn();
        // The tenant id is read from the session after signIn so the inserted rows belong to the
        // signed-in tenant.
        String tenantId = EwpSession.getSharedInstance().getStringTenantId();
        String postId = UUID.randomUUID().toString();
        db.execSQL("INSERT INTO ASPostMessage (PostMessageId, HtmlMessage, TenantId, CreatedDate, AllEmployee) VALUES (?, 'Quarterly results are out', ?, '2024-05-01T10:00:00.000', 1)",
                new Object[]{postId, tenantId});
        db.execSQL("INSERT INTO ASPostMessageReceiver (PostMessageReceiverId, PostMessageId, ReceiverType, ReceiverId, TenantId) VALUES (?, ?, 8, ?, ?)",
                new Object[]{UUID.randomUUID().toString(), postId, tenantId, tenantId});
        PagingRequest request = new PagingRequest();
        request.setSearchText("Quarterly");

        Cursor found = new ASPostMessageData().getPostMessageResultSet(request, false);

        // Exactly one row comes back, and its PostMessageId column holds the inserted post's id.
        assertEquals(1, found.getCount());
        found.moveToFirst();
        assertEquals(postId, found.getString(found.getColumnIndex("PostMessageId")));
        found.close();
    }

    @Test
    public void onASundayTheWeekIsTheMondayBeforeToThatSunday() {
        // Noon on a Sunday; the expected start is the Monday six days earlier at the same noon, so
        // only the date moves.
        Date sunday = new GregorianCalendar(2024, Calendar.JUNE, 9, 12, 0).getTime();

        Tuple.Tuple2<Date, Date, String> week = new ASTodayLogData().getFirstAndLastDayOfWeek(sunday);

        assertEquals(new GregorianCalendar(2024, Calendar.JUNE, 3, 12, 0).getTime(), week.getT1());
        // The end of the week is the very instant passed in.
        assertEquals(sunday, week.getT2());
    }
}
