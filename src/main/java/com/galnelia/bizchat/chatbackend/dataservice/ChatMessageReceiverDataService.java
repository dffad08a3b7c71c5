/*
 * Keeps per-receiver delivery and read records for chat messages. Most methods forward to a
 * ChatMessageReceiverData delegate, but the two status updates first run a raw count query on the
 * chatmessagereceiver table for the message and receiver pair, then either update the existing row
 * or insert a new one, an upsert built from a read followed by a write. The unread lookup takes
 * the user id from the EwpSession shared instance, so it is scoped to the session user.
 */
package com.galnelia.bizchat.chatbackend.dataservice;

import android.database.Cursor;
import android.text.TextUtils;

import com.galnelia.bizchat.chatbackend.data.ChatMessageReceiverData;
import com.galnelia.bizchat.chatbackend.entities.ChatMessageReceiver;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseDataService;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.Utils;

import java.util.Date;

public class ChatMessageReceiverDataService extends BaseDataService {
    ChatMessageReceiverData dataDelegate = new ChatMessageReceiverData();

    public ChatMessageReceiverDataService() {
        super("ChatMessageReceiverDataService");
    }

    @Override
    public BaseData getDataClass() {
        return dataDelegate;
    }

    // Doubles single quotes so a value cannot break out of its SQL string literal.
    private static String escapeSqlValue(String value) {
        // A null value comes back null; concatenating it into a query then yields the text null
        // inside the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    public ChatMessageReceiver getUnreadMessageCountForThread(String threadId) throws EwpException {
        // The delegate takes the user id as a second argument; here it always comes from the
        // session, so callers cannot ask for another user's count.
        return dataDelegate.unreadMessageCountForThread(threadId, EwpSession.getSharedInstance().getStringUserId());
    }

    public void updateMessageAsDelivered(String chatMessageId, String userId, Date date, String threadId, String ownerId, int type) throws EwpException {
        // count(*) without GROUP BY yields exactly one row in SQLite even when nothing matches, so
        // the loop runs once and reads 0 or the number of existing rows; a first delivery receipt,
        // for example, reads 0 and takes the insert branch.
        String query = "select count(*) as count ,DeliveryDate from chatmessagereceiver" +
                " where ChatMessageId = '" + escapeSqlValue(chatMessageId) + "' \n" +
                "and ReceiverId= '" + escapeSqlValue(userId) + "'";

        Cursor cursor = dataDelegate.executeSqlAndGetResultSet(query);
        if (cursor != null) {
            try {
            while (cursor.moveToNext()) {

                String c = cursor.getString(0);
                if (!TextUtils.isEmpty(c)) {
                    if (Integer.parseInt(c) > 0) {
                        // A row already exists for this message and receiver, so the delegate
                        // updates it with the Date as given.
                        dataDelegate.updateMessageAsDelivered(chatMessageId, userId, date);
                    } else {
                        // The argument order differs from this method's own: owner id comes second
                        // and the receiver userId last, and the Date is first made a string by
                        // Utils.dateAsStringWithoutUTC.
                        dataDelegate.insertChatMessageReceiverDataDelieverXMPP(chatMessageId, ownerId, threadId, type, Utils.dateAsStringWithoutUTC(date), userId);
                    }
                }
            }
            } finally {
                // Runs even when a delegate call throws, so the cursor is released on every path.
                cursor.close();
            }
        }
    }

    public void updateMessageAsRead(String chatMessageId, String receiverId, String readDate, String threadId, String ownerId, int type) throws EwpException {

        // Same count-then-upsert pattern as updateMessageAsDelivered, but readDate is already a
        // string and is passed through without formatting.
        String query = "select count(*) as count ,ReadDate from chatmessagereceiver where ChatMessageId = '" + escapeSqlValue(chatMessageId) + "' \n" +
                "and ReceiverId= '" + escapeSqlValue(receiverId) + "'";

        Cursor cursor = dataDelegate.executeSqlAndGetResultSet(query);
        if (cursor != null) {
            try {
            while (cursor.moveToNext()) {

                String c = cursor.getString(0);
                if (!TextUtils.isEmpty(c)) {
                    if (Integer.parseInt(c) > 0) {
                        dataDelegate.updateMessageAsRead(chatMessageId, receiverId, readDate);
                    } else {
                        // As in the delivery case, owner id goes second and receiverId last in the
                        // delegate's argument list.
                        dataDelegate.insertChatMessageReceiverDataXMPP(chatMessageId, ownerId, threadId, type, readDate, receiverId);

                    }
                }
            }
            } finally {
                cursor.close();
            }
        }
    }

        public void insertChatMessageReceiverData (String chatMessageReceiverId, String ChatMessageId, String ReceiverId,
                                                   int ReceiverType,String DelieveryDate, String ReceiverName, int isRead, String EmailId,
                                                   String ReadDate, String OfflineReadDate , String IsOfflineReadMarked,String offlineDeliveryDate,
                                                   String onlineLastActiveDate, String messageBody
                                                                                ,String threadType
                ) throws EwpException {
                dataDelegate.insertChatMessageReceiverData(chatMessageReceiverId, ChatMessageId, ReceiverId, ReceiverType, DelieveryDate,
                        ReceiverName, isRead, EmailId, ReadDate, OfflineReadDate, IsOfflineReadMarked, offlineDeliveryDate, onlineLastActiveDate, messageBody, threadType);
        }
        public void deleteFromChatMessageReceiverData(String ChatMessageId) throws EwpException {
            dataDelegate.deleteFromChatMessageReceiverData(ChatMessageId);
        }
    /**
     * Forwards the thread id and the date bound string untouched; DateLimit is neither parsed nor
     * checked here.
     */
    public void updateAllMessageReceiverBelowDate(String _ChatThreadId, String DateLimit) throws EwpException {

        dataDelegate.updateAllMessageReceiverBelowDate(_ChatThreadId, DateLimit);



    }



}
