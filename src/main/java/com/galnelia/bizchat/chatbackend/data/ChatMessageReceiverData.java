/*
 * Stores each recipient's delivery and read state for chat messages in the local
 * ChatMessageReceiver table, and keeps ChatThreadCache.UnreadCount in step with it. Rows arrive
 * from entities, from XMPP receipt events, or from raw sync values, and setPropertiesFromResultSet
 * maps a Cursor row back onto the entity. Marking messages read updates the rows, queues a
 * SyncChatAction row with a JSON payload, recounts the thread's unread messages, and then either
 * sends read-receipt stanzas over the Singleton XMPP connection or forces a sync through
 * SyncHelperNew. ChatFragmentNew.mapThreadAndUnreadCount is shared state: getUnreadCount fills it
 * per thread, and callXMPPReadDateStanzaNew puts that count into its stanza and then removes the
 * entry. String values in hand-built SQL pass through quote.
 */
package com.galnelia.bizchat.chatbackend.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.galnelia.bizchat.chat.ChatFragmentNew;
import com.galnelia.bizchat.chat.ChatXMPPConnect;
import com.galnelia.bizchat.chat.Singleton;
import com.galnelia.bizchat.chatbackend.chatenum.ReceiverType;
import com.galnelia.bizchat.chatbackend.entities.ChatMessage;
import com.galnelia.bizchat.chatbackend.entities.ChatMessageReceiver;
import com.galnelia.bizchat.syncadapter.SyncHelperNew;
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
import com.pelnevio.platform.utils.enums.SyncActionType;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;

/**
 * Data access for ChatMessageReceiver rows. Raw SQL runs through the BaseData helpers
 * executeNonQuery, executeNonQuerySuccess and executeSqlAndGetResultSet, and parameterised writes
 * run through insert and update.
 */
public class ChatMessageReceiverData extends BaseData<ChatMessageReceiver> {

    @Override
    public BaseEntity createEntity() {
        return ChatMessageReceiver.createEntity();
    }

