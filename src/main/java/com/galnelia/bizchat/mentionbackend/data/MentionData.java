/*
 * Stores and reads chat mention data for the signed-in user on top of BaseData's SQL helpers. Two
 * insert methods write rows into chatmentionmember and chatActivementionmember by building SQL
 * text. Every string value goes through escapeSql first. getAllChatMentionModel runs one UNION
 * query for messages that mention the current user, and BaseData maps each row through
 * setPropertiesFromResultSet. That mapping can run more queries per row, for attachment thumbnails
 * and parent messages, so it reads the thread and message ids before it needs them.
 * getActiveMemberOfMessage returns a raw cursor, and getActiveMemberEmployeeList turns it into
 * BaseModel rows by column position.
 */
package com.galnelia.bizchat.mentionbackend.data;

import android.database.Cursor;
import android.text.TextUtils;

import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.data.ChatMessageModelData;
import com.galnelia.bizchat.chatbackend.data.ChatParentMessageData;
import com.galnelia.bizchat.chatbackend.entities.ChatParentMessage;
import com.galnelia.bizchat.chatbackend.entities.ChatThumbnail;
import com.galnelia.bizchat.mentionbackend.entities.MentionModel;
import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Data-access class whose row type is MentionModel; BaseData calls createEntity and
 * setPropertiesFromResultSet when it turns query results into entities.
 */
public class MentionData  extends BaseData<MentionModel> {
    @Override
    public BaseEntity createEntity() {
        // Gives BaseData a fresh empty MentionModel for each result row it maps.
        return MentionModel.createEntity();
    }

    // Doubles single quotes so a value cannot break out of its SQL string literal.
    private static String escapeSql(String value) {
        // String.valueOf turns a null argument into the text "null", so a null field is stored as
        // that four-letter string, not as SQL NULL; "O'Neil" becomes "O''Neil".
        return String.valueOf(value).replace("'", "''");
    }

