/*
 * Every message read goes through MESSAGE_SQL and getMessageList, which fills the two user
 * parameters of its joins and turns each row into a ChatMessageModel through
 * setPropertiesFromResultSet. That method then makes further lookups per row: the attachment
 * through ChatThumbnailData and, for a reply, the parent through ChatParentMessageData. The public
 * queries differ only in the WHERE, GROUP BY and ORDER BY text they append.
 * getChatThumbnailAttachmentDetails and getChatMessageStatus read their data without MESSAGE_SQL.
 */
package com.galnelia.bizchat.chatbackend.data;

import android.database.Cursor;
import android.text.TextUtils;

import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageStatus;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.entities.ChatMessageModel;
import com.galnelia.bizchat.chatbackend.entities.ChatThumbnail;
import com.galnelia.bizchat.chatbackend.utils.ChatUtils;
import com.google.gson.Gson;
import com.pelnevio.employeedirectory.common.UrlPreviewJson;
import com.pelnevio.platform.db.DatabaseOps;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads chat messages as ChatMessageModel rows for display: the message with its sender's names
 * and picture (EDEmployee, or EDDeletedParticipant for a removed participant), the current
 * user's receiver row and star marker, the day and time it shows, the attachment (ChatThumbnail)
 * and the message it replies to.
 */
public class ChatMessageModelData extends BaseData<ChatMessageModel> {

    /**
     * All joins are LEFT, so a message with no receiver row, marker, employee or picture is still
     * returned, with those columns null. Names come from EDEmployee and fall back to
     * EDDeletedParticipant through IFNULL; the picture is joined on the employee only, so a
     * removed participant has none. A join can match several rows for one message, which is why
     * every caller appends GROUP BY cm.ChatMessageId. The text ends in a space so a clause can be
     * appended directly.
     */
    private static final String MESSAGE_SQL = "SELECT cm.ChatMessageId, cm.ChatThreadId, cm.MessageType, cm.Message, cm.MessageStatus, cm.TenantId,"
            + " cm.CreatedBy, cm.CreatedDate, cm.ModifiedBy, cm.ModifiedDate, cm.Mention, cm.MentionJson, cm.MessageSearchText,"
            + " cm.UrlPreview, cm.UrlPreviewJson, cm.ParentMessageId, cm.ParentMessageCount, cmr.ChatMessageReceiverId, cmr.ReadDate,"
            + " IFNULL(emp.FirstName, delemp.ParticipantFirstName) AS FirstName, IFNULL(emp.LastName, delemp.ParticipantLastName) AS LastName,"
            + " IFNULL(emp.FullName, delemp.ParticipantName) AS FullName, thumb.ThumbnailId AS Picture, thumb.FileName AS PictureFileName,"
            + " mk.ChatMessageMarkerId"
            + " FROM ChatMessage cm"
            + " LEFT JOIN ChatMessageReceiver cmr ON cmr.ChatMessageId = cm.ChatMessageId AND cmr.ReceiverId = ? COLLATE NOCASE"
            + " LEFT JOIN ChatMessageMarker mk ON mk.ChatMessageId = cm.ChatMessageId COLLATE NOCASE AND mk.ReceiverId = ? COLLATE NOCASE"
            + " LEFT JOIN EDEmployee emp ON emp.UserId = cm.CreatedBy COLLATE NOCASE"
            + " LEFT JOIN EDDeletedParticipant delemp ON delemp.ParticipantId = cm.CreatedBy COLLATE NOCASE"
            + " LEFT JOIN PFThumbnail thumb ON thumb.OwnerEntityId = emp.EmployeeId ";

    @Override
    public BaseEntity createEntity() {
        return ChatMessageModel.createEntity();
    }

