/*
 * Keeps snapshots of reply-parent messages in the local ChatParentMessage table and turns them
 * back into ChatParentMessage entities. insertIntoChatParentMessage writes one row with a
 * positional insert-or-replace built from strings that are already serialized. getList and
 * fetchParentMessageDataById read rows through the shared join in getSQL, and the base class
 * passes each cursor row to setPropertiesFromResultSet. The writer and the reader share
 * conventions: flags are stored as '1' or '0', a null string passed through sqlLiteral is stored
 * as the text 'null', and the reader treats 'null', empty and zero values as unset.
 */
package com.galnelia.bizchat.chatbackend.data;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.galnelia.bizchat.chatbackend.entities.ChatParentMessage;
import com.galnelia.bizchat.chatbackend.utils.ChatUtils;
import com.pelnevio.employeedirectory.common.UrlPreviewJson;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.Utils;
import com.google.gson.Gson;

import java.util.List;

public class ChatParentMessageData extends BaseData<ChatParentMessage> {


    public ChatParentMessageData() {
        super();

    }


    @Override
    public BaseEntity createEntity() {
        return ChatParentMessage.createEntity();
    }


    /**
     * Returns every parent message of the thread, with the newest ModifiedDate first.
     */
    public List<ChatParentMessage> getList(String chatThreadId) throws EwpException {

        List<ChatParentMessage> objList;
        String newQuery = getSQL(chatThreadId) + " WHERE cm.ChatThreadId = " + sqlLiteral(chatThreadId) + "  ORDER BY ModifiedDate DESC";
        objList = super.executeSqlAndGetEntityList(newQuery);
        return objList;
    }

    /**
     * Matches on both the parent message id and the thread, so the same parent id in another
     * thread is not returned.
     */
    public ChatParentMessage fetchParentMessageDataById(String parentMsgId, String chatThreadId) throws EwpException {

        String queryOldLocalMessage = getSQL(chatThreadId) + " WHERE ParentMessageId = " + sqlLiteral(parentMsgId) + " AND cm.ChatThreadId = " + sqlLiteral(chatThreadId);
        return super.executeSqlAndGetEntity(queryOldLocalMessage);
    }


