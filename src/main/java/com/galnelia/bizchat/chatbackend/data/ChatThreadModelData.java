/*
 * Reads unread counts for the threads of the given messages by joining ChatMessage to
 * ChatThreadCache, with one placeholder per message id.
 */
package com.galnelia.bizchat.chatbackend.data;

import android.database.Cursor;

import com.galnelia.bizchat.chatbackend.entities.ChatThreadModel;
import com.pelnevio.platform.db.DatabaseOps;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Thread-level lookups over ChatThreadCache.
 */
public class ChatThreadModelData extends BaseData<ChatThreadModel> {

    @Override
    public BaseEntity createEntity() {
        return new ChatThreadModel();
    }

    /**
     * For each thread holding one of the messages, a map of its thread id to its cached unread
     * count (as text). Empty when no message is stored.
     */
    public ArrayList<Map<String, String>> getUnreadMessageCountFromThreadId(ArrayList<String> messageIds) throws EwpException {
        ArrayList<Map<String, String>> threads = new ArrayList<>();
        // An empty list returns at once, since IN with no values is not valid SQL.
        if (messageIds.isEmpty()) {
            return threads;
        }
        // Builds one placeholder per id, so three ids give IN (?,?,?) and are passed as the
        // matching arguments.
        String sql = "SELECT DISTINCT ctc.ThreadId, ctc.UnreadCount FROM ChatMessage cm INNER JOIN ChatThreadCache ctc ON ctc.ThreadId = cm.ChatThreadId COLLATE NOCASE"
                + " WHERE cm.ChatMessageId COLLATE NOCASE IN (" + String.join(",", Collections.nCopies(messageIds.size(), "?")) + ")";
        try (Cursor cursor = DatabaseOps.defaultDatabase().executeQuery(sql, messageIds.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                // Each row gets its own one-entry map; DISTINCT gives one row when several of the
                // messages belong to the same thread.
                HashMap<String, String> thread = new HashMap<>();
                thread.put(cursor.getString(0), cursor.getString(1));
                threads.add(thread);
            }
        }
        return threads;
    }
}