    /**
     * The messages of a thread in the order they were sent, replies left out (they show in the
     * replies screen); or null when the thread id is empty.
     */
    public List<ChatMessageModel> getThreadMessages(String threadId) throws EwpException {
        // An empty id skips the query and returns null, not an empty list, so callers must check
        // for null.
        if (TextUtils.isEmpty(threadId)) {
            return null;
        }
        // A message counts as top level when its parent id is NULL, empty, the text 'null' or the
        // value of Utils.emptyUUIDString(). For thread T the arguments become user, user, T, then
        // that empty UUID.
        return getMessageList(MESSAGE_SQL + " WHERE cm.ChatThreadId = ? COLLATE NOCASE"
                + " AND (cm.ParentMessageId IS NULL OR cm.ParentMessageId IN ('', 'null', ?))"
                + " GROUP BY cm.ChatMessageId ORDER BY cm.CreatedDate", threadId, Utils.emptyUUIDString());
    }

    /**
     * One message, or null when it is not stored.
     */
    public ChatMessageModel fetchMessageModelForMessageId(String messageId) throws EwpException {
        List<ChatMessageModel> messages = getMessageList(MESSAGE_SQL + " WHERE cm.ChatMessageId = ? COLLATE NOCASE GROUP BY cm.ChatMessageId", messageId);
        // GROUP BY leaves at most one row for the id, so the first row is the message.
        return messages.isEmpty() ? null : messages.get(0);
    }

    /**
     * The replies to a message in a thread, oldest first; the thread comes first, as
     * ChatReplyMessageModel.fetchReplyModel is called with it.
     */
    public List<ChatMessageModel> getChatReplyMessageDetails(String chatThreadId, String parentMessageId) throws EwpException {
        // The placeholders take the parent id before the thread id, matching their order in the
        // WHERE clause rather than the order of the method's parameters.
        return getMessageList(MESSAGE_SQL + " WHERE cm.ParentMessageId = ? COLLATE NOCASE AND cm.ChatThreadId = ? COLLATE NOCASE"
                + " GROUP BY cm.ChatMessageId ORDER BY cm.CreatedDate", parentMessageId, chatThreadId);
    }

    /**
     * The attachment of a message of the thread, or null when it has none.
     */
    public ChatThumbnail getChatThumbnailAttachmentDetails(String chatMessageId, String chatThreadId) throws EwpException {
        // Scans the thread's attachments, newest first, for the one owned by the message,
        // comparing ids without regard to case; if a message had several rows, the newest would be
        // returned.
        for (ChatThumbnail thumbnail : new ChatThumbnailData().getChatAttachmentShortDetail(chatThreadId)) {
            if (thumbnail.getOwnerEntityId().equalsIgnoreCase(chatMessageId)) {
                return thumbnail;
            }
        }
        return null;
    }

    /**
     * The send status of a message; NONE when it is not stored.
     */
    public ChatMessageStatus getChatMessageStatus(String chatMessageId) throws EwpException {
        try (Cursor cursor = DatabaseOps.defaultDatabase().executeQuery("SELECT MessageStatus FROM ChatMessage WHERE ChatMessageId = ? COLLATE NOCASE", new String[]{chatMessageId})) {
            // A stored message whose status column is NULL also gives NONE.
            return cursor.moveToFirst() && !cursor.isNull(0) ? ChatMessageStatus.getType(cursor.getString(0)) : ChatMessageStatus.NONE;
        }
    }