    public void insertIntoChatParentMessage(String parentMsgId, String chatMsgId, String chatThreadId, String messageId, int messageType,
                                            String message, boolean isMention, String mentionJson, boolean isUrlPreview, String urlPreviewJSON, String createdBy,
                                            String modifiedBy, String json, String thumbnailId, String documentFileName, String thumbnailFileName,
                                            String fileExtension, String fileSize,String mediaType, String modifiedDate, String createddate, String rowVersion, String mediaDuration) throws EwpException {

        String tenantId = EwpSession.getSharedInstance().getStringTenantId();
        String query;
        // These values are escaped here and later concatenated without sqlLiteral. A null json,
        // chatMsgId or mediaDuration stays a Java null, is concatenated as the bare word null, and
        // SQLite stores it as NULL.
        json = (json != null) ? DatabaseUtils.sqlEscapeString(json) : json;
        mediaDuration = (mediaDuration != null) ? DatabaseUtils.sqlEscapeString(mediaDuration) : mediaDuration;

        chatMsgId = (chatMsgId != null) ? DatabaseUtils.sqlEscapeString(chatMsgId) : chatMsgId;
        // For message and mentionJson, an empty value becomes '' and a null one becomes the text
        // 'null', unlike the SQL NULL used for json above.
        message = (!TextUtils.isEmpty(message) ? DatabaseUtils.sqlEscapeString(message) : "'" + message + "'");
        mentionJson = (!TextUtils.isEmpty(mentionJson) ? DatabaseUtils.sqlEscapeString(mentionJson) : "'" + mentionJson + "'");

        // The values are positional, so their order must match the ChatParentMessage column order
        // exactly. Insert-or-replace lets a row with the same key be overwritten instead of
        // failing. messageType and both flags are written quoted, so type 3 becomes '3' and a true
        // mention becomes '1'.
        query = "Insert or Replace into ChatParentMessage values(" + sqlLiteral(parentMsgId) + "," + sqlLiteral(messageId) + "," + sqlLiteral(chatThreadId) + ",'" + messageType + "'," + chatMsgId + "," +
                sqlLiteral(tenantId) + "," + sqlLiteral(createddate) + "," + sqlLiteral(modifiedDate) + "," + sqlLiteral(createdBy) + "," + sqlLiteral(modifiedBy) + "," + message + ",'" +
                (isMention ? 1 : 0) + "'," + mentionJson + ",'" + (isUrlPreview ? 1 : 0) + "'," + sqlLiteral(urlPreviewJSON) + "," + sqlLiteral(rowVersion) + "," +
                sqlLiteral(mediaType) + "," + json
                + "," + sqlLiteral(thumbnailId) + "," + sqlLiteral(documentFileName) + "," + sqlLiteral(thumbnailFileName) + "," + sqlLiteral(fileExtension) + "," +
                sqlLiteral(fileSize) + "," + mediaDuration + ")";
        executeNonQuery(query);
    }

    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }


    /**
     * Copies one joined row into the entity and skips null or empty columns, so the entity keeps
     * its defaults for them.
     */
    @Override
    public void setPropertiesFromResultSet(ChatParentMessage chatparentMessageProxy, Cursor cursor) throws EwpException {
        String strTemp;
        strTemp = cursor.getString(cursor.getColumnIndex("ChatMessageId"));
        if (!TextUtils.isEmpty(strTemp))
            chatparentMessageProxy.setChatMessageId(strTemp);

        strTemp = cursor.getString(cursor.getColumnIndex("ChatThreadId"));
        if (!TextUtils.isEmpty(strTemp))
            chatparentMessageProxy.setChatThreadId(strTemp);

        strTemp = cursor.getString(cursor.getColumnIndex("Message"));
        if (!TextUtils.isEmpty(strTemp))
            chatparentMessageProxy.setMessage(strTemp);

        strTemp = cursor.getString(cursor.getColumnIndex("MessageType"));
        if (!TextUtils.isEmpty(strTemp))
            chatparentMessageProxy.setMessageType(Integer.parseInt(strTemp));

        if (!cursor.isNull(cursor.getColumnIndex("MentionJson"))) {
            strTemp = cursor.getString(cursor.getColumnIndex("MentionJson"));
            if (!TextUtils.isEmpty(strTemp))
                chatparentMessageProxy.setMentionJson(strTemp);
        }

        // Accepts either "1", the form the insert writes, or "true".
        if (!cursor.isNull(cursor.getColumnIndex("Mention"))) {
            strTemp = cursor.getString(cursor.getColumnIndex("Mention"));
            if (!TextUtils.isEmpty(strTemp))
                chatparentMessageProxy.setMention(strTemp.equalsIgnoreCase("1") || strTemp.equalsIgnoreCase("true") ? true : false);
        }

        // Runs after Message and MentionJson are read, because the display text is built from
        // both. The second call replaces the value set by the first.
        if (chatparentMessageProxy.isMention()) {
            chatparentMessageProxy.setMentionDisplayText(chatparentMessageProxy.getMessage());
            chatparentMessageProxy.setMentionDisplayText(ChatUtils.mentionTextDisplay(chatparentMessageProxy.getMessage(), chatparentMessageProxy.getMentionJson()));
        }

        if (!cursor.isNull(cursor.getColumnIndex("UrlPreview"))) {
            strTemp = cursor.getString(cursor.getColumnIndex("UrlPreview"));
            if (!TextUtils.isEmpty(strTemp))
                chatparentMessageProxy.setUrlPreview(strTemp.equalsIgnoreCase("1") || strTemp.equalsIgnoreCase("true") ? true : false);
        }

        // The JSON is parsed only when the UrlPreview flag is set. The text "null", which
        // sqlLiteral stores for a null preview, is skipped like an empty value.
        if (!cursor.isNull(cursor.getColumnIndex("UrlPreviewJson")) && chatparentMessageProxy.isUrlPreview()) {
            strTemp = cursor.getString(cursor.getColumnIndex("UrlPreviewJson"));
            if (!TextUtils.isEmpty(strTemp) && !strTemp.equalsIgnoreCase("null")) {
                Gson gson = new Gson();
                UrlPreviewJson UrlPreviewJson = gson.fromJson(strTemp, UrlPreviewJson.class);
                chatparentMessageProxy.setUrlPreviewText(UrlPreviewJson.getInputUrl());
                chatparentMessageProxy.setUrlPreviewDescription(UrlPreviewJson.getDescription());
                chatparentMessageProxy.setUrlPreviewImage(UrlPreviewJson.getImage());
                chatparentMessageProxy.setUrlPreviewTitle(UrlPreviewJson.getTitle());
                chatparentMessageProxy.setUrl(UrlPreviewJson.getOutputUrl());
                chatparentMessageProxy.setRedirectUrl(UrlPreviewJson.getRedirectUrl());
            }
        }

        strTemp = cursor.getString(cursor.getColumnIndex("ThumbnailId"));
        if (!TextUtils.isEmpty(strTemp))
            chatparentMessageProxy.setThumbnailId(strTemp);

        String documentFileName = cursor.getString(cursor.getColumnIndex("DocumentFileName"));
        if (!TextUtils.isEmpty(documentFileName)) {
            chatparentMessageProxy.setDocumentFileName(documentFileName);
        }

        String thumbnailFileName = cursor.getString(cursor.getColumnIndex("ThumbnailFileName"));
        if (!TextUtils.isEmpty(thumbnailFileName)) {
            chatparentMessageProxy.setThumbnailFileName(thumbnailFileName);
        }

        String fileExtension = cursor.getString(cursor.getColumnIndex("FileExtension"));
        if (!TextUtils.isEmpty(fileExtension)) {
            chatparentMessageProxy.setFileExtension(fileExtension);
        }
        // Zero is taken to mean no size, so a real size of zero is not copied. Height and Width
        // below follow the same rule.
        Double dbfileSize = cursor.getDouble(cursor.getColumnIndex("FileSizeinKB"));
        if (dbfileSize != 0) {
            chatparentMessageProxy.setFileSize(dbfileSize);
        }

        int height = cursor.getInt(cursor.getColumnIndex("Height"));
        if (height != 0) {
            chatparentMessageProxy.setHeight(height);
        }
        int width = cursor.getInt(cursor.getColumnIndex("Width"));
        if (width != 0) {
            chatparentMessageProxy.setWidth(width);
        }

        strTemp = cursor.getString(cursor.getColumnIndex("Duration"));
        if (strTemp != null && !"".equals(strTemp)) {
            chatparentMessageProxy.setDuration(Double.parseDouble(strTemp));
        }

        strTemp = cursor.getString(cursor.getColumnIndex("MediaType"));
        // Also rejects the text "null", which a null mediaType becomes on insert. Any other text
        // that is not an integer makes parseInt throw.
        if (strTemp != null && !"".equals(strTemp) && !strTemp.equalsIgnoreCase("null")) {
            chatparentMessageProxy.setMediaType(Integer.parseInt(strTemp));
        }

        strTemp = cursor.getString(cursor.getColumnIndex("CreatedBy"));
        if (strTemp != null && !"".equals(strTemp)) {
            chatparentMessageProxy.setCreatedBy(strTemp);
        }

        // Any value that contains Z loses its last character, which assumes the Z is at the end.
        // The result then goes through a Utils conversion before dateFromString parses it.
        strTemp = cursor.getString(cursor.getColumnIndex("CreatedDate"));
        //Issue of SevenDigit in date Milisecond
        if (!TextUtils.isEmpty(strTemp) && strTemp.contains("Z"))
            strTemp = strTemp.substring(0, strTemp.length() - 1);

        String createdDateMilisecondIssueFix = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(strTemp);


        // The date and time display strings are derived only when the conversion returned a
        // non-empty string. Otherwise CreatedAt, DateValue and TimeValue stay unset.
        if (createdDateMilisecondIssueFix != null && !"".equals(createdDateMilisecondIssueFix)) {
            chatparentMessageProxy.setCreatedAt(com.pelnevio.platform.utils.Utils.dateFromString(createdDateMilisecondIssueFix, true, true));
            String dateString = ChatUtils.displayTimeOrDate(chatparentMessageProxy.getCreatedAt(), "D");
            chatparentMessageProxy.setDateValue(dateString);
            String timeString = ChatUtils.displayTimeOrDate(chatparentMessageProxy.getCreatedAt(), "T");
            chatparentMessageProxy.setTimeValue(timeString);
        }

        String modifiedDate = cursor.getString(cursor.getColumnIndex("ModifiedDate"));
        if (!TextUtils.isEmpty(modifiedDate) && modifiedDate.contains("Z"))
            modifiedDate = modifiedDate.substring(0, modifiedDate.length() - 1);
        // The marker id comes from the LEFT JOIN on chatMessageMarker and is null when the message
        // has no marker.
        if (!cursor.isNull(cursor.getColumnIndex("chatMessageMarkerId"))) {
            String chatMsgMarkerId = cursor.getString(cursor.getColumnIndex("chatMessageMarkerId"));
            if (!TextUtils.isEmpty(chatMsgMarkerId)) {
                chatparentMessageProxy.setChatMessageMarkerId(chatMsgMarkerId);
            }
        }

        // These name and picture fields come from the joins in getSQL, not from the
        // ChatParentMessage table itself.
        strTemp = cursor.getString(cursor.getColumnIndex("FullName"));
        if (!TextUtils.isEmpty(strTemp))
            chatparentMessageProxy.fullName = strTemp;

        strTemp = cursor.getString(cursor.getColumnIndex("FirstName"));
        if (!TextUtils.isEmpty(strTemp))
            chatparentMessageProxy.firstName = strTemp.trim();

        strTemp = cursor.getString(cursor.getColumnIndex("LastName"));
        if (!TextUtils.isEmpty(strTemp))
            chatparentMessageProxy.lastName = strTemp.trim();

        strTemp = cursor.getString(cursor.getColumnIndex("SenderThumbnailId"));
        if (!TextUtils.isEmpty(strTemp))
            chatparentMessageProxy.picture = strTemp;


        String fileName = cursor.getString(cursor.getColumnIndex("SenderThumbnailFilename"));
        if (!TextUtils.isEmpty(fileName))
            chatparentMessageProxy.setSenderFileName(fileName);


        // Marks the freshly loaded entity as unchanged, so it is not treated as having edits to
        // save.
        chatparentMessageProxy.setDirty(false);

    }

    /**
     * The sender's name comes from EDEmployee when the creator matches an employee, and otherwise
     * from edDeletedParticipant. Every join is a LEFT JOIN, so a message that matches neither
     * still appears, with null names. The sender thumbnail is joined through the employee row, so
     * a deleted participant gets none. A message with several markers appears once per marker.
     */
    private String getSQL(String chatThreadId) {
        String sql = "Select cm.*, case when emp.UserId is not null then " +
                "  emp.FirstName" + " || ' '" + " || emp.LastName " +
                " else eddp.participantFirstName" + " || ' '" + " || eddp.participantLastName end AS FullName , " +
                "case when emp.UserId is not null then " +
                " emp.FirstName  " +
                " else eddp.participantFirstName end AS FirstName, " +
                " case when emp.UserId is not null then " +
                " emp.LastName " +
                " else eddp.participantLastName end AS LastName, pfth.ThumbnailId as SenderThumbnailId,pfth.FileName as SenderThumbnailFilename, cmMarker.chatMessageMarkerId as chatMessageMarkerId from ChatParentMessage as cm " +
                " LEFT JOIN EDEmployee emp on emp.UserId = cm.CreatedBy   " +
                "Left join edDeletedParticipant eddp on eddp.participantid = cm.CreatedBy    " +
                "LEFT JOIN chatMessageMarker cmMarker on " +
                " cm.ChatMessageId  = cmMarker.ChatMessageId " +
                "LEft join pfthumbnail pfth on pfth.ownerentityid = emp.employeeid";


        return sql;
    }
}
