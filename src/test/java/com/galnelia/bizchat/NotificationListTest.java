package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;

import com.pelnevio.platform.db.TestDatabase;
import com.pelnevio.platform.helper.EwpSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.UUID;

/**
 * The in-app notification list: newest first; a tap marks the notification read and opens what it
 * is about.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationListTest {

    @Test
    public void tappingANotificationMarksItReadAndOpensItsProfile() throws Exception {
        SQLiteDatabase db = TestDatabase.signIn();
        // the device registered at login
        db.execSQL("UPDATE SyncTriggerData SET DeviceId = ? WHERE PK = 'IdData'", new Object[]{UUID.randomUUID().toString()});
        String employeeId = DatabaseUtils.stringForQuery(db, "SELECT EmployeeId FROM EDEmployee", null);
        String userId = EwpSession.getSharedInstance().getStringUserId();
        for (String day : new String[]{"10", "11"}) {
            db.execSQL("INSERT INTO ASNotificationLog (NotificationLogId, RecipientUserId, HtmlContent, ReadMsg, SourceEntityType, SourceEntityId,"
                    + " MetaData, CreatedBy, CreatedDate, LogType) VALUES (?, ?, ?, 0, 1001, ?, '{\"ListKVPair\":[]}', ?, ?, 1)",
                    new Object[]{UUID.randomUUID().toString(), userId, "<b>Ann Lee</b> updated her profile on the " + day + "th", employeeId, userId, "2026-12-" + day + "T10:00:00.000"});
        }

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppStart.moreTab(home);
        home.findViewById(R.id.rlNotifications).performClick();
        ListView list = null;
        // the list is read off the main thread
        for (int i = 0; i < 100 && (list == null || list.getAdapter() == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            list = (ListView) home.findViewById(R.id.list_view);
        }
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(AppStart.shownText(home).indexOf("on the 11th") < AppStart.shownText(home).indexOf("on the 10th"));

        // the list ignores taps in the device's first second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(list).performItemClick(0);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(employeeId, opened.getStringExtra("employeeData"));
        assertEquals("0,1", DatabaseUtils.stringForQuery(db, "SELECT group_concat(ReadMsg) FROM (SELECT ReadMsg FROM ASNotificationLog ORDER BY CreatedDate)", null));
    }
}
