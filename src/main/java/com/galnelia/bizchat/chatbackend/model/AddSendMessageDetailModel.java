/*
 * Carries the details of one message to be sent: its text and search text, sender and device,
 * thread id and type, mention and URL-preview data, an attached document and a parent-message
 * model. Every field is public and also has a getter and setter, so values can be set either way.
 * Each new instance draws a fresh random UUID string for SynTransactionId, which stays until it is
 * replaced. The attached document is written through setChatDocuments and read back through
 * getChatDocument, which can return null even when a document is stored.
 */
package com.galnelia.bizchat.chatbackend.model;

import java.util.UUID;

public class AddSendMessageDetailModel {

    public String MessageSearchText;
    public String ActiveMembersJson;
    public String Message;
    /**
     * Plain int code that stays 0 until assigned; this class does not check its value.
     */
    public int MessageType;
    public String Sender;
    public String ChatMessageId;
    public String ChatMessageReceiverId;
    /**
     * Stays false until set, and nothing here ties it to MentionJson, so either can be set without
     * the other.
     */
    public boolean Mention;
    /**
     * Evaluated once per construction, so two instances made by the default constructor hold
     * different random ids until one is overwritten through setSynTransactionId or direct
     * assignment.
     */
    public String SynTransactionId=UUID.randomUUID().toString();
    public boolean IsSenderInternal;
    /**
     * Kept as a String, so this class applies no date format or parsing; HasNTPDate is a separate
     * flag that is set on its own.
     */
    public String SendDate;
    public String DeviceId;
    /**
     * Public, so code can read or write it directly and skip the clone that getChatDocument makes.
     */
    public ChatThumbanilAddModel ChatDocument;
    public String ThreadId;
    /**
     * Like MessageType, an int that stays 0 until assigned.
     */
    public int ThreadType;
    public boolean HasNTPDate;
    public String MentionJson;
    /**
     * Independent of UrlPreviewJson; setting one does not fill or clear the other.
     */
    public boolean UrlPreview;
    public String UrlPreviewJson;
    public ChatParentMessageModel ChatParentMessageModel;

    public AddSendMessageDetailModel() {  }

    public int getMessageType() {
        return MessageType;
    }

    public void setMessageType(int messageType) {
        MessageType = messageType;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getThreadId() {
        return ThreadId;
    }

    public void setThreadId(String threadId) {
        ThreadId = threadId;
    }

    public String getSender() {
        return Sender;
    }

    public void setSender(String sender) {
        Sender = sender;
    }

    public boolean isMention() {
        return Mention;
    }

    public void setMention(boolean mention) {
        Mention = mention;
    }

    public String getMentionJson() {
        return MentionJson;
    }

    public void setMentionJson(String mentionJson) {
        MentionJson = mentionJson;
    }


    public String getActiveMembersJson() {
        return ActiveMembersJson;
    }

    public void setActiveMembersJson(String activeMembersJson) {
        ActiveMembersJson = activeMembersJson;
    }

    public String getMessageSearchText() {
        return MessageSearchText;
    }

    public void setMessageSearchText(String messageSearchText) {
        MessageSearchText = messageSearchText;
    }


    public String getSynTransactionId() {
        return SynTransactionId;
    }

    public void setSynTransactionId(String synTransactionId) {
        SynTransactionId = synTransactionId;
    }

    /**
     * Returns the result of ChatDocument.clone(), not the stored reference. Only
     * CloneNotSupportedException is caught, and then null is returned. If ChatDocument is null,
     * null is returned.
     */
    public ChatThumbanilAddModel getChatDocument() {
        if (ChatDocument == null) {
            // Returning here before the clone call keeps a missing document from raising a
            // NullPointerException.
            return null;
        }
        try {
            return (ChatThumbanilAddModel) ChatDocument.clone();
        } catch (CloneNotSupportedException e) {
            // The failure is only printed, and control falls through to return null, so callers
            // cannot tell this case from having no document.
            e.printStackTrace();
        }
        return null;
    }

    public void setChatDocuments(ChatThumbanilAddModel chatDocuments) {
        // Stores the caller's own object, so later changes the caller makes to it show in the
        // stored value, while getChatDocument hands out copies.
        this.ChatDocument = chatDocuments;
    }

    public String getChatMessageId() {
        return ChatMessageId;
    }

    public void setChatMessageId(String chatMessageId) {
        ChatMessageId = chatMessageId;
    }

    public String getChatMessageReceiverId() {
        return ChatMessageReceiverId;
    }

    public void setChatMessageReceiverId(String chatMessageReceiverId) {
        ChatMessageReceiverId = chatMessageReceiverId;
    }

    public boolean isSenderInternal() {
        return IsSenderInternal;
    }

    public void setIsSenderInternal(boolean senderInternal) {
        IsSenderInternal = senderInternal;
    }

    public String getSendDate() {
        return SendDate;
    }

    public void setSendDate(String sendDate) {
        SendDate = sendDate;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public int getThreadType() {
        return ThreadType;
    }

    public void setThreadType(int threadType) {
        ThreadType = threadType;
    }

    public boolean isHasNTPDate() {
        return HasNTPDate;
    }

    public void setHasNTPDate(boolean hasNTPDate) {
        HasNTPDate = hasNTPDate;
    }

    public boolean isUrlPreview() {
        return UrlPreview;
    }

    public void setUrlPreview(boolean urlPreview) {
        UrlPreview = urlPreview;
    }

    public String getUrlPreviewJson() {
        return UrlPreviewJson;
    }

    public void setUrlPreviewJson(String urlPreviewJson) {
        UrlPreviewJson = urlPreviewJson;
    }

    public ChatParentMessageModel getChatParentMessageModel() {
        return ChatParentMessageModel;
    }

    public void setChatParentMessageModel(ChatParentMessageModel chatParentMessageModel) {
        ChatParentMessageModel = chatParentMessageModel;
    }
}
