/*
 * Stores and queries chat messages in the local SQLite database, building raw SQL strings whose
 * values are quoted through sqlValue. Two write paths meet here: insertSendMessageData records the
 * user's own outgoing message plus its receiver row, while insertReceiveMessageData stores an
 * incoming message once, sends an XMPP delivery receipt for other users' messages and records the
 * receiver row. Several writes also move the thread's lastmessagedate in ChatThreadCache forward,
 * only when the new date sorts later. Date strings are stored without a UTC marker; on the way in
 * and out, a trailing "Z" is dropped and the fraction is passed through
 * Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond.
 */
package com.galnelia.bizchat.chatbackend.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.galnelia.bizchat.chat.Singleton;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageStatus;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.chatenum.ReceiverType;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageReceiverDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThumbnailDataService;
import com.galnelia.bizchat.chatbackend.entities.ChatMessage;
import com.galnelia.bizchat.chatbackend.entities.ChatMessageReceiver;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.commons.RoutingService;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.Utils;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;

public class ChatMessageData extends BaseData<ChatMessage> {
    /**
     * String.valueOf runs before escaping, so a null value becomes the quoted text 'null' and not
     * SQL NULL; an embedded quote is doubled, e.g. O'Neil becomes 'O''Neil'.
     */
    private static String sqlValue(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * The trailing space after the table name lets callers append a WHERE or ORDER BY clause
     * directly.
     */
    private String getSQL() {
        StringBuffer sql = new StringBuffer();

        sql.append("Select * from ChatMessage ");

        return sql.toString();
    }

    @Override
    public BaseEntity createEntity() {
        return ChatMessage.createEntity();
    }

    @Override
    public List<ChatMessage> getList() throws EwpException {
        // ModifiedDate is a stored string, so this newest-first order is a text sort and only
        // holds while every row uses the same date format.
        String sql = getSQL() + "  ORDER BY ModifiedDate DESC";
        return executeSqlAndGetEntityList(sql);
    }

    @Override
    public BaseEntity getEntity(Object pk) throws EwpException {
        // Returns the single entity built from the row whose ChatMessageId matches pk's string
        // form.
        String sql = getSQL() + " where ChatMessageId = " + sqlValue(pk.toString()) + " ";
        return executeSqlAndGetEntity(sql);
    }

    @Override
    public void delete(ChatMessage chatMessage) throws EwpException {
        // Removes only the ChatMessage row; receiver, thumbnail and parent-message rows for the
        // same message stay, unlike deleteMessagesFailed and deleteMessagesForThreadID.
        super.executeNonQuerySuccess("DELETE From ChatMessage Where ChatMessageId = " + sqlValue(chatMessage.getEntityId().toString()));
    }

    @Override
    public long insertEntity(ChatMessage bo) throws EwpException {
        // The one formatted createdDate fills CreatedDate and ModifiedDate and is also the value
        // compared against the thread cache below, so all three stay consistent.
        String createdDate = Utils.dateAsStringWithoutUTC(bo.getCreatedAt());
        createdDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(createdDate);

        ContentValues values = new ContentValues();
        // bo gets a fresh random entity id here, while the ChatMessageId column is filled from
        // getChatMessageId().
        UUID uid = UUID.randomUUID();
        bo.setEntityId(uid);
        values.put("ChatMessageId", bo.getChatMessageId());
        values.put("ChatThreadId", bo.getChatThreadId());
        values.put("Message", bo.getMessage());
        // getCreatedBy() must be non-null, since toUpperCase is called on it directly.
        values.put("CreatedBy", bo.getCreatedBy().toUpperCase());
        values.put("CreatedDate", createdDate);
        values.put("ModifiedDate", createdDate);
        values.put("TenantId", bo.getTenantId());
        // The status is stored as the enum's toString text and read back through
        // ChatMessageStatus.getType in setPropertiesFromResultSet, so the two must stay matched.
        values.put("MessageStatus", bo.getMessageStatus().toString());
        values.put("MessageType", bo.getMessageType());
        values.put("MentionJson", bo.getMentionJson());
        values.put("Mention", bo.isMention());
        values.put("MessageSearchText", bo.getMessageSearchText());
        values.put("UrlPreviewJson", bo.getUrlPreviewJson());
        values.put("UrlPreview", bo.getIsUrlPreview());
        values.put("ParentMessageId", bo.getParentMessageId());
        values.put("ParentMessageCount", bo.getParentMessageCount());

        long id = super.insert("ChatMessage", values);
        //update the chat thread time, only when this message is newer
        super.executeNonQuerySuccess("Update Chatthreadcache set lastmessagedate =" + sqlValue(createdDate) + " " + "" +
                        "Where( ThreadId = " + sqlValue(bo.getChatThreadId()) + " and ( lastmessagedate is null or lastmessagedate is '' or lastmessagedate < " + sqlValue(createdDate) + "))"
        );

        // Returns the row id from super.insert whether or not the thread cache row was updated.
        return id;
    }

    //create ChatMessageReceiver Entry in the chat db while sending the new Message

    public String insertSendMessageData(String message, String threadId, String messageId, String userId, int messageType,
                                        Date date, ChatMessageStatus status, String mentionJson, String messageSearchText, boolean mention,
                                        String urlPreviewJson, int isUrlPreview, String parentMsgId, int parentMsgCount) throws EwpException{
        // The message row is written first through ChatMessageDataService.add; the receiver row
        // check below then runs against this message id.
        insertIntoChatMessage(messageId, message, threadId, messageType, date, status, mentionJson, messageSearchText,
                mention, urlPreviewJson, isUrlPreview, parentMsgId, parentMsgCount);


        //create ChatMessageReceiver if not present
        Cursor c = super.executeSqlAndGetResultSet("select count(*) as count from ChatMessageReceiver where  ChatMessageId ="+sqlValue(messageId)+" " +
                "and receiverid = "+sqlValue(userId));

        // count(*) yields one row, so the loop body runs once; a receiver row is added only when
        // none exists for this message and receiver id, so repeating the call for the same
        // messageId adds no second row.
        if (c != null) {
            while (c.moveToNext()) {
                int count = Integer.parseInt(c.getString(c.getColumnIndex("count")));
                if(count<=0) {
                    // userId is passed as the receiver-row id argument of
                    // insertIntoChatMessageReceiver1, and the date is the message's own send date.
                    insertIntoChatMessageReceiver1(messageId, threadId, userId, date);
                }
            }
            c.close();
        }
        // Returns the caller's messageId unchanged; no id is generated on this path.
        return messageId;
    }

    /**
     * Returns true only when the message id was not yet in ChatMessage and the message and
     * receiver rows were written; a duplicate delivery returns false and writes nothing.
     */
    public boolean insertReceiveMessageData(String threadId, String message, String messageId, ChatMessageType messageType, String userId, String deliveryDate, String readDate,
                                            String messageSearchText, String mentionJson, boolean mention,
                                            String urlPreviewJson, int isUrlPreview, String parentMsgId, String parentMsgCountStr) throws EwpException{
        boolean status = false;
        // The duplicate check matches on ChatMessageId alone, without the thread id that
        // checkMessageExist also uses.
        Cursor c = super.executeSqlAndGetResultSet("select count(*) as count from ChatMessage where  ChatMessageId ="+sqlValue(messageId));

        if (c != null) {
            while (c.moveToNext()) {
                int count = Integer.parseInt(c.getString(c.getColumnIndex("count")));
                if(count<=0) {
                    String chatMessageReceiverId = UUID.randomUUID().toString();
                    // The device's UTC time is corrected through TimeMapper and formatted; that
                    // string is the local delivery time used in the receipt and, for the user's
                    // own messages, in the receiver row.
                    Date date = new Date(DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext()).getDeviceUTCTime());
                    date = TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(date);
                    String mDeliveryDate = Utils.dateAsStringWithoutUTC(date);
                    String sessionUserId = EwpSession.getSharedInstance().getStringUserId();
                    String tenantId = EwpSession.getSharedInstance().getStringTenantId();
                    int parentMsgCount = 0;
                    // An empty or null count string means zero; a non-numeric one throws
                    // NumberFormatException out of this method.
                    if (!TextUtils.isEmpty(parentMsgCountStr)) {
                        parentMsgCount = Integer.valueOf(parentMsgCountStr);
                    }

                    // The sender's deliveryDate fills both the delivery and created date
                    // arguments, the compress type is the constant "BLOB", and the stored status
                    // is always SUCCESS for received messages.
                    new ChatMessageDataService().insertChatMessageData(threadId, messageType.getId(), tenantId, userId, deliveryDate, deliveryDate, "BLOB", message, messageId, ChatMessageStatus.SUCCESS.toString(),
                            messageSearchText, mentionJson, mention, urlPreviewJson, isUrlPreview, parentMsgId, parentMsgCount);
                    // messages from other users get a delivery receipt and no delivery date of their own
                    if (!userId.equalsIgnoreCase(sessionUserId)) {
                        // Only message types whose id is 1 or 2 trigger a receipt; every other
                        // type from another user is stored without one.
                        if(messageType.getId()==1 || messageType.getId()==2) {
                            XMPPConnection con = Singleton.getCon();
                            // Without an open connection no receipt is sent and nothing is queued,
                            // but the message and receiver rows are still written.
                            if (con != null) {
                                // The receipt is addressed to the JID built from the routing
                                // service's chat user key and OpenFire domain, not to the
                                // message's sender.
                                String receivedJid = RoutingService.getInstance().getMatrixChatUserKey() + "@" + RoutingService.getInstance().getOpenFireDomainUrl();
                                Message receivedMessage = new Message(receivedJid, Message.Type.chat);
                                receivedMessage.setThreadid(threadId);
                                receivedMessage.setMessagetype("15");//15: delivery receipt
                                receivedMessage.setReceiverid(sessionUserId);
                                receivedMessage.setReceivertype(ReceiverType.INTERNALUSER.getId() + "");
                                receivedMessage.setDeliverydate(mDeliveryDate);
                                receivedMessage.setMessageid(messageId);
                                receivedMessage.setTenantid(tenantId);
                                receivedMessage.setDeviceid(EwpSession.getSharedInstance().getDeviceId());

                                con.sendPacket(receivedMessage);
                            }
                        }
                        // The blanking must come after the receipt is built, since the receipt
                        // carries mDeliveryDate.
                        mDeliveryDate = "";
                    }

                    // The receiver row names the original sender as sender and the session user as
                    // receiver; readDate is passed through as given, and the sender's deliveryDate
                    // fills the created and modified date arguments.
                    new ChatMessageReceiverDataService().insertChatMessageReceiverData(chatMessageReceiverId, messageId, threadId,
                            ReceiverType.INTERNALUSER.getId(), userId, sessionUserId, ReceiverType.INTERNALUSER.getId(), mDeliveryDate, readDate,
                            tenantId, sessionUserId, deliveryDate, deliveryDate, "", "");
                    status = true;
                }
            }
        }
        c.close();
        return status;
    }