    public void insertSendMentionData(final String messageId,
                                      final int memberType,
                                      final String memberId,
                                      final int type,
                                      final String delmarker,
                                      final String modifiedDate,
                                      final String createdDate,
                                      final String markerEvent,
                                      final String senderId, final String textStatus, final String time, final String statusId, final String submittedDate) throws EwpException {

        try {
            // Positional insert with no column list: the 14 values must match the table's column
            // order exactly, ending with a literal '0'. The two ints are written as quoted text.
            // Any exception, including a SQL error, is printed and swallowed here, so the caller
            // gets no EwpException from a failed insert.
            executeNonQuery("insert into chatmentionmember values('" + escapeSql(messageId) + "','" + memberType + "','"
                    + escapeSql(memberId) + "','" + type + "','" + escapeSql(delmarker) + "','" + escapeSql(modifiedDate)
                    + "','" + escapeSql(createdDate) + "','" + escapeSql(markerEvent) + "','" + escapeSql(senderId)
                    + "','" + escapeSql(textStatus) + "','" + escapeSql(time) + "','" + escapeSql(statusId)
                    + "','" + escapeSql(submittedDate) + "','0')");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void insertActiveMemberMentionData(String messageId, String memberId, String modifiedDate, String createdDate,
                                              String markerEvent, String senderId, String textStatus, String time, String statusId, String delmarker, String submittedDate, String mentionUserId) throws EwpException {
        try {

            // The message id is stored in upper case, so any later text comparison against
            // chatActivementionmember.chatmessageid only matches an upper-case id. A null
            // messageId throws here and is caught by the catch below like any other failure.
            messageId = messageId.toUpperCase();
            // "insert or replace" makes SQLite delete any existing row that conflicts on a unique
            // key and write this one instead, so calling it again for the same key does not fail.
            // There are 13 positional values, the last a literal '0'.
            executeNonQuery("insert or replace into chatActivementionmember values('" + escapeSql(messageId) + "','"
                    + escapeSql(memberId) + "','" + escapeSql(modifiedDate) + "','" + escapeSql(createdDate) + "','"
                    + escapeSql(markerEvent) + "','" + escapeSql(senderId) + "','" + escapeSql(textStatus) + "','"
                    + escapeSql(time) + "','" + escapeSql(statusId) + "','" + escapeSql(delmarker) + "','"
                    + escapeSql(submittedDate) + "','" + escapeSql(mentionUserId) + "','0')");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public List<MentionModel> getAllChatMentionModel() throws EwpException {
        // The session user id is placed into the query text four times as the mentioned user and
        // the receiver, with no escaping.
        String loginuserId = EwpSession.getSharedInstance().getStringUserId();

        // The first branch finds direct mentions: ChatMentionMember rows with EntityType '1' for
        // this user, in threads with ThreadType '1'. The second finds mentions through
        // vChatMentionUsers in threads with ThreadType '5'. Both branches also require a
        // ChatMessageReceiver row for this user. Sender names fall back to EDDeletedParticipant
        // when no EDEmployee matches, but only the first branch applies that fallback to UserId.
        // UNION drops duplicate rows, and the list comes back newest first by createddate.
        List<MentionModel> messageModels = executeSqlAndGetEntityList("SELECT Distinct  case when emp.FirstName is not null then  emp.FirstName else delemp.ParticipantFirstName end  as FirstName,  case when emp.LastName is not null then emp.LastName else delemp.ParticipantLastName end  as LastName ,  cm.Message as Message, thumb.FileName as ThumbnailFilename, thumb.ThumbnailId as ThumbnailId,  ct.ThreadName as ThreadName, ct.ThreadType as ThreadType, cm.MessageType as MessageType,cm.ChatMessageId as ChatMessageId,cm.ModifiedDate  as ModifiedDate, cm.ChatThreadId as ChatThreadId,cm.CreatedDate as CreatedDate,  CASE WHEN emp.FullName IS NOT NULL THEN emp.FullName else delemp.ParticipantFirstName || ' ' || delemp.ParticipantLastName end as FullName , cmMarker .ChatMessageMarkerId as ChatMessageMarkerId,cm.MessageStatus as MessageStatus, cm.Mention as isMention, cm.MentionJson as MentionJson, cm.MessageSearchText as MessageSearchText,ct.OneToOne as OneToOne,  case when emp.userid  is not null  then emp.userid else delemp.ParticipantId end as UserId,cm.createdby as CreatedBy,  cm.MessageStatus as MessageStatus,cm.UrlPreviewJson as UrlPreviewJson,cm.UrlPreview as UrlPreview,   cm.ParentMessageId as ParentMessageId ,cm.ParentMessageCount as ParentMessageCount   FROM  ChatMentionMember cMenMem INNER join ChatMessage as cm on cm.Mention = 1 And cMenMem.EntityType = '1' And cMenMem.EntityId = '"
                + loginuserId
                + "' And cMenMem.ChatMessageId = cm.ChatMessageId INNER JOIN ChatThread as ct on ct.ThreadType = '1' And  ct.ChatThreadId = cm.ChatThreadId INNER JOIN ChatMessageReceiver  As cmr on cmr.ChatMessageId = cm.ChatMessageId And cmr.ReceiverId =  '"
                + loginuserId
                + "' Left JOIN EDEmployee emp ON cmr.SenderId = emp.UserId LEFT JOIN PFThumbnail As thumb on emp.EmployeeId = thumb.OwnerEntityId LEFT JOIN EDDeletedParticipant delemp ON cmr.SenderId = delemp.Participantid LEFT JOIN ChatMessageMarker as cmMarker ON cmMarker.ChatMessageId = cm.ChatMessageId UNION SELECT Distinct case when emp.FirstName is not null then  emp.FirstName else delemp.ParticipantFirstName end  as FirstName, case when emp.LastName is not null then emp.LastName else delemp.ParticipantLastName end  as LastName,cm.Message as Message, thumb.FileName as ThumbnailFilename,thumb.ThumbnailId as ThumbnailId, ct.ThreadName as ThreadName, ct.ThreadType as ThreadType, cm.MessageType as MessageType,cm.ChatMessageId as ChatMessageId,cm.ModifiedDate as ModifiedDate, cm.ChatThreadId as ChatThreadId, cm.CreatedDate as CreatedDate, CASE WHEN emp.FullName IS NOT NULL THEN emp.FullName else delemp.ParticipantFirstName || ' ' || delemp.ParticipantLastName end as FullName,cmMarker.ChatMessageMarkerId as ChatMessageMarkerId,cm.MessageStatus as MessageStatus, cm.Mention as isMention, cm.MentionJson as MentionJson, cm.MessageSearchText as MessageSearchText,ct.OneToOne as OneToOne,emp.userid as UserId,cm.createdby as CreatedBy,cm.MessageStatus as MessageStatus,cm.UrlPreviewJson as UrlPreviewJson,cm.UrlPreview as UrlPreview, cm.ParentMessageId as ParentMessageId ,cm.ParentMessageCount as ParentMessageCount   FROM  vChatMentionUsers cMenMem INNER join ChatMessage as cm on cm.Mention = 1 And cMenMem.MentionUserId = '"
                + loginuserId
                + "' And cMenMem.ChatMessageId = cm.ChatMessageId INNER JOIN ChatThread as ct on ct.ThreadType = '5' And  ct.ChatThreadId = cm.ChatThreadId INNER JOIN ChatMessageReceiver  As cmr on cmr.ReceiverId =  '"
                + loginuserId
                + "' And cmr.ChatMessageId = cm.ChatMessageId LEFT JOIN EDEmployee emp ON cmr.SenderId = emp.UserId LEFT JOIN PFThumbnail As thumb on emp.EmployeeId = thumb.OwnerEntityId LEFT JOIN EDDeletedParticipant delemp ON cmr.SenderId = delemp.Participantid LEFT JOIN ChatMessageMarker as cmMarker ON cmMarker.ChatMessageId = cm.ChatMessageId order by cm.createddate desc");

        return messageModels;
    }

    public Cursor getActiveMemberOfMessage(String messageId) throws EwpException {
        // The column order (EmployeeId, FirstName, LastName, FileName, ThumbnailId, ThumbImgDate)
        // is relied on by index in getActiveMemberEmployeeList, so reordering the select breaks
        // that mapping. Names sort case-insensitively by first name, then by last name. The caller
        // owns the returned cursor and must close it.
        Cursor cr = super.executeSqlAndGetResultSet("select emp.EmployeeId, emp.firstName as FirstName,emp.lastName as LastName,emp.fileName as FileName,emp.thumbnailId as ThumbnailId,emp.ModifiedDate as ThumbImgDate from vedemployee as emp\n inner join chatactivementionmember as camm on camm.userid = emp.userid and camm.chatmessageid = '"
                + escapeSql(messageId) + "' order by FirstName collate nocase,Lastname collate nocase ");
        return cr;
    }

    public List<BaseModel> getActiveMemberEmployeeList(String mentionMsgId) throws EwpException {
        List<BaseModel> values = new ArrayList<BaseModel>();
        MentionData mentionData = new MentionData();
        // Gets the cursor from a separate MentionData instance; the query itself does not depend
        // on instance state.
        Cursor mentionCursor = mentionData.getActiveMemberOfMessage(mentionMsgId);
        // A null cursor yields an empty list.
        if (mentionCursor != null) {
            try {
            // One BaseModel per employee row; the finally block closes the cursor even when
            // parsing throws.
            while (mentionCursor.moveToNext()) {
                BaseModel demployeeModel = new BaseModel();
                String tmp = mentionCursor.getString(0);
                if (!TextUtils.isEmpty(tmp)) {
                    // UUID.fromString throws IllegalArgumentException on a non-UUID value, which
                    // ends the loop and propagates after the cursor is closed.
                    demployeeModel.setEntityId(UUID.fromString(tmp));
                } else {
                    // A missing employee id becomes the empty UUID, not null, so every returned
                    // model has an entity id.
                    demployeeModel.setEntityId(Utils.emptyUUID());
                }
                tmp = mentionCursor.getString(1);
                if (!TextUtils.isEmpty(tmp)) {
                    demployeeModel.setName(tmp);
                }
                tmp = mentionCursor.getString(2);
                if (!TextUtils.isEmpty(tmp)) {
                    demployeeModel.setName2(tmp);
                }
                // Reads by index, not in column order: 4 is ThumbnailId, 5 is ThumbImgDate and 3
                // is FileName. Empty values leave those properties unset.
                tmp = mentionCursor.getString(4);
                if (!TextUtils.isEmpty(tmp)) {
                    demployeeModel.setThumbnailId(UUID.fromString(tmp));
                }
                tmp = mentionCursor.getString(5);
                if (!TextUtils.isEmpty(tmp)) {
                    demployeeModel.setThumbImgDate(Utils.dateFromString(tmp,true, true));
                }
                tmp = mentionCursor.getString(3);
                if (!TextUtils.isEmpty(tmp)) {
                    demployeeModel.setFileName(tmp);
                }
                values.add(demployeeModel);
            }
            } finally {
                mentionCursor.close();
            }
        }
        return values;
    }


    @Override
    public void setPropertiesFromResultSet(MentionModel entity, Cursor cursor) throws EwpException {
        // Each column is looked up by name, and an empty value leaves the entity's default in
        // place rather than overwriting it. ChatMessageId and ChatThreadId are read before
        // MessageType and ParentMessageId because the follow-up lookups below use them.
        if(!cursor.isNull(cursor.getColumnIndex("TenantId"))) {
            String tenantId = cursor.getString(cursor.getColumnIndex("TenantId"));
            if (!TextUtils.isEmpty(tenantId)){
                entity.tenantId = tenantId;
            }
        }

        String messageId = cursor.getString(cursor.getColumnIndex("ChatMessageId"));
        if (!TextUtils.isEmpty(messageId)){
            entity.chatMessageId = messageId;
        }

        String chatMsgMakerId = cursor.getString(cursor.getColumnIndex("ChatMessageMarkerId"));
        if (!TextUtils.isEmpty(chatMsgMakerId)) {

            entity.chatMessageMarkerId = chatMsgMakerId;
        }

        String chatThreadId = cursor.getString(cursor.getColumnIndex("ChatThreadId"));
        if (!TextUtils.isEmpty(chatThreadId)){
            entity.chatThreadId = chatThreadId;
        }

        String message = cursor.getString(cursor.getColumnIndex("Message"));
        if (!TextUtils.isEmpty(message)){
            entity.message = message;
        }

        String messageType = cursor.getString(cursor.getColumnIndex("MessageType"));
        if (!TextUtils.isEmpty(messageType)){
            // Integer.parseInt throws NumberFormatException if the stored type is not an integer
            // string.
            entity.messageType = Integer.parseInt(messageType);

            if(entity.messageType == ChatMessageType.ATTACHMENT.getId())
            {
                // For attachment messages, one more query per row fetches the thumbnail using the
                // message and thread ids already set above; a null result leaves chatThumbnail
                // unchanged.
                ChatThumbnail attachmentThumbnail =  new ChatMessageModelData().getChatThumbnailAttachmentDetails(entity.chatMessageId,entity.chatThreadId);

                if(attachmentThumbnail != null)
                {
                    entity.chatThumbnail = attachmentThumbnail;
                }

            }
        }
        if(!cursor.isNull(cursor.getColumnIndex("CreatedBy"))) {
            String createOrSenderId = cursor.getString(cursor.getColumnIndex("CreatedBy"));
            if (!TextUtils.isEmpty(createOrSenderId)){
                entity.setCreatedBy(createOrSenderId);
            }
        }

        String tmpDate = cursor.getString(cursor.getColumnIndex("CreatedDate"));
        if (!TextUtils.isEmpty(tmpDate)) {
            // Only CreatedDate goes through this conversion before parsing; ModifiedDate below is
            // parsed as stored.
            tmpDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(tmpDate);
            entity.setCreatedAt(Utils.dateFromString(tmpDate,true, true));
        }

        tmpDate = cursor.getString(cursor.getColumnIndex("ModifiedDate"));
        if (!TextUtils.isEmpty(tmpDate)) {
            entity.setUpdatedAt(Utils.dateFromString(tmpDate,true, true));
        }

        String userId = cursor.getString(cursor.getColumnIndex("UserId"));
        if (!TextUtils.isEmpty(userId)){
            entity.userId = userId;
        }

        String fullName = cursor.getString(cursor.getColumnIndex("FullName"));
        if (!TextUtils.isEmpty(fullName)){
            entity.fullName = fullName;
        }

        String firstName = cursor.getString(cursor.getColumnIndex("FirstName"));
        if (!TextUtils.isEmpty(firstName)){
            entity.firstName = firstName;
        }

        String lastName = cursor.getString(cursor.getColumnIndex("LastName"));
        if (!TextUtils.isEmpty(lastName)){
            entity.lastName = lastName;
        }

        String thumbId = cursor.getString(cursor.getColumnIndex("ThumbnailId"));
        if (!TextUtils.isEmpty(thumbId)){
            // The picture field holds the sender's thumbnail id, not a file name; the file name
            // goes to setFileName below.
            entity.picture = thumbId;
        }
        // Every mapped row is marked dirty, whatever values it had.
        entity.setDirty(true);

        String thumbFileName = cursor.getString(cursor.getColumnIndex("ThumbnailFilename"));
        if (!TextUtils.isEmpty(thumbFileName)){
            entity.setFileName(thumbFileName);
        }

        if (!cursor.isNull(cursor.getColumnIndex("ThreadType"))) {
            String roomType = cursor.getString(cursor.getColumnIndex("ThreadType"));
            if (!TextUtils.isEmpty(roomType)){
                entity.setThreadType(Integer.parseInt(roomType));
            }
        }

        String threadName = cursor.getString(cursor.getColumnIndex("ThreadName"));
        if (!TextUtils.isEmpty(threadName)){
            entity.setChatThreadName(threadName);
        }

        if (!cursor.isNull(cursor.getColumnIndex("OneToOne"))) {
            String oneToOne = cursor.getString(cursor.getColumnIndex("OneToOne"));
            if (!TextUtils.isEmpty(oneToOne)){
                // Only "1" or "true", in any letter case, count as true; "TRUE" gives true, while
                // "0" or "yes" give false.
                entity.setOneToOne(oneToOne.equalsIgnoreCase("1") || oneToOne.equalsIgnoreCase("true"));
            }
        }

        if (!cursor.isNull(cursor.getColumnIndex("isMention"))) {
            String isMention = cursor.getString(cursor.getColumnIndex("isMention"));
            if (!TextUtils.isEmpty(isMention)){
                // Same rule as OneToOne; both union branches select cm.Mention = 1, so rows from
                // getAllChatMentionModel normally arrive with true here.
                entity.setMention(isMention.equalsIgnoreCase("1") || isMention.equalsIgnoreCase("true"));
            }
        }

        String messageSearchText = cursor.getString(cursor.getColumnIndex("MessageSearchText"));
        if (!TextUtils.isEmpty(messageSearchText)){
            entity.setMentionSearchText(messageSearchText);
        }

        String mentionJson = cursor.getString(cursor.getColumnIndex("MentionJson"));
        if (!TextUtils.isEmpty(mentionJson)){
            entity.setMentionJson(mentionJson);
        }

        String messageStatus = cursor.getString(cursor.getColumnIndex("MessageStatus"));
        if (!TextUtils.isEmpty(messageStatus)){
            entity.setMessageStatus(messageStatus);
        }

        String urlPreviewJson = cursor.getString(cursor.getColumnIndex("UrlPreviewJson"));
        if (!TextUtils.isEmpty(urlPreviewJson)){
            entity.setUrlPreviewJson(urlPreviewJson);
        }

        String urlPreview = cursor.getString(cursor.getColumnIndex("UrlPreview"));
        if (!TextUtils.isEmpty(urlPreview)){
            // No isNull check is needed here because getString returns null for a NULL column and
            // TextUtils.isEmpty treats null as empty; the same "1" or "true" rule applies.
            entity.setUrlPreview(urlPreview.equalsIgnoreCase("1") || urlPreview.equalsIgnoreCase("true"));
        }

        if (!cursor.isNull(cursor.getColumnIndex("ParentMessageId"))) {
            String parentMessageId = cursor.getString(cursor.getColumnIndex("ParentMessageId"));
            // A parent id equal to the empty-UUID string means there is no parent, so the parent
            // id is left unset and no lookup runs.
            if (!TextUtils.isEmpty(parentMessageId) && !parentMessageId.equalsIgnoreCase(Utils.emptyUUIDString())) {
                entity.setParentMessageId(parentMessageId);
                // One extra query per reply row, scoped to the thread read earlier; a null result
                // leaves the entity's parent message unset.
                ChatParentMessage chatParentMessage = getChatParentMessageDetails(parentMessageId, entity.chatThreadId);
                if (chatParentMessage != null) {
                    entity.setChatParentMessage(chatParentMessage);
                }
            }
        }

        if (!cursor.isNull(cursor.getColumnIndex("ParentMessageCount"))) {
            String messageCount = cursor.getString(cursor.getColumnIndex("ParentMessageCount"));
            if (!TextUtils.isEmpty(messageCount)){
                // Integer.parseInt throws NumberFormatException for a non-integer count, and that
                // exception ends the mapping of this row.
                entity.setParentMessageCount(Integer.parseInt(messageCount));
            }
        }
    }

    public ChatParentMessage getChatParentMessageDetails(String parentMessageId, String threadId) throws EwpException {
        // Creates a new ChatParentMessageData for each call and returns whatever its lookup
        // yields, which may be null.
        return new ChatParentMessageData().fetchParentMessageDataById(parentMessageId, threadId);
    }

}
