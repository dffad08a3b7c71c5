package com.galnelia.bizchat.chatbackend.data;

import android.database.Cursor;

import com.galnelia.bizchat.chatbackend.model.TodayChatThreadQuickViewModel;
import com.pelnevio.platform.db.DatabaseOps;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.Utils;

import java.util.Calendar;

/**
 * The threads and rooms of the Today screen: those whose last message came since the start of
 * the local day, newest first.
 */
public class TodayChatThreadQuickViewData extends BaseData<TodayChatThreadQuickViewModel> {

    @Override
    public BaseEntity createEntity() {
        return TodayChatThreadQuickViewModel.createEntity();
    }

    /**
     * One row per thread, columns in the order TodayChatThreadQuickViewModel.mapThreadList reads:
     * thread id, name, creator's name, thread type, last message, its date, its type, sender's
     * first and last name (the other member's in a one-to-one thread), thumbnail, active,
     * one-to-one, unread count, thumbnail file, muted, sender id, custom name. The caller closes
     * the cursor.
     */
    public Cursor getThreadOrRoomListForToday() throws EwpException {
        Calendar startOfDay = Calendar.getInstance();
        startOfDay.set(Calendar.HOUR_OF_DAY, 0);
        startOfDay.set(Calendar.MINUTE, 0);
        startOfDay.set(Calendar.SECOND, 0);
        startOfDay.set(Calendar.MILLISECOND, 0);
        String userId = EwpSession.getSharedInstance().getStringUserId();
        String sql = "SELECT ct.ChatThreadId, ct.ThreadName, creator.FullName, ct.ThreadType,"
                + " CASE WHEN cm.Mention = 1 THEN cm.MessageSearchText ELSE cm.Message END, cm.CreatedDate, cm.MessageType,"
                + " CASE WHEN ct.OneToOne = 1 THEN other.FirstName ELSE sender.FirstName END,"
                + " CASE WHEN ct.OneToOne = 1 THEN other.LastName ELSE sender.LastName END,"
                + " CASE WHEN ct.OneToOne = 1 THEN otherThumb.ThumbnailId ELSE groupThumb.ThumbnailId END, 1, ct.OneToOne, ctc.UnreadCount,"
                + " CASE WHEN ct.OneToOne = 1 THEN otherThumb.FileName ELSE groupThumb.FileName END,"
                + " (SELECT Mute FROM ChatMuteSetting mute WHERE mute.ChatThreadId = ct.ChatThreadId AND mute.UserId = ? AND mute.Mute = 1 LIMIT 1),"
                + " cm.CreatedBy, ct.CustomThreadName"
                + " FROM ChatThread ct INNER JOIN ChatThreadCache ctc ON ctc.ThreadId = ct.ChatThreadId"
                + " INNER JOIN ChatMessage cm ON cm.ChatMessageId = ctc.LastMessageId"
                + " LEFT JOIN EDEmployee creator ON creator.UserId = ct.CreatedBy"
                + " LEFT JOIN EDEmployee sender ON sender.UserId = cm.CreatedBy"
                + " LEFT JOIN EDEmployee other ON other.UserId = (SELECT ReceiverId FROM ChatThreadMember ctm WHERE ctm.ChatThreadId = ct.ChatThreadId"
                + " AND ctm.ReceiverId != ? AND ctm.Removed = 0 AND ctm.Deleted = 0 LIMIT 1)"
                + " LEFT JOIN PFThumbnail otherThumb ON otherThumb.OwnerEntityId = other.EmployeeId"
                + " LEFT JOIN PFThumbnail groupThumb ON groupThumb.OwnerEntityId = ct.ChatThreadId"
                + " WHERE ctc.LastMessageDate >= ? ORDER BY ctc.LastMessageDate DESC";
        return DatabaseOps.defaultDatabase().executeQuery(sql, new String[]{userId, userId, Utils.dateAsStringWithoutUTC(startOfDay.getTime())});
    }
}