    /**
     * Each column is copied only when non-empty, so an empty or null column leaves the entity's
     * existing value in place.
     */
    @Override
    public void setPropertiesFromResultSet(ChatMessage bo, Cursor data) throws EwpException {
        String strValue = "";
        strValue = data.getString(data.getColumnIndex("TenantId"));
        if (!TextUtils.isEmpty(strValue)) {
            bo.setTenantId(strValue);
        }
        strValue = data.getString(data.getColumnIndex("ChatMessageId"));
        if (!TextUtils.isEmpty(strValue)) {
            bo.setChatMessageId(strValue);
        }
        strValue = data.getString(data.getColumnIndex("ChatThreadId"));
        if (!TextUtils.isEmpty(strValue)) {
            bo.setChatThreadId(strValue);
        }
        strValue = data.getString(data.getColumnIndex("Message"));
        if (!TextUtils.isEmpty(strValue)) {
            bo.setMessage(strValue);
        }

        strValue = data.getString(data.getColumnIndex("MessageStatus"));
        if (!TextUtils.isEmpty(strValue)) {
            bo.setMessageStatus(ChatMessageStatus.getType(strValue));
        }

        strValue = data.getString(data.getColumnIndex("MessageType"));
        if (!TextUtils.isEmpty(strValue)) {
            // MessageType is stored as text and parsed here; a non-numeric value throws
            // NumberFormatException.
            bo.setMessageType(Integer.parseInt(strValue));
        }

        strValue = data.getString(data.getColumnIndex("CreatedBy"));
        if (strValue != null && !"".equals(strValue))
            bo.setCreatedBy(strValue);

        strValue = data.getString(data.getColumnIndex("CreatedDate"));
        // Any value containing "Z" loses its last character, so "Z" is only removed correctly when
        // it is the final character.
        if(!TextUtils.isEmpty(strValue) && strValue.contains("Z"))
            strValue = strValue.substring(0, strValue.length() - 1);;
        strValue = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(strValue);

        if (strValue != null && !"".equals(strValue))
            bo.setCreatedAt(Utils.dateFromString(strValue, true, true));

        strValue = data.getString(data.getColumnIndex("ModifiedBy"));
        if (strValue != null && !"".equals(strValue))
            bo.setUpdatedBy(strValue);

        strValue = data.getString(data.getColumnIndex("ModifiedDate"));
        // The inner if is the whole body of the outer if, so the "Z" is stripped only from a
        // non-empty value.
        if (strValue != null && !"".equals(strValue))
            if(!TextUtils.isEmpty(strValue) && strValue.contains("Z"))
                strValue = strValue.substring(0, strValue.length() - 1);
        strValue = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(strValue);
        if (strValue != null && !"".equals(strValue))
            bo.setUpdatedAt(Utils.dateFromString(strValue, true, true));
        // A freshly loaded entity is marked clean so it is not treated as having unsaved changes.
        bo.setDirty(false);
    }

