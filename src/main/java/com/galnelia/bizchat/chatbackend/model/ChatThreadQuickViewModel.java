/*
 * Turns rows of a database cursor into chat-thread summary records, for the thread list and for
 * search results. mapThreadList and mapThreadListForSearch each walk the cursor from its first row
 * to its last and build one record per row with the matching column mapper. Both close the cursor
 * in a finally block, and both return null rather than an empty list when the cursor has no rows.
 * The two mappers read columns 0 to 22 by fixed position, but from column 15 on the two layouts
 * differ. The search mapper also gives each record a section label, and the search list builder
 * uses that label to filter one-to-one chats further. Every mapper builds a fresh instance and
 * never reads the receiver's own fields, so any instance, including one from createEntity, can
 * serve as the mapper.
 */
package com.galnelia.bizchat.chatbackend.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.utils.ChatUtils;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.ChatThreadType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatThreadQuickViewModel extends BaseEntity {
    /**
     * Entity name handed to BaseEntity by the no-argument constructor, so every instance,
     * including those the mappers build, is created with this same name.
     */
    private static String Chat_Thread_Quick_View_Model = "ChatMessageModel";
    public ChatThreadQuickViewModel(){
        super(Chat_Thread_Quick_View_Model);
    }

    public static ChatThreadQuickViewModel createEntity( ) {
        return new ChatThreadQuickViewModel();
    }
    /**
     * Requires a cursor over the search query's column layout and a non-null searchText. The
     * mapper lowercases searchText whenever the message or thread name is non-empty, so a null
     * searchText throws there. The cursor is closed even if mapping throws, so the caller must not
     * use it afterwards.
     */
    public List<ChatThreadQuickViewModel> mapThreadListForSearch(Cursor resultSet,String searchText) {
        List<ChatThreadQuickViewModel> threadList = new ArrayList<>();
        try {
        if (resultSet.moveToFirst()) {
            do {
                ChatThreadQuickViewModel threadModelForSearch = mapPropertiesFromFMResultSetForSearch(resultSet,searchText);
                // sectionName starts as "", so a row the mapper gave no label to goes to the else
                // branch and is always kept. Only a chats-section row for a one-to-one thread
                // without a custom name gets a second check. Its user name, resolved from
                // systemThreadName, must contain the search text in any case. For example, with
                // searchText "an", a resolved name "Dana" is kept, while "Bob" or an empty name
                // drops the row.
                if (threadModelForSearch.sectionName
                        .equalsIgnoreCase(ContextHelper.getContext().getString(R.string.ChatSearchChats)) &&
                        threadModelForSearch.oneToOneChat && !threadModelForSearch.isCustomThreadName) {
                    String userThreadName = ChatUtils.getChatThreadName(threadModelForSearch.systemThreadName);
                    if (!TextUtils.isEmpty(userThreadName)) {
                        if (userThreadName.toLowerCase().contains(searchText.toLowerCase())) {
                            threadList.add(threadModelForSearch);
                        }
                    }
                } else {
                    threadList.add(threadModelForSearch);
                }
            } while (resultSet.moveToNext());
            // If the filter drops every row, the result is an empty list, not null. Null only
            // means the cursor had no rows at all.
            return threadList;
        }
        return null;
        } finally {
            resultSet.close();
        }

    }

    /**
     * Requires a cursor in the list query's column layout. Every row is kept, with no filtering.
     * The result is null for an empty cursor, and the cursor is always closed on return or on an
     * exception.
     */
    public List<ChatThreadQuickViewModel> mapThreadList(Cursor queryToExecute) {

        List<ChatThreadQuickViewModel> threadList = new ArrayList<>();
        try {
        if (queryToExecute.moveToFirst()) {
            do {
                ChatThreadQuickViewModel threadModel = mapPropertiesFromFMResultSet(queryToExecute);
                threadList.add(threadModel);
            } while (queryToExecute.moveToNext());
            return threadList;
        }
        return null;
        } finally {
            queryToExecute.close();
        }
    }

    /**
     * Only threadId gets a default here, the empty-UUID string. ownerName, threadName and message
     * stay null, and sectionName starts as "". The mappers write a field only when its column
     * holds non-empty text, so these defaults are what callers see for missing data.
     */
    public String threadId = Utils.emptyUUIDString(),ownerName,
            threadName,
            message,sectionName="";
    public Date thumbnailModifiedDate;
    /**
     * Default kept when column 3 is null or empty. Non-numeric text in that column makes
     * Integer.parseInt throw.
     */
    public int threadType = ChatThreadType.ADHOC.getId();
    /**
     * An empty-UUID messageId is how the search mapper tells a thread-name match from a message
     * match. The list mapper never sets it.
     */
    public String thumbnailId = Utils.emptyUUIDString(),messageId= Utils.emptyUUIDString();
    public int messageType =  ChatMessageType.CHAT.getId();
    public String firstName;
    public String lastName, senderId = Utils.emptyUUIDString();
    /**
     * loadEarlierDate keeps the raw text of column 5, null included, while updatedAt receives the
     * parsed, trimmed form.
     */
    public String senderName,loadEarlierDate;
    public String fileName;
    /**
     * All five flags default to false and become true only for the column text "1" or "true".
     */
    public boolean isMention,isSystemThreadNameModified,isCustomThreadName,chatMute,oneToOneChat;

    /**
     * Reads the cursor's current row in the list layout, so the caller must have positioned the
     * cursor on a row. For each column, null or empty text leaves the field's default and any
     * other text overwrites it. tenantId always comes from the current session rather than from
     * the row.
     */
    public ChatThreadQuickViewModel mapPropertiesFromFMResultSet(Cursor resultSet) {
        ChatThreadQuickViewModel model = new ChatThreadQuickViewModel();
        model.tenantId = EwpSession.getSharedInstance().getStringTenantId();
        String currentValue = "";
        currentValue = resultSet.getString(0);
        if (!TextUtils.isEmpty(currentValue)) {
            model.threadId = currentValue;
        }
        currentValue = resultSet.getString(1);
        if (!TextUtils.isEmpty(currentValue)) {
            model.threadName = currentValue;
        }
        currentValue = resultSet.getString(2);
        if (!TextUtils.isEmpty(currentValue)) {
            model.ownerName = currentValue;
        }
        currentValue = resultSet.getString(3);
        if (!TextUtils.isEmpty(currentValue)) {
            model.threadType = Integer.parseInt(currentValue);
        }
        currentValue = resultSet.getString(4);
        if (!TextUtils.isEmpty(currentValue)) {
            model.message = currentValue;
        }
        // The timestamp is normalised before parsing: a Z is stripped, then any fraction longer
        // than three digits is cut to milliseconds. For example, a fraction ".1234567Z" first
        // becomes ".1234567" and then ".123".
        currentValue = resultSet.getString(5);
        model.loadEarlierDate = currentValue;
        if (!TextUtils.isEmpty(currentValue)) {
            // Whenever a Z appears anywhere in the text, the last character is dropped, on the
            // assumption that the Z is the trailing zone marker.
            if (currentValue.contains("Z")) {
                currentValue = currentValue.substring(0, currentValue.length() - 1);
            }
            if (currentValue.contains(".")) {
                String[] splitDate = currentValue.split("\\.");
                // splitDate[1] is the text between the first and second dots. Cutting at
                // indexValue + 4 keeps the dot plus three digits.
                if (splitDate[1].length() > 3) {
                    int indexValue = currentValue.indexOf(".");
                    currentValue = currentValue.substring(0, indexValue + 4);
                }
            }
            model.updatedAt = Utils.dateFromString(currentValue, true, true);
        }
        currentValue = resultSet.getString(6);
        if (!TextUtils.isEmpty(currentValue)) {
            model.messageType = Integer.parseInt(currentValue);
        }
        currentValue = resultSet.getString(7);
        if (!TextUtils.isEmpty(currentValue)) {
            model.firstName = currentValue.trim();
        }
        currentValue = resultSet.getString(8);
        if (!TextUtils.isEmpty(currentValue)) {
            model.lastName = currentValue.trim();
        }
        // Joins the trimmed first and last names with one space, then trims the result. First
        // "Ann" with no last name gives "Ann", and two nulls give "".
        model.senderName = ((model.firstName != null ? model.firstName : "") + " " + (model.lastName != null ? model.lastName : "")).trim();
        currentValue = resultSet.getString(9);
        if (!TextUtils.isEmpty(currentValue)) {
            model.thumbnailId = currentValue;
        }
        currentValue = resultSet.getString(10);
        if (!TextUtils.isEmpty(currentValue)) {
            // Flag columns accept "1" or "true" in any case. Any other non-empty text yields
            // false, and empty text leaves the default false.
            model.active = currentValue.equalsIgnoreCase("1") || currentValue.equalsIgnoreCase("true");
        }
        currentValue = resultSet.getString(11);
        if (!TextUtils.isEmpty(currentValue)) {
            model.oneToOneChat = currentValue.equalsIgnoreCase("1") || currentValue.equalsIgnoreCase("true");
        }
        currentValue = resultSet.getString(12);
        if (!TextUtils.isEmpty(currentValue)) {
            // Stored as text, with no numeric parsing, so its format is whatever the column holds.
            model.unreadCount = currentValue;
        }
        currentValue = resultSet.getString(13);
        if (!TextUtils.isEmpty(currentValue)) {
            model.fileName = currentValue;
        }
        // currentValue is reset to "" before each null-checked read. Without the reset, a SQL NULL
        // in this column would reuse the previous column's value.
        currentValue = "";
        if (!resultSet.isNull(14)) {
            currentValue = resultSet.getString(14);
        }
        if (!TextUtils.isEmpty(currentValue)) {
            model.chatMute = currentValue.equalsIgnoreCase("1") || currentValue.equalsIgnoreCase("true");
        }
        currentValue = "";
        if (!resultSet.isNull(15)) {
            currentValue = resultSet.getString(15);
        }
        if (!TextUtils.isEmpty(currentValue)) {
            model.senderId = currentValue;
        }
        currentValue = "";
        if (!resultSet.isNull(16)) {
            currentValue = resultSet.getString(16);
        }
        if (!TextUtils.isEmpty(currentValue)) {
            model.isCustomThreadName = currentValue.equalsIgnoreCase("1") || currentValue.equalsIgnoreCase("true");
        }
        currentValue = resultSet.getString(17);
        if (!TextUtils.isEmpty(currentValue)) {
            model.isMention = currentValue.equalsIgnoreCase("true") ||
                    currentValue.equalsIgnoreCase("1");
        }
        currentValue = resultSet.getString(18);
        if (!TextUtils.isEmpty(currentValue)) {
            model.mentionJson = currentValue;
        }
        currentValue = "";
        if (!resultSet.isNull(19)) {
            currentValue = resultSet.getString(19);
        }
        if (!TextUtils.isEmpty(currentValue)) {
            model.chatRoomId = currentValue;
        }
        currentValue = "";
        if (!resultSet.isNull(20)) {
            currentValue = resultSet.getString(20);
        }
        if (!TextUtils.isEmpty(currentValue)) {
            model.sourceEntityId = currentValue;
        }
        currentValue = "";
        if (!resultSet.isNull(21)) {
            currentValue = resultSet.getString(21);
        }
        if (!TextUtils.isEmpty(currentValue)) {
            model.sourceEntityType = currentValue;
        }
        currentValue = "";
        if (!resultSet.isNull(22)) {
            currentValue = resultSet.getString(22);
        }
        if (!TextUtils.isEmpty(currentValue)) {
            model.systemThreadName = currentValue;
        }
        // A one-to-one thread without a custom name shows the other member's name, as the chat
        // tab's real-time path names it.
        if (model.oneToOneChat && !model.isCustomThreadName && !TextUtils.isEmpty(model.systemThreadName)) {
            // Runs after columns 11, 16 and 22 have been read, so it must stay below them. In
            // every other case displayThreadName stays null.
            model.displayThreadName = ChatUtils.getThreadDisplayName(model.systemThreadName);
        }
        return model;
    }

    /**
     * Same as the list mapper for columns 0 to 14. From column 15 the layout changes: the mention
     * flag, system thread name, custom-name flag, source entity id and type, message id, chat room
     * id and sender id come in that order. This mapper fills messageId but not mentionJson or
     * displayThreadName. After reading the row it sets the section label that the search list
     * builder filters on.
     */
    public ChatThreadQuickViewModel mapPropertiesFromFMResultSetForSearch(Cursor resultSet,String searchText) {
        ChatThreadQuickViewModel model = new ChatThreadQuickViewModel();
        model.tenantId = EwpSession.getSharedInstance().getStringTenantId();
        String currentValue = "";
        currentValue = resultSet.getString(0);
        if (!TextUtils.isEmpty(currentValue)) {
            model.threadId = currentValue;
        }
        currentValue = resultSet.getString(1);
        if (!TextUtils.isEmpty(currentValue)) {
            model.threadName = currentValue;
        }
        currentValue = resultSet.getString(2);
        if (!TextUtils.isEmpty(currentValue)) {
            model.ownerName = currentValue;
        }
        currentValue = resultSet.getString(3);
        if (!TextUtils.isEmpty(currentValue)) {
            model.threadType = Integer.parseInt(currentValue);
        }
        currentValue = resultSet.getString(4);
        if (!TextUtils.isEmpty(currentValue)) {
            model.message = currentValue;
        }
        currentValue = resultSet.getString(5);
        model.loadEarlierDate = currentValue;
        if (!TextUtils.isEmpty(currentValue)) {
            if (currentValue.contains("Z")) {
                currentValue = currentValue.substring(0, currentValue.length() - 1);
            }
            if (currentValue.contains(".")) {
                String[] splitDate = currentValue.split("\\.");
                if (splitDate[1].length() > 3) {
                    int indexValue = currentValue.indexOf(".");
                    currentValue = currentValue.substring(0, indexValue + 4);
                }
            }
            model.updatedAt = Utils.dateFromString(currentValue, true, true);
        }
        currentValue = resultSet.getString(6);
        if (!TextUtils.isEmpty(currentValue)) {
            model.messageType = Integer.parseInt(currentValue);
        }
        currentValue = resultSet.getString(7);
        if (!TextUtils.isEmpty(currentValue)) {
            model.firstName = currentValue.trim();
        }
        currentValue = resultSet.getString(8);
        if (!TextUtils.isEmpty(currentValue)) {
            model.lastName = currentValue.trim();
        }
        model.senderName = ((model.firstName != null ? model.firstName : "") + " " + (model.lastName != null ? model.lastName : "")).trim();
        currentValue = resultSet.getString(9);
        if (!TextUtils.isEmpty(currentValue)) {
            model.thumbnailId = currentValue;
        }
        currentValue = resultSet.getString(10);
        if (!TextUtils.isEmpty(currentValue)) {
            model.active = currentValue.equalsIgnoreCase("1") || currentValue.equalsIgnoreCase("true");
        }
        currentValue = resultSet.getString(11);
        if (!TextUtils.isEmpty(currentValue)) {
            model.oneToOneChat = currentValue.equalsIgnoreCase("1") || currentValue.equalsIgnoreCase("true");
        }
        currentValue = resultSet.getString(12);
        if (!TextUtils.isEmpty(currentValue)) {
            model.unreadCount = currentValue;
        }
        currentValue = resultSet.getString(13);
        if (!TextUtils.isEmpty(currentValue)) {
            model.fileName = currentValue;
        }
        currentValue = "";
        if (!resultSet.isNull(14)) {
            currentValue = resultSet.getString(14);
        }
        if (!TextUtils.isEmpty(currentValue)) {
            model.chatMute = currentValue.equalsIgnoreCase("1") || currentValue.equalsIgnoreCase("true");
        }
        // Column 15 is the mention flag here, whereas in the list layout it holds the sender id.
        currentValue = resultSet.getString(15);
        if (!TextUtils.isEmpty(currentValue)) {
            model.isMention = currentValue.equalsIgnoreCase("true") ||
                    currentValue.equalsIgnoreCase("1");
        }
        currentValue = "";
        if (!resultSet.isNull(16)) {
            currentValue = resultSet.getString(16);
        }
        if (!TextUtils.isEmpty(currentValue)) {
            model.systemThreadName = currentValue;
        }
        currentValue = "";
        if (!resultSet.isNull(17)) {
            currentValue = resultSet.getString(17);
        }
        if (!TextUtils.isEmpty(currentValue)) {
            model.isCustomThreadName = currentValue.equalsIgnoreCase("1") || currentValue.equalsIgnoreCase("true");
        }

        currentValue = "";
        if (!resultSet.isNull(18)) {
            currentValue = resultSet.getString(18);
        }
        if (!TextUtils.isEmpty(currentValue)) {
            model.sourceEntityId = currentValue;
        }
        currentValue = "";
        if (!resultSet.isNull(19)) {
            currentValue = resultSet.getString(19);
        }
        if (!TextUtils.isEmpty(currentValue)) {
            model.sourceEntityType = currentValue;
        }
        currentValue = "";
        if (!resultSet.isNull(20)) {
            currentValue = resultSet.getString(20);
        }
        if (!TextUtils.isEmpty(currentValue)) {
            model.messageId = currentValue;
        }
        currentValue = "";
        if (!resultSet.isNull(21)) {
            currentValue = resultSet.getString(21);
        }
        if (!TextUtils.isEmpty(currentValue)) {
            model.chatRoomId = currentValue;
        }
        currentValue = "";
        if (!resultSet.isNull(22)) {
            currentValue = resultSet.getString(22);
        }
        if (!TextUtils.isEmpty(currentValue)) {
            model.senderId = currentValue;
        }
        // The first match wins. A matching message on an attachment with a real message id is
        // labelled files. A matching message on a plain chat with a real message id is labelled
        // groups. Otherwise, a matching thread name with an empty-UUID message id is labelled
        // chats. Anything else keeps "". For example, with searchText "report", message "Q3
        // Report.pdf", type ATTACHMENT and a real message id, the label is files. A matching
        // message with an empty-UUID message id and a non-matching thread name gets "".
        if (!TextUtils.isEmpty(model.message) &&model.message.toLowerCase().contains(searchText.toLowerCase())
                && model.messageType == ChatMessageType.ATTACHMENT.getId() && !model.messageId.equalsIgnoreCase(Utils.emptyUUIDString())) {
            model.sectionName = ContextHelper.getContext().getString(R.string.ChatFiles);
        } else if (!TextUtils.isEmpty(model.message) &&model.message.toLowerCase().contains(searchText.toLowerCase())
                && model.messageType == ChatMessageType.CHAT.getId() && !model.messageId.equalsIgnoreCase(Utils.emptyUUIDString())) {
            model.sectionName = ContextHelper.getContext().getString(R.string.ChatGroups);
        } else if (!TextUtils.isEmpty(model.threadName) &&model.threadName.toLowerCase().contains(searchText.toLowerCase())
                && model.messageId.equalsIgnoreCase(Utils.emptyUUIDString())) {
            // The search list builder compares against this same string resource, so both places
            // must use R.string.ChatSearchChats.
            model.sectionName = ContextHelper.getContext().getString(R.string.ChatSearchChats);
        }
        return model;
    }

    /**
     * chatRoomId defaults to the empty-UUID string, and the rest start null. mentionJson and
     * displayThreadName are filled only by the list mapper.
     */
    public String mentionJson,unreadCount,
        chatRoomId = Utils.emptyUUIDString(),sourceEntityId,sourceEntityType,displayThreadName,systemThreadName;

    /**
     * tenantId is overwritten from the session by both mappers, so its default survives only on
     * instances built outside them.
     */
    public String lastMessageId = Utils.emptyUUIDString(), tenantId = Utils.emptyUUIDString();

    public String UrlPreviewJson;

    public boolean isUrlPreview;

    /**
     * Set from column 10 by both mappers. It stays false when that column is empty.
     */
    public boolean active;
}