    /**
     * Escapes any value into a single-quoted SQL literal: the text it's becomes 'it''s'. A null
     * value is first turned into the four-letter text null by String.valueOf, so it is stored as
     * the text null and not as SQL NULL.
     */
    private static String quote(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Deletes the row whose ChatMessageReceiverId equals the string form of the given ChatMessage
     * object. The success flag returned by executeNonQuerySuccess is ignored.
     */
    public void delete(ChatMessage chatmessage) throws EwpException {

        String sql = "DELETE From ChatMessageReceiver"
                + " Where ChatMessageReceiverId = " + quote(chatmessage.toString());

        super.executeNonQuerySuccess(sql);

    }

    /**
     * Copies every column from the entity. Read and delivery dates are written without the UTC
     * marker, and created and modified dates are also cut to three-digit milliseconds.
     * getCreatedBy() must not be null, because toUpperCase is called on it.
     */
    @Override
    public long insertEntity(ChatMessageReceiver entity) throws EwpException {

        ContentValues values = new ContentValues();

        values.put("ChatMessageReceiverId", entity.getChatMessageReceiverId());
        values.put("ChatMessageId", entity.getChatMessageId());
        values.put("ChatThreadId", entity.getChatThreadId());
        values.put("SenderId", entity.getSenderId());
        values.put("SenderType", entity.getSenderType());
        values.put("ReceiverId", entity.getReceiverId());
        values.put("ReceiverType", entity.getReceiverType());
        values.put("ReadDate", Utils.dateAsStringWithoutUTC(entity.getReadDate()));
        values.put("DeliveryDate", Utils.dateAsStringWithoutUTC(entity.getDeliveryDate()));
        values.put("CreatedBy", entity.getCreatedBy().toUpperCase());
        values.put("CreatedDate", Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(Utils.dateAsStringWithoutUTC(entity.getCreatedAt())));
        values.put("ModifiedDate", Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(Utils.dateAsStringWithoutUTC(entity.getUpdatedAt())));
        values.put("TenantId", entity.getTenantId());

        return super.insert("ChatMessageReceiver", values);
    }

    /**
     * Records a read receipt that arrived over XMPP. Each call gets a fresh random UUID and no
     * duplicate check is made, so repeated calls add repeated rows. DeliveryDate stays unset,
     * ReceiverType is fixed to internal user, and the sender is also written as CreatedBy.
     */
    public long insertChatMessageReceiverDataXMPP(String messageid, String threadid, String senderId, int senderType, String readDate, String receiverId) throws EwpException {

        ContentValues values = new ContentValues();
        // Takes the current UTC time as a string and cuts its fractional seconds to three digits.
        // The same value becomes both CreatedDate and ModifiedDate.
        String value = Utils.getUTCDateTimeAsString(new Date());
        value = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(value);

        values.put("ChatMessageReceiverId", UUID.randomUUID().toString());
        values.put("ChatMessageId", messageid);
        values.put("ChatThreadId", threadid);
        values.put("SenderId", senderId);
        values.put("SenderType", senderType);
        values.put("ReceiverId", receiverId);
        values.put("ReceiverType", ReceiverType.INTERNALUSER.getId());
        values.put("CreatedBy", senderId);
        values.put("CreatedDate", value);
        values.put("ModifiedDate", value);
        values.put("ReadDate", readDate);
        values.put("TenantId", EwpSession.getSharedInstance().getStringTenantId());

        return super.insert("ChatMessageReceiver", values);
    }

    /**
     * Delivery counterpart of insertChatMessageReceiverDataXMPP: it fills DeliveryDate in place of
     * ReadDate and upper-cases receiverId, so receiverId must not be null.
     */
    public long insertChatMessageReceiverDataDelieverXMPP(String messageid, String threadid, String senderId, int senderType, String deliveryDate, String receiverId) throws EwpException {

        String value = Utils.getUTCDateTimeAsString(new Date());
        value = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(value);
        ContentValues values = new ContentValues();
        values.put("ChatMessageReceiverId", UUID.randomUUID().toString());
        values.put("ChatMessageId", messageid);
        values.put("ChatThreadId", threadid);
        values.put("SenderId", senderId);
        values.put("SenderType", senderType);
        values.put("ReceiverId", receiverId.toUpperCase());
        values.put("ReceiverType", ReceiverType.INTERNALUSER.getId());
        values.put("CreatedBy", senderId);
        values.put("CreatedDate", value);
        values.put("ModifiedDate", value);
        values.put("DeliveryDate", deliveryDate);
        values.put("TenantId", EwpSession.getSharedInstance().getStringTenantId());

        return super.insert("ChatMessageReceiver", values);
    }


    /**
     * Counts this member's unread rows in one thread. Because of GROUP BY, the query yields at
     * most one row, and that row also carries the other columns of one matching row.
     * setPropertiesFromResultSet copies the MessageCount alias into the entity's message count.
     */
    public ChatMessageReceiver unreadMessageCountForThread(String threadid, String memberid) throws EwpException {
        String sql = "SELECT *, count(ChatThreadId) as MessageCount"
                + " from ChatMessageReceiver"
                + " WHERE ReadDate is null "
                + " and ChatThreadId = " + quote(threadid)
                + " and ReceiverId = " + quote(memberid)
                + " and ReceiverType = " + ReceiverType.INTERNALUSER.getId()
                + " group by ChatThreadId";

        ChatMessageReceiver chatMessageReceiver = executeSqlAndGetEntity(sql);

        return chatMessageReceiver;
    }

    /**
     * Caches the thread's UnreadCount from ChatThreadCache in the shared map, keyed by thread id.
     * The joins and LIMIT 1 return a row only when the thread has at least one unread message of
     * type 1 or 2; otherwise the map is left unchanged.
     */
    public void getUnreadCount(String threadid) throws EwpException {

        String sql = "SELECT ct.UnreadCount" +
                " FROM ChatThreadCache ct inner join ChatMessage cm On ct.ThreadId = cm.ChatThreadId" +
                " inner join ChatMessageReceiver cmr On cm.ChatMessageId = cmr.ChatMessageId" +
                "  where cm.ChatThreadId = " + quote(threadid) + " And (cm.MessageType = 1 OR cm.MessageType = 2)" +
                " And (cmr.ReadDate IS NULL OR cmr.ReadDate = '' ) " +
                "ORDER BY cm.CreatedDate DESC LIMIT 1";
        // The cursor is closed only when it is non-null. A null cursor simply skips the caching.
        Cursor rs = super.executeSqlAndGetResultSet(sql);
        if (rs != null) {
            while (rs.moveToNext()) {
                String unreadCount = rs.getString(0);
                if (unreadCount != null)
                    ChatFragmentNew.mapThreadAndUnreadCount.put(threadid, unreadCount);
            }
            rs.close();
        }

    }

    /**
     * Marks every unread row of one thread for one member as read, then zeroes the thread's cached
     * counter. The senderid parameter is compared with ChatThreadId, so callers pass a thread id
     * here.
     */
    public void updateAllMessageAsRead(String senderid, String memberId) throws EwpException {

        // Reads the device clock as UTC milliseconds, maps it through TimeMapper to the accurate
        // server time, and formats it without the UTC marker. This one value becomes both ReadDate
        // and ModifiedDate.
        String date = Utils.dateAsStringWithoutUTC(TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(
                new Date(DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext()).getDeviceUTCTime())));
        // Both NULL and the empty string count as unread. Rows that already have a ReadDate keep
        // it.
        String sql = "UPDATE ChatMessageReceiver"
                + " SET ReadDate = " + quote(date) + ", "
                + "ModifiedDate = " + quote(date)
                + " where ChatThreadId = " + quote(senderid)
                + " And ReceiverId = " + quote(memberId)
                + " AND (ReadDate Is NULL OR ReadDate IS '' )";

        executeNonQuery(sql);

        // The counter is set to 0 even when the UPDATE above changed no rows.
        sql = "UPDATE ChatThreadCache"
                + "  SET UnreadCount = 0"
                + " where ThreadId = " + quote(senderid) + " ";

        executeNonQuery(sql);

    }