    /**
     * Builds a ChatMessage with created and updated times both set to date and with creator and
     * tenant from the current session, then persists it through ChatMessageDataService.add.
     */
    public void insertIntoChatMessage(String messageId, String message, String threadId, int messageType, Date date, ChatMessageStatus status,
                                      String mentionJson, String messageSearchText, boolean mention,
                                      String urlPreviewJson, int isUrlPreview, String parentMsgId, int parentMsgCount) throws EwpException {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setChatMessageId(messageId);
        chatMessage.setMessage(message);
        chatMessage.setUpdatedAt(date);
        chatMessage.setCreatedAt(date);
        chatMessage.setCreatedBy(EwpSession.getSharedInstance().getStringUserId());
        chatMessage.setChatThreadId(threadId);
        chatMessage.setMessageStatus(status);
        chatMessage.setMessageType(messageType);
        chatMessage.setTenantId(EwpSession.getSharedInstance().getStringTenantId());

        chatMessage.setMentionJson(mentionJson);
        chatMessage.setMention(mention);
        chatMessage.setMessageSearchText(messageSearchText);

        chatMessage.setUrlPreviewJson(urlPreviewJson);
        chatMessage.setIsUrlPreview(isUrlPreview);

        chatMessage.setParentMessageId(parentMsgId);
        chatMessage.setParentMessageCount(parentMsgCount);

        new ChatMessageDataService().add(chatMessage);
    }

