/*
 * Loads starred chat messages (rows of ChatMessageMarker joined to their message, thread and
 * author) into ChatStarModel entities. Two query builders produce the SQL: a full list ordered
 * newest first, and a lookup of one message that appends a WHERE clause to getNewSQL. The result
 * is handed to BaseData executors, and setPropertiesFromResultSet, the row-mapping override,
 * copies each column into the entity. Mapping a row can itself run further lookups: an attachment
 * thumbnail through ChatMessageModelData and a parent message through ChatParentMessageData. So
 * one result row may cost several extra queries.
 */
package com.galnelia.bizchat.chatbackend.data;

import android.database.Cursor;
import android.text.TextUtils;

import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.entities.ChatParentMessage;
import com.galnelia.bizchat.chatbackend.entities.ChatStarModel;
import com.galnelia.bizchat.chatbackend.entities.ChatThumbnail;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.Utils;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ChatStarMessageModelData extends BaseData<ChatStarModel> {

    @Override
    public BaseEntity createEntity() {
        return ChatStarModel.createEntity();
    }

    public List<ChatStarModel> getAllChatMessageModel() throws EwpException {
        // DISTINCT applies to the whole selected column list, so duplicate rows are collapsed only
        // when every column matches.
        String sql = " SELECT Distinct cmm.ChatMessageMarkerId ";
        // Author fields prefer EDEmployee and fall back to EDDeletedParticipant, so messages from
        // removed participants still get a name. For such rows FullName is built as first name, a
        // space, then last name. ThumbnailId stays null because PFThumbnail joins only through
        // emp.
        sql += ",cm.ChatMessageId as ChatMessageId , ct.chatThreadId as ChatThreadId,ct.ThreadName as ThreadName,  ct.ThreadType as ThreadType, cm.Message as Message,cm.messageType as MessageType,"
                + "cm.createddate as CreatedDate,cm.createdby as CreatedBy,  cm.modifieddate as ModifiedDate, case when emp.userid  is not null "
                + " then emp.userid else delemp.ParticipantId end as UserId,  CASE WHEN emp.FullName IS NOT NULL THEN emp.FullName else delemp.ParticipantFirstName || ' ' || delemp.ParticipantLastName end as FullName , "
                + " thumb.ThumbnailId as ThumbnailId,  thumb.FileName as ThumbnailFilename, CASE WHEN emp.FirstName IS NOT NULL THEN emp.FirstName else  delemp.ParticipantFirstName end as FirstName,"
                + " CASE WHEN emp.LastName IS NOT NULL THEN emp.LastName else delemp.ParticipantLastName end  as LastName,ct.OneToOne,cm.mention as isMention,"
                + " cm.mentionjson as MentionJson,cm.messagesearchtext as MessageSearchText, cm.UrlPreviewJson as UrlPreviewJson,cm.UrlPreview as UrlPreview, "
                + " cm.ParentMessageId as ParentMessageId ,cm.ParentMessageCount as ParentMessageCount "
                + " FROM  ChatMessageMarker as cmm INNER join ChatMessage as cm on cmm.ChatMessageId = cm.ChatMessageId "
                + " INNER JOIN ChatThread as ct on ct.ChatThreadId = cm.ChatThreadId LEFT JOIN  ChatThumbnail As cThumb on cm.MessageType = 2 And  cm.ChatMessageId = cThumb.OwnerEntityId"+
                " LEFT JOIN EDEmployee emp ON cm.CreatedBy = emp.UserId"+
                " LEFT JOIN PFThumbnail As thumb "+
                " on emp.EmployeeId = thumb.OwnerEntityId"+
                " LEFT JOIN EDDeletedParticipant delemp ON cm.CreatedBy = delemp.Participantid"+
                " order by cm.CreatedDate Desc ";

        // Rows come back ordered by message creation date, newest first, and each is mapped by
        // setPropertiesFromResultSet.
        return executeSqlAndGetEntityList(sql);
    }

    /**
     * Reuses getNewSQL, which ends with its joins and has no WHERE, and filters on the message id.
     * Unlike getAllChatMessageModel, the author must exist in vEDEmployee for a row to be found.
     */
    public ChatStarModel fetchChatStarredMessageModelByMessageId(UUID ChatMessageId) throws EwpException {
        StringBuilder sql = new StringBuilder();
        sql.append(getNewSQL());
        sql.append(" WHERE cm.chatmessageId = '" + ChatMessageId.toString() + "'");
        return executeSqlAndGetEntity(sql.toString());
    }

    /**
     * Each column is copied only when non-empty, so fields the row leaves null keep the entity's
     * existing values. TenantId is the only column checked for presence first; neither query here
     * selects it. Every other alias is read without that check, so both queries must keep
     * selecting all of them.
     */
    @Override
    public void setPropertiesFromResultSet(ChatStarModel chatStarModel, Cursor data) throws
            EwpException {
        String tenantId;
        String messageId;
        String messageMurkerId;
        String text;
        String threadId;
        String threadName;
        String threadType;
        String messageType;
        String userId;
        String userName;
        String firstName;
        String lastName;
        String fileName;
        String thumbnailId;
        String createdTime;
        String modifiedTime;
        String OneToOne;
        String mention , messageSearchText , mentionDetails, urlPreviewJson, urlPreviewText,parentMessageId,parentMessageCount;
        if (data.getColumnIndex("TenantId") >= 0 && !data.isNull(data.getColumnIndex("TenantId"))) {
            tenantId = data.getString(data.getColumnIndex("TenantId"));
            if (!TextUtils.isEmpty(tenantId)) {
                chatStarModel.tenantId = tenantId;
            }
        }
        // Message id and thread id are read before MessageType because the attachment lookup below
        // needs both.
        messageId = data.getString(data.getColumnIndex("ChatMessageId"));
        if (!TextUtils.isEmpty(messageId)) {
            chatStarModel.chatMessageId = messageId;
        }
        messageMurkerId = data.getString(data.getColumnIndex("ChatMessageMarkerId")
        );
        if (!TextUtils.isEmpty(messageMurkerId)) {
            chatStarModel.chatMessageMarkerId = messageMurkerId;
        }

        threadId = data.getString(data.getColumnIndex("ChatThreadId"));
        if (!TextUtils.isEmpty(threadId)) {
            chatStarModel.chatThreadId = threadId;
        }

        text = data.getString(data.getColumnIndex("Message"));
        if (!TextUtils.isEmpty(text)) {
            chatStarModel.message = text;
        }

        messageType = data.getString(data.getColumnIndex("MessageType"));
        if (!TextUtils.isEmpty(messageType)) {
            // MessageType is parsed as an integer; a non-numeric value throws
            // NumberFormatException. When it equals the ATTACHMENT id, thumbnail details are
            // fetched with an extra query.
            chatStarModel.messageType = Integer.parseInt(messageType);
            if (chatStarModel.messageType == ChatMessageType.ATTACHMENT.getId()) {
                ChatThumbnail chatThumbnail = new ChatMessageModelData().getChatThumbnailAttachmentDetails(
                        chatStarModel.chatMessageId, chatStarModel.chatThreadId);
                if (chatThumbnail != null) {
                    chatStarModel.chatThumbnail = chatThumbnail;
                }
            }
        }


        if (!data.isNull(data.getColumnIndex("CreatedBy"))) {
            String createdBy = data.getString(data.getColumnIndex("CreatedBy"));
            if (!TextUtils.isEmpty(createdBy)) {
                chatStarModel.setCreatedBy(createdBy);
            }
        }

        // The creation date is normalised from seven to three fractional-second digits before
        // parsing, while the modified date is parsed as stored.
        createdTime = data.getString(data.getColumnIndex("CreatedDate"));
        if (!TextUtils.isEmpty(createdTime)) {
            createdTime = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond
                    (createdTime);
            Date date = Utils.dateFromString(createdTime, true, true);
            chatStarModel.setCreatedAt(date);
        }

        modifiedTime = data.getString(data.getColumnIndex("ModifiedDate"));

        if (!TextUtils.isEmpty(modifiedTime)) {
            Date modified_date = Utils.dateFromString(modifiedTime, true, true);
            chatStarModel.setUpdatedAt(modified_date);
        }

        userId = data.getString(data.getColumnIndex("UserId"));
        if (!TextUtils.isEmpty(userId)) {
            chatStarModel.userId = userId;
        }

        userName = data.getString(data.getColumnIndex("FullName"));
        if (!TextUtils.isEmpty(userName)) {
            chatStarModel.fullName = userName;
        }

        firstName = data.getString(data.getColumnIndex("FirstName"));
        if (!TextUtils.isEmpty(firstName)) {
            chatStarModel.firstName = firstName;
        }

        lastName = data.getString(data.getColumnIndex("LastName"));
        if (!TextUtils.isEmpty(lastName)) {
            chatStarModel.lastName = lastName;
        }

        thumbnailId = data.getString(data.getColumnIndex("ThumbnailId"));
        if (!TextUtils.isEmpty(thumbnailId)) {
            chatStarModel.picture = thumbnailId;
        }
        chatStarModel.setDirty(true);


        fileName = data.getString(data.getColumnIndex("ThumbnailFilename"));
        if (!TextUtils.isEmpty(fileName)) {
            chatStarModel.setFileName(fileName);
        }

        // ThreadType is parsed only when the column is not SQL NULL and not empty.
        if (!data.isNull(data.getColumnIndex("ThreadType"))) {
            threadType = data.getString(data.getColumnIndex("ThreadType"));
            if (!TextUtils.isEmpty(threadType)) {
                chatStarModel.setThreadType(Integer.parseInt(threadType));
            }
        }

        threadName = data.getString(data.getColumnIndex("ThreadName"));
        if (!TextUtils.isEmpty(threadName)) {
            chatStarModel.setChatThreadName(threadName);
        }

        // The flag is true for "1" or "true" in any case, such as "TRUE". Any other non-empty
        // text, such as "0", sets it false, and a null or empty value leaves the flag untouched.
        if (!data.isNull(data.getColumnIndex("OneToOne"))) {
            OneToOne = data.getString(data.getColumnIndex("OneToOne"));
            if (!TextUtils.isEmpty(OneToOne)) {
                if (OneToOne.equalsIgnoreCase("1") || OneToOne.equalsIgnoreCase("true")) {
                    chatStarModel.setOneToOne(true);
                } else {
                    chatStarModel.setOneToOne(false);
                }
            }
        }

        if (!data.isNull(data.getColumnIndex("isMention"))) {
            mention = data.getString(data.getColumnIndex("isMention"));
            if (!TextUtils.isEmpty(mention)) {
                if (mention.equalsIgnoreCase("1") || mention.equalsIgnoreCase("true")) {
                    chatStarModel.setMention(true);
                } else {
                    chatStarModel.setMention(false);
                }
            }
        }

        messageSearchText = data.getString(data.getColumnIndex("MessageSearchText"));
        if (!TextUtils.isEmpty(messageSearchText)) {
            // MessageSearchText is stored through setMentionSearchText.
            chatStarModel.setMentionSearchText(messageSearchText);
        }

        mentionDetails = data.getString(data.getColumnIndex("MentionJson"));
        if (!TextUtils.isEmpty(mentionDetails)) {
            chatStarModel.setMentionJson(mentionDetails);
        }

        urlPreviewJson = data.getString(data.getColumnIndex("UrlPreviewJson"));
        if (!TextUtils.isEmpty(urlPreviewJson)) {
            chatStarModel.setUrlPreviewJson(urlPreviewJson );
        }
        urlPreviewText = data.getString(data.getColumnIndex("UrlPreview"));
        if (!TextUtils.isEmpty(urlPreviewText)) {
            // The URL preview flag follows the same "1"/"true" rule as OneToOne.
            chatStarModel.setUrlPreview(urlPreviewText.equalsIgnoreCase("1") ||
                    urlPreviewText.equalsIgnoreCase("true")? true :false);
        }

        // A parent id equal to Utils.emptyUUIDString() is treated as no parent. Otherwise the id
        // is stored and the parent message is loaded within the same thread.
        if (!data.isNull(data.getColumnIndex("ParentMessageId"))) {

            parentMessageId = data.getString(data.getColumnIndex("ParentMessageId"));

            if (!TextUtils.isEmpty(parentMessageId)) {
                if(!parentMessageId.equalsIgnoreCase(Utils.emptyUUIDString())){
                    chatStarModel.setParentMessageId(parentMessageId);
                    ChatParentMessage chatParentMessage = getChatParentMessageDetails(parentMessageId,chatStarModel.chatThreadId);
                    if(chatParentMessage != null) {
                        chatStarModel.setChatParentMessage(chatParentMessage);
                    }
                }

            }
        }
        // ParentMessageCount is parsed with Integer.parseInt, so a non-numeric value throws.
        if (!data.isNull(data.getColumnIndex("ParentMessageCount"))) {
            parentMessageCount = data.getString(data.getColumnIndex("ParentMessageCount"));
            if(!TextUtils.isEmpty(parentMessageCount)){
                chatStarModel.setParentMessageCount(Integer.parseInt(parentMessageCount));
            }
        }
    }

    /**
     * A new ChatParentMessageData is created for each call; the lookup is scoped by both parent id
     * and thread id.
     */
    public ChatParentMessage getChatParentMessageDetails(String parentMessageId, String chatThreadId) throws EwpException {
        return new ChatParentMessageData().fetchParentMessageDataById(parentMessageId,chatThreadId);
    }

    /**
     * Author columns come straight from vEDEmployee through an INNER JOIN, so messages whose
     * creator has no row there are dropped. There is no deleted-participant fallback and no ORDER
     * BY. The string ends after the last join so callers can append a WHERE clause.
     */
    private String getNewSQL() {
        return "SELECT Distinct \n" +
                "cmm.ChatMessageMarkerId ,cm.ChatMessageId as ChatMessageId , ct.chatThreadId as ChatThreadId,ct.ThreadName as ThreadName, " +
                "ct.ThreadType as ThreadType,\n" +
                "cm.Message as Message,cm.messageType as MessageType,cm.createddate as CreatedDate," +
                "cm.createdby as CreatedBy,cm.modifieddate as ModifiedDate,\n" +
                "emp.userid as UserId,emp.FullName as FullName, " +
                "emp.ThumbnailId as ThumbnailId, emp.FileName as ThumbnailFilename,emp.FirstName as FirstName,emp.LastName as LastName," +
                "ct.OneToOne,cm.mention as isMention,\n" +
                "cm.mentionjson as MentionJson,cm.messagesearchtext as MessageSearchText,cm.UrlPreviewJson as UrlPreviewJson," +
                "cm.UrlPreview as UrlPreview,cm.ParentMessageId as ParentMessageId ,cm.ParentMessageCount as ParentMessageCount" +
                "  FROM  ChatMessageMarker as cmm \n" +
                "INNER join ChatMessage as cm on cmm.ChatMessageId = cm.ChatMessageId \n" +
                "INNER JOIN ChatThread as ct on ct.ChatThreadId = cm.ChatThreadId \n" +
                "LEFT JOIN  ChatThumbnail As cThumb on cm.MessageType = 2 And cm.ChatMessageId = cThumb" +
                ".OwnerEntityId\n" +
                "INNER JOIN vEDEmployee emp ON cm.CreatedBy = emp.UserId \n" +
                "LEFT JOIN PFThumbnail As thumb on emp.EmployeeId = thumb.OwnerEntityId ";

    }


}
