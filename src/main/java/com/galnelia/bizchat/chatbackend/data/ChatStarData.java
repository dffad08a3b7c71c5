/*
 * Writes star markers for chat messages to the local chatMessageMarker table using raw SQL. The
 * insert, delete and update methods each catch every exception and only log it, so callers get no
 * signal that a write failed. ChatParentMessageData joins on these rows by ChatMessageId to read
 * chatMessageMarkerId.
 */
package com.galnelia.bizchat.chatbackend.data;

import android.database.DatabaseUtils;
import android.util.Log;

import com.galnelia.bizchat.chatbackend.entities.ChatStar;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseEntity;

public class ChatStarData extends BaseData<ChatStar> {

    public ChatStarData() {
        super();
    }

    @Override
    public BaseEntity createEntity() {
        return ChatStar.createEntity();
    }

    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public void insertInChatMessageMarker(String chatMessageMarkerId, String chatMessageId, String chatThreadId, String receiverId,
                                          String createdBy, String createdDate, String modifiedBy, String modifiedDate, String subscriptionId, String tenantId, int version) {

        try {
            // The eleven positional values must match the table's column order. version is the
            // only value quoted by hand, so 2 becomes '2'. Insert-or-replace overwrites a row that
            // clashes on a unique key instead of failing.
            executeNonQuery("insert or replace into chatMessageMarker values(" + sqlLiteral(chatMessageMarkerId) + ","
                    + sqlLiteral(chatMessageId) + "," + sqlLiteral(chatThreadId) + "," + sqlLiteral(receiverId) + "," + sqlLiteral(createdBy) + "," + sqlLiteral(createdDate)
                    + "," + sqlLiteral(modifiedBy) + "," + sqlLiteral(modifiedDate) + "," + sqlLiteral(subscriptionId) + "," + sqlLiteral(tenantId) + ",'" + version
                    + "')");
        } catch (Exception e) {
            Log.e("Exception in star data", e.toString());
        }
    }

    public void deleteRecordsChatMessageMarker(String chatMessageMarkerId, String chatMessageId, String chatThreadId) {

        try {
            // Deletes only a row that matches the marker id, the message and the thread together.
            executeNonQuery("Delete from chatMessageMarker where chatMessageMarkerId = " + sqlLiteral(chatMessageMarkerId)
                    + " and chatMessageId = " + sqlLiteral(chatMessageId) + " and chatThreadId =" + sqlLiteral(chatThreadId));
        } catch (Exception e) {
            Log.e("Exception in star data", e.toString());
        }

    }

    public void updateChatMessageMarker(String chatMessageMarkerId, String chatThreadId, String chatMessageId, String receiverId) {
        try {
            // Rewrites the marker id of every row that matches the message, thread and receiver.
            // Other columns, such as the modified date, keep their values.
            executeNonQuery("Update chatMessageMarker set chatMessageMarkerId = " + sqlLiteral(chatMessageMarkerId)
                    + " where  chatMessageId = " + sqlLiteral(chatMessageId)
                    + " and chatThreadId =" + sqlLiteral(chatThreadId) + " and receiverId = " + sqlLiteral(receiverId));
        } catch (Exception e) {
            Log.e("Exception in star data", e.toString());
        }
    }
}
