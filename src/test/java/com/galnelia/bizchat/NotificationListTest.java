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

import org.json.JSONArray;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.UUID;

import backend.BackendServer;

/**
 * The in-app notification list: newest first; a tap marks the notification read and opens what it
 * is about, as a post a colleague shared through the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
// The sign-in through the stand-in goes last: the app's work in the background outlives its test.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NotificationListTest extends AuthSteps {

    @Test
    public void tappingANotificationMarksItReadAndOpensItsProfile() throws Exception {
        SQLiteDatabase db = signInHere();
        String employeeId = DatabaseUtils.stringForQuery(db, "SELECT EmployeeId FROM EDEmployee", null);
        for (String day : new String[]{"10", "11"}) {
            logProfileUpdate(db, employeeId, "<b>Ann Lee</b> updated her profile on the " + day + "th", "{\"ListKVPair\":[]}", "2026-12-" + day + "T10:00:00.000");
        }

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = notifications(home);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(AppStart.shownText(home).indexOf("on the 11th") < AppStart.shownText(home).indexOf("on the 10th"));

        tapFirstOpensProfile(home, list, employeeId);
        assertEquals("0,1", DatabaseUtils.stringForQuery(db, "SELECT group_concat(ReadMsg) FROM (SELECT ReadMsg FROM ASNotificationLog ORDER BY CreatedDate)", null));
    }

    @Test
    public void tappingANotificationWithoutKeyValuesOpensItsProfile() throws Exception {
        SQLiteDatabase db = signInHere();
        String employeeId = DatabaseUtils.stringForQuery(db, "SELECT EmployeeId FROM EDEmployee", null);
        // its metadata carries no key-value list
        logProfileUpdate(db, employeeId, "<b>Ann Lee</b> updated her profile", "{}", "2026-12-10T10:00:00.000");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tapFirstOpensProfile(home, notifications(home), employeeId);
    }

    @Test
    public void theNotificationOfAPostAColleagueSharedOpensThePost() throws Exception {
        login("ana@northwind.example", "Northwind#1");
        // Ben shares a post with the whole company from his phone
        String post = "{\"PostMessage\":{\"Message\":\"Lunch at noon\",\"AllEmployee\":true},\"PostMessageReceivers\":[{\"ReceiverId\":\""
                + EwpSession.getSharedInstance().getStringTenantId() + "\",\"ReceiverType\":8}]}";
        String postId = new JSONArray(call("POST", root() + "ed/postmessages/add", benToken(root() + "auth/"), post))
                .getJSONObject(0).getJSONArray("SyncOpList").getJSONObject(0).getString("PKValue");
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
        // Robolectric's network is a cellular one
        sync.findViewById(R.id.swCellularData).performClick();
        sync.findViewById(R.id.rlSyncNow).performClick();
        AppStart.follow(sync);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = notifications(home);
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the screens started before the tap
        }
        shadowOf(list).performItemClick(0);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(postId, opened.getStringExtra("postMsgId"));
    }

    /** Ann signed in on a company that lives on the device alone: a backend would end its unknown session. */
    private static SQLiteDatabase signInHere() throws IOException {
        BackendServer.stop();
        SQLiteDatabase db = TestDatabase.signIn();
        // the device registered at login
        db.execSQL("UPDATE SyncTriggerData SET DeviceId = ? WHERE PK = 'IdData'", new Object[]{UUID.randomUUID().toString()});
        return db;
    }

    /** Logs an unread notification to the user that the employee's profile was updated. */
    private static void logProfileUpdate(SQLiteDatabase db, String employeeId, String html, String metaData, String date) {
        String userId = EwpSession.getSharedInstance().getStringUserId();
        db.execSQL("INSERT INTO ASNotificationLog (NotificationLogId, RecipientUserId, HtmlContent, ReadMsg, SourceEntityType, SourceEntityId,"
                + " MetaData, CreatedBy, CreatedDate, LogType) VALUES (?, ?, ?, 0, 1001, ?, ?, ?, ?, 1)",
                new Object[]{UUID.randomUUID().toString(), userId, html, employeeId, metaData, userId, date});
    }

    /** Taps the list's first notification, which opens the employee's profile. */
    private static void tapFirstOpensProfile(HomeActivity home, ListView list, String employeeId) {
        // the list ignores taps in the device's first second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(list).performItemClick(0);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(employeeId, opened.getStringExtra("employeeData"));
    }

    /** Opens the notification list from the More tab; returns it once it is read. */
    private static ListView notifications(HomeActivity home) throws Exception {
        AppStart.moreTab(home);
        home.findViewById(R.id.rlNotifications).performClick();
        ListView list = null;
        // the list is read off the main thread
        for (int i = 0; i < 100 && (list == null || list.getAdapter() == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            list = (ListView) home.findViewById(R.id.list_view);
        }
        return list;
    }
}
