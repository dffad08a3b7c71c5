package com.pelnevio.platform.badgecount;

import android.database.Cursor;
import android.database.SQLException;

import com.pelnevio.platform.db.DatabaseOps;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.enums.EDEntityType;

/**
 * Counts behind the app's badges: unread notifications are the rows of UnReadNotifications, and
 * unread chat messages are the UnreadCount values kept per thread in ChatThreadCache.
 */
public class BadgeCountDataService {

    /**
     * Clears the notification badge, for example after the notification list was read.
     */
    public void deleteAllNotificationsRecords() throws EwpException {
        try {
            DatabaseOps.defaultDatabase().deleteStatement("UnReadNotifications", null, null);
        } catch (SQLException e) {
            throw new EwpException(e);
        }
    }

    public int getUnreadNotificationCount() throws EwpException {
        return queryCount("SELECT COUNT(*) FROM UnReadNotifications");
    }

    /**
     * Sum of the unread messages of all threads of the given ChatThreadType id.
     */
    public int getUnreadMessageCount(int threadType) throws EwpException {
        return queryCount("SELECT SUM(ctc.UnreadCount) FROM ChatThreadCache ctc INNER JOIN ChatThread ct ON ct.ChatThreadId = ctc.ThreadId WHERE ct.ThreadType = ?",
                String.valueOf(threadType));
    }

    /**
     * Sum of the unread messages of the threads whose room belongs to a task (source entity type
     * NEW_TASK).
     */
    public int getTaskRoomUnreadMessageCount() throws EwpException {
        return queryCount("SELECT SUM(ctc.UnreadCount) FROM ChatThreadCache ctc WHERE EXISTS (SELECT 1 FROM ChatThreadMember ctm"
                        + " INNER JOIN ChatRoom cr ON cr.ChatRoomId = ctm.ReceiverId WHERE ctm.ChatThreadId = ctc.ThreadId AND cr.SourceEntityType = ?)",
                String.valueOf(EDEntityType.NEW_TASK.getId()));
    }

    /**
     * Reads the first column of the first row; no row or NULL (a SUM over no threads) gives 0.
     */
    private static int queryCount(String sql, String... args) throws EwpException {
        Cursor cursor = BaseData.query(sql, args);
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return count;
    }
}