    /**
     * Runs when the read call fails. With isReset true and isSuccess false, a SyncChatAction row
     * carrying ReadDate is queued so the read state can be sent later. The thread type is taken
     * from Singleton, and the work is done on a new instance of this class.
     */
    public void updateAllMessageAsReadFailureCallback(String senderid, String memberId) throws EwpException {
        new ChatMessageReceiverData(). generateAllThreadSyncActionLogSQL(senderid,memberId,true,false, Singleton.getThreadType().getId());

    }

    /**
     * Runs caller-built SQL unchanged, so callers must escape their values themselves, for example
     * with the same approach as quote.
     */
    public void executeQueries(String sql) throws EwpException {
        executeNonQuery(sql);

    }
    /**
     * Runs when the read call succeeds. With isSuccess true, nothing is written locally and only
     * the type-20 stanza is sent, for the current session user.
     */
    public void updateAllMessageAsReadSuccessCallback(String senderid) throws EwpException {
        new ChatMessageReceiverData(). generateAllThreadSyncActionLogSQL(senderid, EwpSession.getSharedInstance().getStringUserId(),true,true, Singleton.getThreadType().getId());

    }

    /**
     * Stamps DeliveryDate on every row matching the message and member. ModifiedDate comes from
     * TimeMapper applied to the device time. The senderMemberId argument is matched against
     * ReceiverId, and an existing DeliveryDate is overwritten.
     */
    public void updateMessageAsDelivered(String chatMessageId, String senderMemberId, Date deliveryDate) throws EwpException {

        String value = Utils.dateAsStringWithoutUTC(TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date()));
        ContentValues values = new ContentValues();

        values.put("ModifiedDate", value);
        values.put("DeliveryDate", Utils.dateAsStringWithoutUTC(deliveryDate));