    /**
     * Sender and receiver are both the session user; a receiverType of 0 falls back to
     * INTERNALUSER, and date fills both created and delivery dates while readDate is kept as
     * given.
     */
    public void insertIntoChatMessageReceiver(String chatMessageId, String chatThreadId, String ChatMessageReceiverId,
                                              Date date, int receiverType, Date readDate) throws EwpException {
        String userId = EwpSession.getSharedInstance().getStringUserId();
        ChatMessageReceiver chatMessageReceiver = new ChatMessageReceiver();
        chatMessageReceiver.setChatThreadId(chatThreadId);
        chatMessageReceiver.setChatMessageReceiverId(ChatMessageReceiverId);
        chatMessageReceiver.setTenantId(EwpSession.getSharedInstance().getStringTenantId());
        chatMessageReceiver.setSenderId(userId);
        chatMessageReceiver.setReceiverId(userId);
        chatMessageReceiver.setSenderType(ReceiverType.INTERNALUSER.getId());
        if(receiverType == 0)
            chatMessageReceiver.setReceiverType(ReceiverType.INTERNALUSER.getId());
        else
            chatMessageReceiver.setReceiverType(receiverType);
        chatMessageReceiver.setReadDate(readDate);
        chatMessageReceiver.setCreatedAt(date);
        chatMessageReceiver.setCreatedBy(userId);
        chatMessageReceiver.setDeliveryDate(date);
        chatMessageReceiver.setChatMessageId(chatMessageId);
        new ChatMessageReceiverDataService().add(chatMessageReceiver);
    }

