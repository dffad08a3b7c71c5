/*
 * Creates a small set of tables in the default database and seeds them with two unread
 * notifications and three chat threads that have cached unread counts. It then checks how
 * BadgeCount.refreshBadgeCounts splits those counts. The expected numbers show thread counts
 * grouped by thread type and by the source entity type of the room a thread belongs to. Deleting
 * the notification records zeroes only the notification badge.
 */
package com.pelnevio.platform.badgecount;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.db.DatabaseOps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * After a sync the badges are refreshed from the unread notifications and the per-thread unread
 * counts; reading the notification list clears its badge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BadgeCountTest {

    /**
     * Each entry is a table name with its column list, appended to CREATE TABLE in setUp.
     */
    private static final String[] TABLES = {
            "UnReadNotifications (NotificationId TEXT, CreatedDate TEXT)",
            "ChatThread (ChatThreadId TEXT, ThreadType INTEGER)",
            "ChatThreadCache (ThreadId TEXT, UnreadCount INTEGER)",
            "ChatThreadMember (ChatThreadId TEXT, ReceiverId TEXT)",
            "ChatRoom (ChatRoomId TEXT, SourceEntityType INTEGER)"};

    @Before
    public void setUp() {
        // The application context is registered before the database is opened on the next line.
        ContextHelper.setContext(RuntimeEnvironment.getApplication());
        DatabaseOps db = DatabaseOps.defaultDatabase();
        for (String table : TABLES) {
            db.executeStatements("CREATE TABLE " + table);
        }
    }

    @Test
    public void countsSplitByThreadKindAndNotificationBadgeClears() throws Exception {
        DatabaseOps db = DatabaseOps.defaultDatabase();
        db.executeStatements("INSERT INTO UnReadNotifications VALUES ('n1', '2024-01-01'), ('n2', '2024-01-02')");
        // A group thread, a room thread and a task's room thread.
        db.executeStatements("INSERT INTO ChatThread VALUES ('g', 1), ('r', 5), ('t', 5)");
        db.executeStatements("INSERT INTO ChatThreadCache VALUES ('g', 3), ('r', 4), ('t', 5)");
        db.executeStatements("INSERT INTO ChatThreadMember VALUES ('r', 'room'), ('t', 'taskroom')");
        db.executeStatements("INSERT INTO ChatRoom VALUES ('room', 1), ('taskroom', 1039)");

        BadgeCount badgeCount = BadgeCount.getInstance();
        badgeCount.refreshBadgeCounts();

        assertEquals(2, badgeCount.getNotificationBadgeCount());
        // The thread badge of 3 is the count of g alone.
        assertEquals(3, badgeCount.getThreadBadgeCount());
        // The room badge of 9 is r's 4 plus t's 5, so it includes the task room's thread as well.
        assertEquals(9, badgeCount.getRoomBadgeCount());
        // The task room badge of 5 comes only from t, whose room has source entity type 1039.
        assertEquals(5, badgeCount.getTaskRoomBadgeCount());
        // A chat count of 12 is the thread badge 3 plus the room badge 9; the task room's 5 is
        // already inside the 9 and is not added again.
        assertEquals(12, badgeCount.getChatCount());

        new BadgeCountDataService().deleteAllNotificationsRecords();
        badgeCount.refreshBadgeCounts();
        // Clearing the notification records zeroes that badge, while the chat count stays at 12.
        assertEquals(0, badgeCount.getNotificationBadgeCount());
        assertEquals(12, badgeCount.getChatCount());
    }
}
