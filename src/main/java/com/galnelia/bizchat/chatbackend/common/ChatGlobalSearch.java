/*
 * Holds one global chat search hit and builds the list of hits for a search text.
 * getChatSearchResultList takes a cursor from ChatGlobalSearchData and passes each row to
 * mapPropertiesFromFMResultSetForSearch, which copies only non-empty columns over the constructor
 * defaults. The mapper then puts the row in a section (files, groups or chats) based on where the
 * text matched and whether the row carries a message id. The list method keeps non-chats rows as
 * they are and filters some rows in the chats section again by thread name. It closes the cursor
 * on every path.
 */
package com.galnelia.bizchat.chatbackend.common;

import android.database.Cursor;
import android.text.TextUtils;

import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.utils.ChatUtils;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ChatGlobalSearch extends BaseEntity {

    /**
     * Entity name handed to BaseEntity by the constructor.
     */
    private static final String CHAT_GLOBAL_SEARCH_ENTITY_NAME = "ChatGlobalSearch";
    /**
     * Both flags are read from "1" column values in the mapper. The list filter checks them
     * together to decide whether a chats-section row needs a second name match.
     */
    public boolean OneToOne,isCustomThreadName=false;
    public String senderId,systemThreadName="",senderName, fileName, mentionJson;
    public boolean isMention;
    public String sourceEntityId, sourceEntityType;
    /**
     * Stays empty unless one of the mapper's three match cases applies. getChatSearchResultList
     * compares it with the localized chats label.
     */
    public String sectionName="";
    public boolean active;
    /**
     * ChatMessageId keeps the empty UUID string when the row has no message. The mapper uses that
     * value to tell thread-name hits from message hits.
     */
    private String ChatThreadId, ChatMessageId, ChatRoomId, ChatThreadName, ChatTextMessage, CreatedByName, ChatRoomName;
    /**
     * Parsed from text columns with Integer.valueOf and left at 0 when the column is empty.
     */
    private int ThreadType,chatMessageType;
    /**
     * firstName and lastName are joined into senderName. thumbnailId falls back to the empty UUID
     * string.
     */
    private String firstName,lastName, thumbnailId;

    /**
     * Thread, message, sender and thumbnail ids default to the empty UUID string, while ChatRoomId
     * and the text fields default to "". senderName, fileName, mentionJson and the source entity
     * fields stay null until set.
     */
    public ChatGlobalSearch() {
        super(CHAT_GLOBAL_SEARCH_ENTITY_NAME);
        senderId = Utils.emptyUUIDString();
        ChatThreadId = Utils.emptyUUIDString();
        ChatRoomId = "";
        ChatMessageId = Utils.emptyUUIDString();
        ChatThreadName = "";
        ChatTextMessage = "";
        CreatedByName = "";
        ChatRoomName = "";
        ThreadType=0;
        chatMessageType=0;
        isCustomThreadName = false;
        systemThreadName = "";
        sectionName = "";
        firstName = "";
        lastName = "";
        thumbnailId = Utils.emptyUUIDString();
    }

    public static ChatGlobalSearch createEntity() {
        return new ChatGlobalSearch();
    }

    public String getChatThreadId() {
        return ChatThreadId;
    }

    public void setChatThreadId(String chatThreadId) {
        ChatThreadId = chatThreadId;
    }

    public String getChatRoomId() {
        return ChatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        ChatRoomId = chatRoomId;
    }

    public String getChatMessageId() {
        return ChatMessageId;
    }

    public void setChatMessageId(String chatMessageId) {
        ChatMessageId = chatMessageId;
    }

    public String getChatThreadName() {
        return ChatThreadName;
    }

    public void setChatThreadName(String chatThreadName) {
        ChatThreadName = chatThreadName;
    }

    public String getChatTextMessage() {
        return ChatTextMessage;
    }

    public void setChatTextMessage(String chatTextMessage) {
        ChatTextMessage = chatTextMessage;
    }

    public String getCreatedByName() {
        return CreatedByName;
    }

    public void setCreatedByName(String createdByName) {
        CreatedByName = createdByName;
    }

    public String getChatRoomName() {
        return ChatRoomName;
    }

    public void setChatRoomName(String chatRoomName) {
        ChatRoomName = chatRoomName;
    }

    public int getThreadType() {
        return ThreadType;
    }

    public void setThreadType(int threadType) {
        ThreadType = threadType;
    }

    /**
     * Returns the public field of the same name. Its setter is setIsCustomThreadName.
     */
    public boolean isCustomThreadName() {
        return isCustomThreadName;
    }

    public void setIsCustomThreadName(boolean customThreadName) {
        isCustomThreadName = customThreadName;
    }

    public String getSystemThreadName() {
        return systemThreadName;
    }

    public void setSystemThreadName(String systemThreadName) {
        this.systemThreadName = systemThreadName;
    }

    public boolean isOneToOne() {
        return OneToOne;
    }

    public void setOneToOne(boolean oneToOne) {
        OneToOne = oneToOne;
    }

    public String getThumbnailId() {
        return thumbnailId;
    }

    public void setThumbnailId(String thumbnailId) {
        this.thumbnailId = thumbnailId;
    }

    public int getChatMessageType() {
        return chatMessageType;
    }

    public void setChatMessageType(int chatMessageType) {
        this.chatMessageType = chatMessageType;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isMention() {
        return isMention;
    }

    public void setMention(boolean mention) {
        isMention = mention;
    }

    public String getSourceEntityId() {
        return sourceEntityId;
    }

    public void setSourceEntityId(String sourceEntityId) {
        this.sourceEntityId = sourceEntityId;
    }

    public String getSourceEntityType() {
        return sourceEntityType;
    }

    public void setSourceEntityType(String sourceEntityType) {
        this.sourceEntityType = sourceEntityType;
    }

    /**
     * Returns null, not an empty list, when the query yields no rows. When every row is filtered
     * out it returns an empty list. The text goes to the query and is also lowercased in the local
     * matching, so a null text throws once any row reaches a match test.
     */
    public List<ChatGlobalSearch> getChatSearchResultList(String text, int chatSearchType) throws EwpException {
        Cursor recordSet = null;
        ChatGlobalSearchData chatGlobalSearchData = new ChatGlobalSearchData();
        recordSet = chatGlobalSearchData.getChatSearchResultSet(text,chatSearchType);
        List<ChatGlobalSearch> searchResults = new ArrayList<>();
        // The finally block closes the cursor after a normal return, after the early null return,
        // and when mapping throws.
        try {
        if (recordSet.moveToFirst()) {
            do {
                ChatGlobalSearch tempChatSearch = mapPropertiesFromFMResultSetForSearch(recordSet,text);
                // Both sides come from the same string resource, so the comparison holds in any
                // locale.
                if (tempChatSearch.sectionName.equalsIgnoreCase(ContextHelper.getContext().getString(R.string.ChatSearchChats))) {
                    // Example: a one-to-one row without a custom name whose resolved name is
                    // "Design Review" is kept for the text "review" and dropped for "budget", even
                    // though the query returned it.
                    if (tempChatSearch.OneToOne && !tempChatSearch.isCustomThreadName ) {
                        // One-to-one chats without a custom name match on the resolved thread name
                        String threadName = ChatUtils.getChatThreadName(tempChatSearch.systemThreadName);
                        // This is a case-insensitive substring test. An empty resolved name always
                        // drops the row.
                        if(!TextUtils.isEmpty(threadName) && threadName.toLowerCase().contains(text.toLowerCase()))
                            searchResults.add(tempChatSearch);
                    } else {
                        // Group chats and chats with a custom name are kept as the query returned
                        // them.
                        searchResults.add(tempChatSearch);
                    }
                }else {
                    // Rows in the files or groups sections, and rows left with an empty section,
                    // are added without further checks.
                    searchResults.add(tempChatSearch);
                }
            } while (recordSet.moveToNext());
        }else {
            // The finally block still runs after this return.
            return null;
        }
        return searchResults;
        } finally {
            recordSet.close();
        }
    }

    /**
     * Expects every named column to be present in the cursor. Each value is set only when it is
     * non-empty, so a null or empty column leaves the constructor default in place. searchTxt is
     * used only for the section decision at the end.
     */
    public ChatGlobalSearch mapPropertiesFromFMResultSetForSearch(Cursor resultSet,String searchTxt) {
        ChatGlobalSearch chatGlobalSearch = new ChatGlobalSearch();
        String threadId, messageId, createdByName, chatMessage, threadName,systemThreadName,lastMessageSentDate,thumbnailId;
        String threadType,OneToOne,messageType,tempFirstName,tempLastName,lastMsgSenderId,active,LastMessageSenderThumbnailFile,SourceEntityId,SourceEntityType;
        threadId = resultSet.getString(resultSet.getColumnIndex("ThreadId"));
        if (!TextUtils.isEmpty(threadId)) {
            chatGlobalSearch.setChatThreadId(threadId);
        }
        messageId = resultSet.getString(resultSet.getColumnIndex("MessageId"));
        if (!TextUtils.isEmpty(messageId)) {
            chatGlobalSearch.setChatMessageId(messageId);
        }
        String resultCustomName = resultSet.getString(resultSet.getColumnIndex("CustomThreadName"));
        if (!TextUtils.isEmpty(resultCustomName)) {
            // Only "1" marks a custom name. Any other non-empty value sets false.
            chatGlobalSearch.setIsCustomThreadName((resultCustomName.toLowerCase().equalsIgnoreCase("1")));
        }

        createdByName = resultSet.getString(resultSet.getColumnIndex("ThreadCreatedByName"));
        if (!TextUtils.isEmpty(createdByName)) {
            chatGlobalSearch.setCreatedByName(createdByName);
        }

        chatMessage = resultSet.getString(resultSet.getColumnIndex("LastMessage"));
        if (!TextUtils.isEmpty(chatMessage)) {
            chatGlobalSearch.setChatTextMessage(chatMessage);
        }

        threadName = resultSet.getString(resultSet.getColumnIndex("ThreadName"));
        if (!TextUtils.isEmpty(threadName)) {
            chatGlobalSearch.setChatThreadName(threadName);
        }

        systemThreadName = resultSet.getString(resultSet.getColumnIndex("SystemThreadName"));
        if (!TextUtils.isEmpty(systemThreadName)) {
            chatGlobalSearch.setSystemThreadName(systemThreadName);
        }

        // The date text is normalized by the Utils helper before parsing and stored as createdAt,
        // so createdAt holds the last message's sent date.
        lastMessageSentDate = resultSet.getString(resultSet.getColumnIndex("LastMessageSentDate"));
        if (!TextUtils.isEmpty(lastMessageSentDate)) {
            lastMessageSentDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(lastMessageSentDate);
            chatGlobalSearch.setCreatedAt(Utils.dateFromString(lastMessageSentDate,false,false));
        }

        threadType = resultSet.getString(resultSet.getColumnIndex("ThreadType"));
        if (!TextUtils.isEmpty(threadType)) {
            // A non-numeric value makes Integer.valueOf throw NumberFormatException, which ends
            // the whole search.
            chatGlobalSearch.setThreadType(Integer.valueOf(threadType));
        }

        messageType = resultSet.getString(resultSet.getColumnIndex("LastMessageType"));
        if (!TextUtils.isEmpty(messageType)) {
            chatGlobalSearch.setChatMessageType(Integer.valueOf(messageType));
        }

        OneToOne = resultSet.getString(resultSet.getColumnIndex("OneToOne"));
        if (!TextUtils.isEmpty(OneToOne)) {
            // As with CustomThreadName, only "1" means one-to-one.
            chatGlobalSearch.setOneToOne((OneToOne.toLowerCase().equalsIgnoreCase("1")));
        }

        // A null column becomes "", so the emptiness check below keeps the default empty UUID
        // thumbnail.
        if(!resultSet.isNull(resultSet.getColumnIndex("LastMessageSenderThumbnailId")))
            thumbnailId = resultSet.getString(resultSet.getColumnIndex("LastMessageSenderThumbnailId"));
        else
            thumbnailId = "";
        if (!TextUtils.isEmpty(thumbnailId)) {
            chatGlobalSearch.setThumbnailId(thumbnailId);
        }

        // The sender name column fills firstName after trimming.
        tempFirstName = resultSet.getString(resultSet.getColumnIndex("LastMessageSenderName"));
        if (!TextUtils.isEmpty(tempFirstName)) {
            chatGlobalSearch.firstName = tempFirstName.trim();
        }

        tempLastName = resultSet.getString(resultSet.getColumnIndex("LastName"));
        if (!TextUtils.isEmpty(tempLastName)) {
            chatGlobalSearch.lastName = tempLastName.trim();

        }
        // This is always set and joined with one space. For example, "Sam" and "" give "Sam ", and
        // two empty parts give " ".
        chatGlobalSearch.setSenderName(chatGlobalSearch.firstName+ " " + chatGlobalSearch.lastName );

        active = resultSet.getString(resultSet.getColumnIndex("Active"));
        if (!TextUtils.isEmpty(active)) {
            // "1" or "true" in any case means active. Any other non-empty value means inactive.
            chatGlobalSearch.setActive(active.equalsIgnoreCase("1") || active.equalsIgnoreCase("true"));
        }

        LastMessageSenderThumbnailFile = resultSet.getString(resultSet.getColumnIndex("LastMessageSenderThumbnailFile"));
        if (!TextUtils.isEmpty(LastMessageSenderThumbnailFile)) {
            chatGlobalSearch.setFileName(LastMessageSenderThumbnailFile);
        }

        // A null column leaves senderId at the empty UUID string.
        lastMsgSenderId = null;
        if(!resultSet.isNull(resultSet.getColumnIndex("LastMessageSenderId")))
            lastMsgSenderId = resultSet.getString(resultSet.getColumnIndex("LastMessageSenderId"));
        if (!TextUtils.isEmpty(lastMsgSenderId)) {
            chatGlobalSearch.setSenderId(lastMsgSenderId);
        }

        // A null column sets "" explicitly. A non-empty value replaces it.
        String roomIdStr = null;
        if(!resultSet.isNull(resultSet.getColumnIndex("ChatroomId")))
            roomIdStr = resultSet.getString(resultSet.getColumnIndex("ChatroomId"));
        else
            chatGlobalSearch.setChatRoomId("");
        if (!TextUtils.isEmpty(roomIdStr)) {
            chatGlobalSearch.setChatRoomId(roomIdStr);
        }

        // When the column is null or empty, the setter is skipped and the field stays null.
        SourceEntityId = "";
        if(!resultSet.isNull(resultSet.getColumnIndex("SourceEntityId")))
            SourceEntityId = resultSet.getString(resultSet.getColumnIndex("SourceEntityId"));
        if (!TextUtils.isEmpty(SourceEntityId)) {
            chatGlobalSearch.setSourceEntityId(SourceEntityId);
        }

        SourceEntityType = "";
        if(!resultSet.isNull(resultSet.getColumnIndex("SourceEntityType")))
            SourceEntityType = resultSet.getString(resultSet.getColumnIndex("SourceEntityType"));
        if (!TextUtils.isEmpty(SourceEntityType)) {
            chatGlobalSearch.setSourceEntityType(SourceEntityType);
        }

        // Assign the result section depending on where the search text matched
        if(!TextUtils.isEmpty(chatGlobalSearch.getChatTextMessage()) && chatGlobalSearch.getChatTextMessage().toLowerCase().contains(searchTxt.toLowerCase()) && chatGlobalSearch.chatMessageType==ChatMessageType.ATTACHMENT.getId() && !chatGlobalSearch.ChatMessageId.equalsIgnoreCase(Utils.emptyUUIDString())){
            // The first matching branch wins. Example: an attachment row whose last message text
            // contains the search text and has a real message id goes to the files section.
            chatGlobalSearch.sectionName = ContextHelper.getContext().getString(R.string.ChatFiles);
        }else if(!TextUtils.isEmpty(chatGlobalSearch.getChatTextMessage()) && chatGlobalSearch.getChatTextMessage().toLowerCase().contains(searchTxt.toLowerCase()) && chatGlobalSearch.getChatMessageType()==ChatMessageType.CHAT.getId() && !chatGlobalSearch.ChatMessageId.equalsIgnoreCase(Utils.emptyUUIDString())){
            // Example: a chat-type row with the message "quarterly plan", a real message id and
            // the search "plan" goes to the groups section.
            chatGlobalSearch.sectionName = ContextHelper.getContext().getString(R.string.ChatGroups);
        }else if(!TextUtils.isEmpty(chatGlobalSearch.getChatThreadName()) && chatGlobalSearch.getChatThreadName().toLowerCase().contains(searchTxt.toLowerCase()) && chatGlobalSearch.ChatMessageId.equalsIgnoreCase(Utils.emptyUUIDString())){
            // Thread-name hits count only when the row has the empty UUID as message id. A message
            // row whose text does not match fails all three tests and keeps an empty section.
            chatGlobalSearch.sectionName = ContextHelper.getContext().getString(R.string.ChatSearchChats);
        }
        return chatGlobalSearch;
    }
}