    /**
     * The single formatted date string is passed for every date argument, and the session user is
     * both sender and receiver, so the sender's own receiver row carries its send time throughout.
     */
    public void insertIntoChatMessageReceiver1(String messageId, String threadId, String chatMessageReceiverId, Date date) throws EwpException{
        String createdDate = Utils.dateAsStringWithoutUTC(date);
        String sessionUserId = EwpSession.getSharedInstance().getStringUserId();
        new ChatMessageReceiverDataService().insertChatMessageReceiverData(chatMessageReceiverId, messageId, threadId,
                ReceiverType.INTERNALUSER.getId(), sessionUserId, sessionUserId, ReceiverType.INTERNALUSER.getId(),
                createdDate, createdDate, EwpSession.getSharedInstance().getStringTenantId(),
                sessionUserId, createdDate, createdDate, "", "");
    }

    /**
     * Thumbnail info is written only when no ChatThumbnail row has this ThumbnailId, which keeps a
     * repeated call from adding a second entry.
     */
    public void insertIntoChatThumbnail(String chatThreadId, String chatThumbnailId, String dynamicFilePath,
                                        String dynamicFileSize, String dynamicShortURL, String dynamicFullURL,
                                        String thumbnailUrl, String chatThumbnailIndex, String uri,
                                        String thumbUri, String imagePath, String dir, String thumbImage) throws EwpException {
        //check for duplicate entries in ChatThumbnail table
        int count = 0;
        Cursor cursor = executeSqlAndGetResultSet("select count(*) as count from ChatThumbnail where ThumbnailId =" + sqlValue(chatThumbnailId));
        if (cursor != null) {
            while (cursor.moveToNext()) {
                count = Integer.parseInt(cursor.getString(cursor.getColumnIndex("count")));
                if (count <= 0) {
                    // The file extension comes from thumbUri, not from the image path or URLs.
                    String fileExtension = com.galnelia.bizchat.utils.Utils.getExtensionByFileName(thumbUri);
                    // Concatenating with an empty string turns a null dynamicFilePath into the
                    // text "null" before it is passed on.
                    new ChatThumbnailDataService().updateThumbnailInfo(chatThumbnailId, chatThumbnailIndex, fileExtension,
                            "" + dynamicFilePath, dynamicFileSize, dynamicShortURL, dynamicFullURL, thumbUri,
                            thumbnailUrl, chatThreadId, uri, dir, imagePath, thumbImage);
                }
            }
            cursor.close();
        }
    }

    public void updateChatMessageStatus(String chatMessageId, ChatMessageStatus status)
            throws EwpException {

        // The status is written as its toString text, matching what insertEntity stores and
        // getType reads back.
        super.executeNonQuerySuccess("UPDATE ChatMessage SET  MessageStatus = " + sqlValue(status) + "  where ChatMessageId = " + sqlValue(chatMessageId) + " ");

    }