    /**
     * Fills a message row of MESSAGE_SQL. An attachment message also gets its thumbnail, and a
     * reply the message it replies to.
     */
    @Override
    public void setPropertiesFromResultSet(ChatMessageModel model, Cursor data) throws EwpException {
        super.setPropertiesFromResultSet(model, data);
        String value;
        model.chatMessageId = data.getString(data.getColumnIndex("ChatMessageId"));
        model.chatThreadId = data.getString(data.getColumnIndex("ChatThreadId"));
        model.messageType = data.getInt(data.getColumnIndex("MessageType"));
        model.message = data.getString(data.getColumnIndex("Message"));
        // Optional columns are assigned only when they are not empty, so the model keeps its
        // defaults for missing values.
        if (!TextUtils.isEmpty(value = columnText(data, "MessageStatus"))) model.messageStatus = ChatMessageStatus.getType(value);
        if (!TextUtils.isEmpty(value = columnText(data, "TenantId"))) model.tenantId = value;
        if (!TextUtils.isEmpty(value = columnText(data, "CreatedBy"))) model.userId = value;
        if (!TextUtils.isEmpty(value = columnText(data, "ChatMessageReceiverId"))) model.chatMessageReceiverId = value;
        // ReadDate is copied even when it is empty, which is the case when the LEFT JOIN finds no
        // receiver row for the user.
        model.readDate = columnText(data, "ReadDate");
        if (!TextUtils.isEmpty(value = columnText(data, "ChatMessageMarkerId"))) model.chatMessageMarkerId = value;
        // Mention is 1 for a message with mentions; only then is the display text built from the
        // message and MentionJson.
        model.Mention = data.getInt(data.getColumnIndex("Mention")) == 1;
        model.MentionJson = columnText(data, "MentionJson");
        model.MessageSearchText = columnText(data, "MessageSearchText");
        if (model.Mention) {
            model.setMentionDisplayText(ChatUtils.mentionTextDisplay(model.message, model.MentionJson));
        }
        model.firstName = columnText(data, "FirstName");
        model.lastName = columnText(data, "LastName");
        model.fullName = columnText(data, "FullName");
        model.picture = columnText(data, "Picture");
        model.fileName = columnText(data, "PictureFileName");
        model.parentMessageId = columnText(data, "ParentMessageId");
        model.parentMessageCount = data.getInt(data.getColumnIndex("ParentMessageCount"));
        // The day and the time shown come from the creation time in the modes D and T; a row
        // without a creation time leaves them unset.
        if (model.getCreatedAt() != null) {
            model.setDateValue(ChatUtils.displayTimeOrDate(model.getCreatedAt(), "D"));
            model.setTimeValue(ChatUtils.displayTimeOrDate(model.getCreatedAt(), "T"));
        }
        String urlPreviewJson = columnText(data, "UrlPreviewJson");
        // A preview is built only when the flag is 1 and JSON is stored; the raw JSON is also kept
        // in urlPreviewText.
        if (data.getInt(data.getColumnIndex("UrlPreview")) == 1 && !TextUtils.isEmpty(urlPreviewJson)) {
            UrlPreviewJson preview = new Gson().fromJson(urlPreviewJson, UrlPreviewJson.class);
            model.isUrlPreview = true;
            model.urlPreviewText = urlPreviewJson;
            model.urlPreviewTitle = preview.getTitle();
            model.urlPreviewDescription = preview.getDescription();
            model.urlPreviewImage = preview.getImage();
            model.url = preview.getOutputUrl();
            model.redirectUrl = preview.getRedirectUrl();
        }
        if (model.messageType == ChatMessageType.ATTACHMENT.getId()) {
            // Each attachment row costs one more query.
            model.chatThumbnail = new ChatThumbnailData().getThumbnailOfMessage(model.chatMessageId);
        }
        // An empty parent id or the empty UUID means the message is not a reply, so the parent is
        // fetched only for replies, one query each.
        if (!TextUtils.isEmpty(model.parentMessageId) && !model.parentMessageId.equalsIgnoreCase(Utils.emptyUUIDString())) {
            model.chatParentMessage = new ChatParentMessageData().fetchParentMessageDataById(model.parentMessageId, model.chatThreadId);
        }
    }

    /** Runs MESSAGE_SQL (whose first two parameters are the current user) with the further arguments. */
    private List<ChatMessageModel> getMessageList(String sql, String... args) throws EwpException {
        // Two slots go in front because the receiver and marker joins in MESSAGE_SQL come before
        // any WHERE placeholder; for fetchMessageModelForMessageId with id M the array is user,
        // user, M.
        String[] selectionArgs = new String[args.length + 2];
        selectionArgs[0] = EwpSession.getSharedInstance().getStringUserId();
        selectionArgs[1] = selectionArgs[0];
        System.arraycopy(args, 0, selectionArgs, 2, args.length);
        List<ChatMessageModel> messages = new ArrayList<>();
        // try-with-resources closes the cursor even when filling a row throws.
        try (Cursor cursor = DatabaseOps.defaultDatabase().executeQuery(sql, selectionArgs)) {
            while (cursor.moveToNext()) {
                ChatMessageModel model = ChatMessageModel.createEntity();
                setPropertiesFromResultSet(model, cursor);
                messages.add(model);
            }
        }
        return messages;
    }
}