        super.update("ChatMessageReceiver", values, "ChatMessageId =? and ReceiverId =?", new String[]{chatMessageId, senderMemberId});

    }

    /**
     * Sets ReadDate to the given string whether or not the row was already read. ModifiedDate here
     * comes from Utils.stringFromDate on the raw device time, with no TimeMapper correction.
     */
    public void updateMessageAsRead(String chatMessageId, String senderMemberId, String readDate) throws EwpException {

        String value = Utils.stringFromDate(new Date());
        ContentValues values = new ContentValues();

        values.put("ModifiedDate", value);
        values.put("ReadDate", readDate);

        super.update("ChatMessageReceiver", values, "ChatMessageId =? and ReceiverId =?", new String[]{chatMessageId, senderMemberId});

    }

    /**
     * Applies a read receipt only to rows that are still unread, so an earlier ReadDate is never
     * replaced. The read date also becomes ModifiedDate. generateSyncActionLogSql runs afterwards
     * in every case, even when no row was updated.
     */
    public void updateMessageAsReadFromXMPP(String threadId, String memberId, String chatMessageId, String readDate, int threadType) throws EwpException {

        ContentValues values = new ContentValues();

        values.put("ModifiedDate", readDate);
        values.put("ReadDate", readDate);

        super.update("ChatMessageReceiver", values, "ChatMessageId =? and receiverId =? and ChatThreadId =? and ("
                + "ReadDate is NULL  OR ReadDate IS '' )" , new String[]{chatMessageId, memberId, threadId});
        generateSyncActionLogSql(threadId, memberId, chatMessageId, readDate, threadType);

    }

    /**
     * Reads each column by name. A null or empty value leaves the entity field unchanged.
     * SenderType and ReceiverType are stored as text and parsed with Integer.parseInt, so a
     * non-numeric value throws NumberFormatException.
     */
    @Override
    public void setPropertiesFromResultSet(ChatMessageReceiver entity, Cursor resultSet) throws EwpException {

        String value;

        value = resultSet.getString(resultSet.getColumnIndex("TenantId"));
        if (!TextUtils.isEmpty(value)) entity.setTenantId(value);

        value = resultSet.getString(resultSet.getColumnIndex("ChatMessageReceiverId"));
        if (!TextUtils.isEmpty(value)) entity.setChatMessageReceiverId(value);

        value = resultSet.getString(resultSet.getColumnIndex("ChatMessageId"));
        if (!TextUtils.isEmpty(value)) entity.setChatMessageId(value);

        value = resultSet.getString(resultSet.getColumnIndex("ChatThreadId"));
        if (!TextUtils.isEmpty(value)) entity.setChatThreadId(value);

        value = resultSet.getString(resultSet.getColumnIndex("SenderId"));
        if (!TextUtils.isEmpty(value)) entity.setSenderId(value);

        value = resultSet.getString(resultSet.getColumnIndex("SenderType"));
        if (!TextUtils.isEmpty(value)) entity.setSenderType(Integer.parseInt(value));

        value = resultSet.getString(resultSet.getColumnIndex("ReceiverId"));
        if (!TextUtils.isEmpty(value)) entity.setReceiverId(value);

        value = resultSet.getString(resultSet.getColumnIndex("ReceiverType"));
        if (!TextUtils.isEmpty(value)) entity.setReceiverType(Integer.parseInt(value));

        String readDateString = resultSet.getString(resultSet.getColumnIndex("ReadDate"));
        // The last character is dropped whenever a Z appears anywhere in the value, so the Z must
        // be the final character for this to remove only the UTC marker.
        if (!TextUtils.isEmpty(readDateString) && readDateString.contains("Z")) {
            // Drop the trailing UTC designator
            readDateString = readDateString.substring(0, (readDateString.length() - 1));
        }

        // Fractional seconds are cut to three digits before parsing. A null or empty result leaves
        // ReadDate unset.
        String date = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(readDateString);
        if (date != null && !"".equals(date)) {
            entity.setReadDate(Utils.dateFromString(date, true, true));
        }

        String deliveryDateString = resultSet.getString(resultSet.getColumnIndex("DeliveryDate"));
        if (!TextUtils.isEmpty(deliveryDateString) && deliveryDateString.contains("Z")) {
            // Drop the trailing UTC designator
            deliveryDateString = deliveryDateString.substring(0, (deliveryDateString.length() - 1));
        }

        String deliverdate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(deliveryDateString);

        if (deliverdate != null && !"".equals(deliverdate)) {
            entity.setDeliveryDate(Utils.dateFromString(deliverdate, true, true));
        }

        // The local variable date is reused here to hold the CreatedBy text, not a date.
        date = resultSet.getString(resultSet.getColumnIndex("CreatedBy"));
        if (date != null && !"".equals(date)) {
            entity.setCreatedBy(date);
        }


        date = resultSet.getString(resultSet.getColumnIndex("CreatedDate"));
        if (date != null && !"".equals(date)) {
            entity.setCreatedAt(Utils.dateFromString(date, true, true));
        }

        date = resultSet.getString(resultSet.getColumnIndex("ModifiedDate"));
        if (date != null && !"".equals(date)) {
            entity.setUpdatedAt(Utils.dateFromString(date, true, true));
        }
        // MessageCount only comes from the alias in unreadMessageCountForThread, and it is kept as
        // a string.
        date = resultSet.getString(resultSet.getColumnIndex("MessageCount"));
        if (date != null && !"".equals(date)) {
            entity.setMessageCount(date);
        }
    }

    /**
     * Marks every undelivered row in the whole table, across all threads, as delivered by copying
     * its CreatedDate into DeliveryDate. All of them share one ModifiedDate. It returns the
     * success flag instead of throwing.
     */
    public boolean updateAllMessageReceiverDeliveryDate() {

        String date = Utils.dateAsStringWithoutUTC(TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(
                new Date(DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext()).getDeviceUTCTime())));
        // The date is placed between literal quotes here, not passed through quote. It comes from
        // Utils formatting, not from caller input.
        String sql = "UPDATE ChatMessageReceiver"
                + " SET ModifiedDate = '" + date + "', "
                + "DeliveryDate = CreatedDate "
                + " where (DeliveryDate is NULL OR DeliveryDate = '' ) ";

        return executeNonQuerySuccess(sql);

    }

    /**
     * Returns true when at least one row still has no DeliveryDate (NULL or empty), and false when
     * no such row exists or the cursor is null. The cursor is closed before returning.
     */
    public boolean isMessageDeliver() throws EwpException {

        String sql = "select DeliveryDate from ChatMessageReceiver where (DeliveryDate is Null OR DeliveryDate ='') ";
        Cursor resultSet = executeSqlAndGetResultSet(sql);
        if (resultSet != null) {
            boolean found = resultSet.moveToNext();
            resultSet.close();
            return found;
        }
        return false;
    }


    /**
     * Inserts a receiver row from raw sync values unless a row for the same message and receiver
     * already exists. Any exception is logged and swallowed, so callers never see a failure.
     */
    public void insertChatMessageReceiverData(String chatMessageReceiverId, String chatMessageId, String chatThreadId, int senderType,
                                              String senderId,
                                              String receiverId,
                                              int receiverType,
                                              String readDate,
                                              String deliveryDate,
                                              String createdBy,
                                              String createdDate,
                                              String modifiedDate,
                                              String tenantId,
                                              String data3,
                                              String data4
    ) {
        try {
            String date = Utils.dateAsStringWithoutUTC(TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(
                    new Date(DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext()).getDeviceUTCTime())));
            // The delivery date is always stamped with the current accurate time
            deliveryDate = date;

            // COUNT(*) always returns exactly one row, so the loop below runs once and decides
            // between inserting and skipping.
            String sql = "select count(*) as count from ChatMessageReceiver" +
                    " where chatmessageid  =" + quote(chatMessageId) +
                    " and receiverid = " + quote(receiverId);

            Cursor cursor = super.executeSqlAndGetResultSet(sql);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int count = Integer.parseInt(cursor.getString(cursor.getColumnIndex("count")));
                    if (count <= 0) {
                        // This positional insert depends on the table's column order. It supplies
                        // fifteen values, with SenderType before SenderId and data3 and data4
                        // last. The two type ints are written as quoted text, for example '1'.
                        sql = "insert into ChatMessageReceiver values(" + quote(chatMessageReceiverId) + "," + quote(chatMessageId) +
                                "," + quote(chatThreadId) + ",'" + senderType + "'," + quote(senderId) + "," + quote(receiverId) + ",'" + receiverType + "'," + quote(readDate) +
                                "," + quote(deliveryDate) + "," + quote(createdBy) + "," + quote(createdDate) + "," + quote(modifiedDate) + "," + quote(tenantId) + "," + quote(data3) + "," + quote(data4) + ")";
                        executeNonQuery(sql);

                    }


                }
                cursor.close();
            }
        } catch (Exception ex) {
            Log.e("Exception", "Exception" + EwpException.toString(ex.getStackTrace()));
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceiverData: insertChatMessageReceiverData: Exception: " + EwpException.toString(ex.getStackTrace()));

        }
    }
    /**
     * Removes every receiver row of a thread. The success flag is ignored.
     */
    public void deleteFromChatMessageReceiverData(String threadid) throws EwpException {

        String sql = "DELETE From ChatMessageReceiver"
                + " Where ChatThreadId = " + quote(threadid);

        super.executeNonQuerySuccess(sql);

    }


    /**
     * Performs three steps in order. First it queues a MARK_READ_CHAT_MESSAGE row in
     * SyncChatAction, using readdate as both the created and modified date. Then it recounts the
     * thread's unread count for the member. Last, it either sends both stanza types or forces a
     * sync.
     */
    private void generateSyncActionLogSql(String threadId, String memberId, String messageId, String readdate, int threadType) {
        HashMap<String, String> hmapChatMessage = new HashMap<>();
        String data = "";

        hmapChatMessage.put("ChatMessageId", messageId);
        hmapChatMessage.put("ReceiverId", memberId);
        hmapChatMessage.put("ReadDate", readdate);

        Gson gson = new Gson();
        // The JSON is a single object such as
        // {"ChatMessageId":"m1","ReceiverId":"u1","ReadDate":"..."}. Because the source is a
        // HashMap, the key order is not fixed.
        data = gson.toJson(hmapChatMessage);

        String sql = "INSERT INTO SyncChatAction ("
                + "SyncChatActionId, "
                + "TenantId, "
                + "UserId, "
                + "ActionType, "
                + "CreatedDate, "
                + "ModifiedDate, "
                + "CreatedBy, "
                + "ModifiedBy, "
                + "ThreadId, "
                + "JsonRow"
                + ") VALUES ( "
                + quote(UUID.randomUUID().toString()) + ", "
                + quote(EwpSession.getSharedInstance().getTenantId()) + ", "
                + quote(memberId) + ", '"
                + SyncActionType.MARK_READ_CHAT_MESSAGE.getId() + "', "
                + quote(readdate) + ", "
                + quote(readdate) + ", "
                + quote(memberId) + ", "
                + quote(memberId) + ", "
                + quote(threadId) + ", "
                + quote(data) + " ) ";

        if (!TextUtils.isEmpty(sql)) {
            executeNonQuery(sql);
        }

        // The count only includes this member's rows for message types 1 and 2 that are unread,
        // meaning ReadDate is NULL or empty. The subquery result overwrites
        // ChatThreadCache.UnreadCount for the thread.
        sql = "UPDATE ChatThreadCache"
                + "  SET UnreadCount = (SELECT Count(1) from ChatMessageReceiver cmr "
                + "Inner Join ChatMessage cm "
                + "On cm.ChatMessageId = cmr.ChatMessageId"
                + " where cmr.ChatThreadId = " + quote(threadId) + " "
                + "And (cm.MessageType = 1 OR cm.MessageType = 2 ) "
                + "And cmr.ReceiverId = " + quote(memberId) + " "
                + "AND  (ReadDate = '' OR ReadDate Is NULL) )"
                + " WHERE ThreadId = " + quote(threadId) + " ";

        if (!TextUtils.isEmpty(sql)) {
            executeNonQuery(sql);
        }

        XMPPConnection con = Singleton.getCon();
        // Stanzas go out only when ChatXMPPConnect.Flag is "true" and the shared connection
        // exists. In every other case SyncHelperNew forces a sync so the queued SyncChatAction row
        // is still delivered.
        if (ChatXMPPConnect.Flag.equalsIgnoreCase("true")) {

            if (con != null) {
                callXMPPReadDateStanza(threadId, messageId, readdate, threadType);
                callXMPPReadDateStanzaNew(threadId, messageId, readdate, threadType);
            } else {
                SyncHelperNew.getInstance().callForcefullySync();
            }
        } else {
            SyncHelperNew.getInstance().callForcefullySync();
        }


    }


    /**
     * Builds the thread-level read or delivery record. With isSuccess true it only sends the
     * type-20 stanza and returns "". Otherwise it inserts one SyncChatAction row and returns that
     * INSERT statement, or returns "" when the cursor was null and nothing was added.
     */
    public String generateAllThreadSyncActionLogSQL(String threadId, String memberId, boolean isReset, boolean isSuccess, int threadType) throws EwpException {

        String date = Utils.dateAsStringWithoutUTC(TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(
                new Date(DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext()).getDeviceUTCTime())));
        String data = "";
        String lastMsgSendDate = date;
        // These are the fallbacks when the thread has no unread type 1 or 2 message: the current
        // accurate time and a count of "0".
        String unreadCount = "0";

        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

        // The loop bound makes the body run exactly once.
        for (int i = 0; i <= 0; i++) {

            String sql = "SELECT cm.CreatedDate,ct.UnreadCount" +
                    " FROM ChatThreadCache ct inner join ChatMessage cm On ct.ThreadId = cm.ChatThreadId" +
                    " inner join ChatMessageReceiver cmr On cm.ChatMessageId = cmr.ChatMessageId" +
                    "  where cm.ChatThreadId = " + quote(threadId) + " And (cm.MessageType = 1 OR cm.MessageType = 2)" +
                    " And (cmr.ReadDate IS NULL OR cmr.ReadDate = '' ) " +
                    "ORDER BY cm.CreatedDate DESC LIMIT 1";

            Cursor rs = super.executeSqlAndGetResultSet(sql);
            if (rs != null) {
                while (rs.moveToNext()) {
                    if (rs.getString(0) != null)
                        lastMsgSendDate = rs.getString(0);

                    if (rs.getString(1) != null)
                        unreadCount = rs.getString(1);

                    HashMap<String, String> data1 = new HashMap<>();

                    data1.put(threadId, unreadCount);


                }
                rs.close();

                // The entry is added once the cursor is non-null, even when it returned no rows;
                // in that case the default date and time are used. isReset chooses between a
                // ReadDate and a DeliveryDate key, and both are given the current time.
                if (!isSuccess) {

                    HashMap<String, String> hmapChatMessage = new HashMap<String, String>();
                    hmapChatMessage.put("ChatThreadId", threadId);
                    hmapChatMessage.put("ReceiverId", memberId);
                    hmapChatMessage.put("LastMsgSendDate", lastMsgSendDate);

                    if (isReset)
                        hmapChatMessage.put("ReadDate", date);
                    else
                        hmapChatMessage.put("DeliveryDate", date);
                    list.add(hmapChatMessage);
                }
            }
        }


        // On success nothing is written to SyncChatAction. Only the type-20 stanza is sent, with
        // an empty message id.
        if (isSuccess) {
            callXMPPReadDateStanzaNew(threadId, "", date, threadType);
        } else {
            // Example: one entry gives MARK_READ_THREAD_CHAT_MESSAGE with ThreadId kept and a
            // JsonRow like
            // [{"ChatThreadId":"t1","ReceiverId":"u1","LastMsgSendDate":"...","ReadDate":"..."}].
            // More than one entry would use the multiple-thread type with a blank ThreadId.
            if (list.size() > 0) {
                int actionType = SyncActionType.MARK_READ_MULTIPLE_THREAD_CHAT_MESSAGE.getId();
                if (list.size() == 1) {
                    actionType = SyncActionType.MARK_READ_THREAD_CHAT_MESSAGE.getId();
                } else {
                    threadId = "";
                }

                Gson gson = new Gson();
                JsonArray jsonArray = gson.toJsonTree(list, new TypeToken<ArrayList<HashMap<String, String>>>() {
                }.getType()).getAsJsonArray();
                data = gson.toJson(jsonArray);

                String sql = "INSERT INTO SyncChatAction ("
                        + "SyncChatActionId, "
                        + "TenantId, "
                        + "UserId, "
                        + "ActionType, "
                        + "CreatedDate, "
                        + "ModifiedDate, "
                        + "CreatedBy, "
                        + "ModifiedBy, "
                        + "ThreadId, "
                        + "JsonRow"
                        + ") VALUES  ( "
                        + quote(UUID.randomUUID().toString()) + ", "
                        + quote(EwpSession.getSharedInstance().getTenantId()) + ", "
                        + quote(memberId) + ", '"
                        + actionType + "', "
                        + quote(date) + ", "
                        + quote(date) + ", "
                        + quote(memberId) + ", "
                        + quote(memberId) + ", "
                        + quote(threadId) + ", "
                        + quote(data) + " ); ";

                executeNonQuery(sql);
                return sql;
            }
        }
        return "";
    }

    /**
     * Returns the first non-empty Fullname in edemployee for the user id, or "" if there is none.
     */
    public String getUserName(String userid) throws EwpException {

        String fullName = "";
        String sql = "select Fullname from edemployee where userid = " + quote(userid);
        Cursor rs = executeSqlAndGetResultSet(sql);
        if (rs != null) {
            while (rs.moveToNext()) {
                fullName = rs.getString(0);
                if (TextUtils.isEmpty(fullName)) {
                    continue;
                } else {
                    return fullName;
                }

            }
        }
        rs.close();
        return fullName;

    }



    /**
     * Sends a type-16 stanza addressed to the JID built from the routing service's chat user key
     * and domain. It carries the thread, the message id, the session user as receiver, and the
     * read date, which also fills lastmsgsenddate. Exceptions are logged and not rethrown.
     */
    private void callXMPPReadDateStanza(String threadId, String messageId, String readdate, int threadType) {
        try {
            XMPPConnection con = Singleton.getCon();
            if (ChatXMPPConnect.Flag.equalsIgnoreCase("true")) {
                if (con != null) {

                    String matrixChatUserKey;
                    String openFireDomainUrl;
                    String matrixChatJid;

                    matrixChatUserKey = RoutingService.getInstance().getMatrixChatUserKey();
                    openFireDomainUrl = RoutingService.getInstance().getOpenFireDomainUrl();
                    matrixChatJid = matrixChatUserKey + "@" + openFireDomainUrl;

                    Message msg = new Message(matrixChatJid, Message.Type.chat);

                    msg.setThreadidlist(threadId);
                    msg.setMessagetype("16");
                    msg.setReceiverid(EwpSession.getSharedInstance().getUserId().toString());
                    msg.setReceivertype("" + ReceiverType.INTERNALUSER.getId());
                    msg.setReaddateMsg(readdate);
                    msg.setMessageid(messageId);
                    msg.setLastmsgsenddate(readdate);
                    msg.setTenantid(EwpSession.getSharedInstance().getTenantId().toString());
                    msg.setDeviceid(EwpSession.getSharedInstance().getDeviceId());
                    msg.setMsgThreadtype("" + threadType);
                    con.sendPacket(msg);
                }
            }
        } catch (Exception ex) {
            Log.e("Exception", "Exception" + EwpException.toString(ex.getStackTrace()));
        }
    }

    /**
     * Sends a type-20 stanza to the session user's own JID, formed as userId@domain. readmsgcount
     * comes from the count cached by getUnreadCount for the thread, and defaults to "1" when no
     * entry exists.
     */
    private void callXMPPReadDateStanzaNew(String threadId, String messageId, String readdate, int threadType) {
        try {
            XMPPConnection con = Singleton.getCon();
            if (ChatXMPPConnect.Flag.equalsIgnoreCase("true")) {
                if (con != null) {

                    String matrixChatUserKey = RoutingService.getInstance().getMatrixChatUserKey();
                    String openFireDomainUrl = RoutingService.getInstance().getOpenFireDomainUrl();
                    String matrixChatJid = matrixChatUserKey + "@" + openFireDomainUrl;
                    String to = EwpSession.getSharedInstance().getStringUserId() + "@" + openFireDomainUrl;
                    Message msg = new Message(to, Message.Type.chat);

                    msg.setThreadidlist(threadId);
                    msg.setMessagetype("20");
                    String readCount;
                    if (ChatFragmentNew.mapThreadAndUnreadCount.get(threadId) != null) {
                        readCount = ChatFragmentNew.mapThreadAndUnreadCount.get(threadId);
                        msg.setReadmsgcount(readCount);
                    } else {
                        msg.setReadmsgcount("1");
                    }
                    msg.setReceiverid(EwpSession.getSharedInstance().getUserId().toString());
                    msg.setReceivertype("" + ReceiverType.INTERNALUSER.getId());
                    msg.setReaddateMsg(readdate);
                    msg.setMessageid(messageId);
                    msg.setLastmsgsenddate(readdate);
                    msg.setTenantid(EwpSession.getSharedInstance().getTenantId().toString());
                    msg.setDeviceid(EwpSession.getSharedInstance().getDeviceId());
                    msg.setMsgThreadtype("" + threadType);
                    con.sendPacket(msg);
                }
                // The cached count is removed whenever the flag is "true", even when there is no
                // connection, so each cached count is used at most once.
                ChatFragmentNew.mapThreadAndUnreadCount.remove(threadId);
            }
        } catch (Exception ex) {
            Log.e("Exception", "Exception" + EwpException.toString(ex.getStackTrace()));
        }
    }

    /**
     * Marks every still-unread row in the thread whose CreatedDate is at or before createddate as
     * read, for all receivers, using DeviceToAccurateTimeMapperNew for the time. It then writes
     * the recount into ChatThreadCache.
     */
    public void updateAllMessageReceiverBelowDate(String threadid, String createddate) throws EwpException {
        ContentValues values = new ContentValues();
        values.put("ReadDate", Utils.dateAsStringWithoutUTC(DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date())));
        // CreatedDate is compared as text in SQLite, so createddate must use the same format as
        // the stored dates for the <= comparison to follow time order.
        super.update("ChatMessageReceiver", values, "ChatThreadId =? and (ReadDate is Null OR ReadDate ='') and CreatedDate <= ?", new String[]{threadid, createddate});

        String sql;
        // This recount covers only the current user's rows and message types 1 and 2, like the
        // recount in generateSyncActionLogSql.
        sql = "select count(*) as count from ChatMessageReceiver cmr" +
                " Inner Join ChatMessage cm On cm.ChatMessageId = cmr.ChatMessageId" +
                " where (cmr.ReadDate is Null OR cmr.ReadDate =''" +
                ") and cmr.ChatThreadId  = " + quote(threadid) +
                " And (cm.MessageType = 1 OR cm.MessageType = 2 )" +
                " And cmr.ReceiverId = " + quote(EwpSession.getSharedInstance().getStringUserId());


        // COUNT(*) yields exactly one row, so the cache is updated once, and a count of 0 is
        // written too.
        Cursor cursor = super.executeSqlAndGetResultSet(sql);


        if (cursor != null) {
            while (cursor.moveToNext()) {
                String unreadCount = cursor.getString(cursor.getColumnIndex("count"));
                if (!TextUtils.isEmpty(unreadCount)) {
                    if (Integer.parseInt(unreadCount) >= 0) {
                        ContentValues values1 = new ContentValues();
                        values1.put("UnreadCount", Integer.parseInt(unreadCount));

                        super.update("ChatThreadCache", values1, "ThreadId =? ", new String[]{threadid});
                    }
                }
            }
            cursor.close();
        }
    }

}