    /**
     * createdAt must be non-null; it is trimmed and normalized like the dates in
     * setPropertiesFromResultSet, and only MessageStatus and CreatedDate change, ModifiedDate is
     * left as it was.
     */
    public void updateChatMessage(String createdAt,String chatMessageId, ChatMessageStatus status) throws EwpException {
        if(createdAt.contains("Z")) {
            createdAt = createdAt.substring(0, createdAt.length() - 1);
        }
        createdAt = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(createdAt);

        super.executeNonQuerySuccess("UPDATE ChatMessage SET  MessageStatus = " + sqlValue(status) + ", CreatedDate = " + sqlValue(createdAt) + "  where ChatMessageId = " + sqlValue(chatMessageId) + " ");



    }

    public void updateChatMessageReceiverAndChatThreadCache(String createdAt,String chatMessageId,String chatThreadId) throws EwpException {

        // createdAt must be non-null; any value containing "Z" loses its last character before
        // normalizing.
        if(createdAt.contains("Z")) {
            createdAt = createdAt.substring(0, createdAt.length() - 1);
        }
        createdAt = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(createdAt);


        // Every receiver row of the message gets the new CreatedDate, whatever its receiver.
        super.executeNonQuerySuccess("UPDATE ChatMessageReceiver SET  CreatedDate = " + sqlValue(createdAt) + "  where ChatMessageId = " + sqlValue(chatMessageId));

        // LastMessageId and lastmessagedate move together, and only when the cache date is null,
        // empty or sorts earlier; otherwise the cache row stays as it was.
        super.executeNonQuerySuccess("UPDATE ChatThreadCache  SET LastMessageId = "+sqlValue(chatMessageId)+" , lastmessagedate = " + sqlValue(createdAt) + " " +
                "Where ( ThreadId = " + sqlValue(chatThreadId) + " and ( lastmessagedate is null or lastmessagedate is '' or lastmessagedate < " + sqlValue(createdAt) + "))");
    }

    //Change all the INPROGRESS message into the given ChatMessageStatus

    public void updateInProgressStatusChatMessageToFailStatus(ChatMessageStatus status)
            throws EwpException {

        // Applies across all threads at once, turning every INPROGRESS message into the given
        // status; the enum's text is placed between quotes directly.
        super.executeNonQuerySuccess("UPDATE ChatMessage SET  MessageStatus = '" + status + "' where MessageStatus = '" + ChatMessageStatus.INPROGRESS + "'");

    }

    /**
     * Errors do not reach the caller: any exception is logged and swallowed, and a duplicate is
     * only logged, so the caller cannot tell a skipped insert from a stored one.
     */
    public void insertChatMessageData(String mThreadId, int mMessageType, String mTenantId, String mSenderId,
                                      String mDeliveryDate, String mCreatedDate, String mCompressType, String mContent, String mMessageId,
                                      String mMessageStatus,
                                      String messageSearchText, String mentionJson, boolean mention,
                                      String urlPreviewJson, int isUrlPreview, String parentMsgId, int parentMsgCount) {
        try {
            // A message counts as a duplicate only when both its id and its thread id match an
            // existing row.
            if (checkMessageExist(0, mMessageId, mThreadId) == 0) {

                // The insert lists no columns, so its 20 positional values must match the
                // ChatMessage table's column count and order exactly; mention is stored as '1' or
                // '0', three constant values sit between mention and the URL preview JSON, and an
                // empty or null search text, mention JSON or preview JSON is written as '' or
                // 'null'.
                executeNonQuery("insert into chatmessage values" + "("+sqlValue(mThreadId)+",'"+mMessageType+"',"+ sqlValue(mTenantId)+","+
                        sqlValue(mSenderId)+","+sqlValue(mDeliveryDate)+","+sqlValue(mCreatedDate)+","+sqlValue(mCompressType)+","+
                        DatabaseUtils.sqlEscapeString(mContent)+","+sqlValue(mMessageId)+","+
                        sqlValue(mMessageStatus)+","+
                        (!TextUtils.isEmpty(messageSearchText)?DatabaseUtils.sqlEscapeString(messageSearchText):"'"+messageSearchText+"'")+","+
                        (!TextUtils.isEmpty(mentionJson)?DatabaseUtils.sqlEscapeString(mentionJson):"'"+mentionJson+"'")+",'"+(mention?1:0)+"',"+
                        "'"+"','','1',"+
                        (!TextUtils.isEmpty(urlPreviewJson)?DatabaseUtils.sqlEscapeString(urlPreviewJson):"'"+urlPreviewJson+"'")+",'"+
                        isUrlPreview+
                        "',"+sqlValue(parentMsgId)+",'"+parentMsgCount+
                        "')");
                //update the chat thread time
                super.executeNonQuerySuccess("Update Chatthreadcache set lastmessagedate =" + sqlValue(mDeliveryDate) + " Where( ThreadId = "
                        + sqlValue(mThreadId) + " and ( lastmessagedate is null or lastmessagedate is '' or lastmessagedate < "+sqlValue(mDeliveryDate)+"))"
                );

            } else {
                // The duplicate is logged at verbose level and nothing is written, including no
                // thread cache update.
                Log.v("Chat", "Duplicate message in chat message table coming for chat msgId=" + mMessageId);
            }
        } catch (Exception e) {
            Log.e("Exception", "Exception"+EwpException.toString(e.getStackTrace()));
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageData: insertChatMessageData: Exception: "+ EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * Returns 1 when a row with this message id and thread id exists and 0 otherwise; any inType
     * other than 0 returns 0 without querying.
     */
    public int checkMessageExist(int inType, String messageId, String threadId) throws EwpException {
        int count = 0;
        if (inType == 0) {
            Cursor cursor = executeSqlAndGetResultSet("select count(*) as count from chatmessage where chatmessageid  ="+sqlValue(messageId)+" and " +
                    "chatthreadid = "+sqlValue(threadId));
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    count = Integer.parseInt(cursor.getString(cursor.getColumnIndex("count")));
                    if (count <= 0) {
                        count = 0;
                    } else {
                        count = 1;
                    }
                }
                cursor.close();
            }
        }
        return count;
    }

    public boolean isChatMessageExists(String messageId, String threadId) throws EwpException {
        Cursor cursor = executeSqlAndGetResultSet("select * from chatmessage where chatmessageid  ="+sqlValue(messageId)+" and " +
                "chatthreadid = "+sqlValue(threadId));
        // A null cursor counts as no match; the same message-and-thread test as checkMessageExist,
        // by row count of a full select.
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null)
            cursor.close();
        return exists;
    }

    public void deleteFromChatMessage(String threadId) throws EwpException {
        // Only messages and parent-message rows go; receivers, thumbnails, markers and mute
        // settings for the thread remain, unlike deleteMessagesForThreadID.
        super.executeNonQuerySuccess("DELETE From ChatMessage Where chatThreadId = " + sqlValue(threadId));
        super.executeNonQuerySuccess("DELETE From ChatParentMessage Where ChatThreadId = " + sqlValue(threadId));
    }


    /**
     * Removes the message, its receiver rows and the ChatParentMessage rows keyed by it as parent,
     * then points the thread cache's LastMessageId at the newest remaining message.
     */
    public void deleteMessagesFailed(String threadId, String messageId, String parentMessageId) throws EwpException {
        super.executeNonQuerySuccess("DELETE From ChatMessage Where ChatThreadId = " + sqlValue(threadId) + " and chatMessageId = " + sqlValue(messageId));
        String sql = "DELETE From ChatMessageReceiver Where ChatThreadId = " + sqlValue(threadId) + " and chatMessageId = " + sqlValue(messageId);
        String sql1 = "DELETE From ChatParentMessage Where ChatThreadId = " + sqlValue(threadId) + " and ParentMessageId = " + sqlValue(messageId);

        super.executeNonQuerySuccess(sql);
        super.executeNonQuerySuccess(sql1);

        // The newest message is chosen by the createddate string; if the thread is now empty the
        // loop does not run and the cache keeps the deleted id, and lastmessagedate is not changed
        // in either case.
        Cursor cursor = super.executeSqlAndGetResultSet("Select chatmessageid as chatmessageid from chatmessage where chatthreadid = " + sqlValue(threadId) + " order by createddate desc limit 1");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String chatMessageId = cursor.getString(cursor.getColumnIndex("chatmessageid"));
                if (!TextUtils.isEmpty(chatMessageId)) {
                    super.executeNonQuerySuccess("Update Chatthreadcache set LastMessageId =" + sqlValue(chatMessageId) + " Where ThreadId = " + sqlValue(threadId));
                }
            }
            cursor.close();
        }
    }

    public void deleteMessagesForThreadID(String threadId) throws EwpException {
        super.executeNonQuerySuccess("DELETE From ChatMessage Where ChatThreadId = " + sqlValue(threadId));
        super.executeNonQuerySuccess("DELETE From ChatMessageReceiver Where ChatThreadId = " + sqlValue(threadId));
        super.executeNonQuerySuccess("DELETE From ChatThumbnail Where ChatThreadId = " + sqlValue(threadId));
        super.executeNonQuerySuccess("DELETE From ChatMessageMarker Where ChatThreadId = " + sqlValue(threadId));
        // Only the current session user's mute setting for the thread is removed; other users'
        // rows stay.
        super.executeNonQuerySuccess("DELETE From ChatMuteSetting Where ChatThreadId = " + sqlValue(threadId) + " and UserId = " + sqlValue(EwpSession.getSharedInstance().getStringUserId()));
        super.executeNonQuerySuccess("DELETE From ChatParentMessage Where ChatThreadId = " + sqlValue(threadId));
    }

    public boolean isThreadRoomMessageExistOrNot(String chatThreadId) throws EwpException {
        boolean messageExist = false;
        String sql = " select count(*) from chatmessage where chatThreadId= " + sqlValue(chatThreadId);
        Cursor cursor = executeSqlAndGetResultSet(sql);
        if (cursor != null) {
            String resultSet = "";
            int countMessage = 0;
            while (cursor.moveToNext()) {
                // The count has no alias, so it is read by column index 0; an empty value leaves
                // the count at 0 and the result false.
                resultSet = cursor.getString(0);
                if (!TextUtils.isEmpty(resultSet))
                    countMessage = Integer.parseInt(resultSet);
            }
            cursor.close();
            messageExist = countMessage > 0 ? true : false;
        }

        return messageExist;
    }

    public int getNumberOfChatMessage(String chatThreadId) throws EwpException {
        int countMessage = 0;
        String sql = " select count(*) from chatmessage where chatThreadId= " + sqlValue(chatThreadId);
        Cursor cursor = executeSqlAndGetResultSet(sql);
        if (cursor != null) {
            String resultSet = "";
            while (cursor.moveToNext()) {
                // Same count query as isThreadRoomMessageExistOrNot, returning the number itself;
                // 0 when the cursor is null.
                resultSet = cursor.getString(0);
                if (!TextUtils.isEmpty(resultSet))
                    countMessage = Integer.parseInt(resultSet);
            }
            cursor.close();
        }

        return countMessage;
    }


    public void updateCountIntoChatMessage(String parentMsgId,int count) throws EwpException {

        // The row is updated only when its stored count compares below count, so a smaller or
        // equal count leaves the row as is; the count is sent as quoted text.
        super.executeNonQuerySuccess("UPDATE ChatMessage SET  ParentMessageCount = '" + count + "'  where ChatMessageId = " + sqlValue(parentMsgId) + " And ParentMessageCount < '"+count+"' ");

    }
}
