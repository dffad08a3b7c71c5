/*
 * Holds the result returned after a message is sent: thread, message and receiver ids, sent date,
 * sender display details, message text, mention and active-member data, and reply and parent links
 * with a parent count. It has the same sixteen fields as AddSentForwardMessageResponseModel
 * without that class's URL-preview strings and nested result list, and adds ReplyMessageId,
 * ParentMessageId and ParentMessageCount. Every field is public with a plain getter and setter;
 * references start null and flags false.
 */
package com.galnelia.bizchat.chatbackend.model;

import java.util.List;

public class AddSentMessageResponseModel {


    public String ChatThreadId;
    public String MessageId;
    public String ChatMessageReceiverId;
    /**
     * Kept as a String with no parsing or format check here.
     */
    public String SentDate;
    public ThumbnailDetailModel ChatThumbnail;
    public String SenderThumbnailURL;
    public String SenderName;
    public String Message;
    public String SenderInitial;
    public boolean OneToOne;
    public boolean Mention;
    public String MentionJson;
    /**
     * Set independently of the ActiveMembers list; nothing here converts one into the other.
     */
    public String ActiveMembersJson;
    public String MessageSearchText;
    /**
     * Null until set; its element type is this class's own ActiveMemberModel, not the one in the
     * forward response.
     */
    public List<ActiveMemberModel> ActiveMembers;
    public boolean HasNTPDate;
    /**
     * Independent of ParentMessageId; either can be set alone.
     */
    public String ReplyMessageId;
    public String ParentMessageId;
    /**
     * Starts at 0 and is only stored; nothing here counts messages or relates it to
     * ParentMessageId.
     */
    public int ParentMessageCount;


    public AddSentMessageResponseModel() {
    }

    public String getChatThreadId() {
        return ChatThreadId;
    }

    public void setChatThreadId(String chatThreadId) {
        ChatThreadId = chatThreadId;
    }

    public String getMessageId() {
        return MessageId;
    }

    public void setMessageId(String messageId) {
        MessageId = messageId;
    }

    public String getChatMessageReceiverId() {
        return ChatMessageReceiverId;
    }

    public void setChatMessageReceiverId(String chatMessageReceiverId) {
        ChatMessageReceiverId = chatMessageReceiverId;
    }

    public String getSentDate() {
        return SentDate;
    }

    public void setSentDate(String sentDate) {
        SentDate = sentDate;
    }

    public ThumbnailDetailModel getChatThumbnail() {
        return ChatThumbnail;
    }

    public void setChatThumbnail(ThumbnailDetailModel chatThumbnail) {
        ChatThumbnail = chatThumbnail;
    }

    public String getSenderThumbnailURL() {
        return SenderThumbnailURL;
    }

    public void setSenderThumbnailURL(String senderThumbnailURL) {
        SenderThumbnailURL = senderThumbnailURL;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getSenderInitial() {
        return SenderInitial;
    }

    public void setSenderInitial(String senderInitial) {
        SenderInitial = senderInitial;
    }

    public boolean isOneToOne() {
        return OneToOne;
    }

    public void setOneToOne(boolean oneToOne) {
        OneToOne = oneToOne;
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


    public List<ActiveMemberModel> getActiveMembers() {
        return ActiveMembers;
    }

    public void setActiveMembers(List<ActiveMemberModel> activeMembers) {
        ActiveMembers = activeMembers;
    }

    public boolean isHasNTPDate() {
        return HasNTPDate;
    }

    public void setHasNTPDate(boolean hasNTPDate) {
        HasNTPDate = hasNTPDate;
    }

    public String getReplyMessageId() {
        return ReplyMessageId;
    }

    public void setReplyMessageId(String replyMessageId) {
        ReplyMessageId = replyMessageId;
    }

    public String getParentMessageId() {
        return ParentMessageId;
    }

    public void setParentMessageId(String parentMessageId) {
        ParentMessageId = parentMessageId;
    }

    public int getParentMessageCount() {
        return ParentMessageCount;
    }

    public void setParentMessageCount(int parentMessageCount) {
        ParentMessageCount = parentMessageCount;
    }

    /**
     * Non-static inner class, so each instance must be created through an enclosing
     * AddSentMessageResponseModel, e.g. outer.new ActiveMemberModel().
     */
    public class ActiveMemberModel{

        public String UserId;
        public String ChatActiveMentionMemberId;

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String userId) {
            UserId = userId;
        }

        public String getChatActiveMentionMemberId() {
            return ChatActiveMentionMemberId;
        }

        public void setChatActiveMentionMemberId(String chatActiveMentionMemberId) {
            ChatActiveMentionMemberId = chatActiveMentionMemberId;
        }

    }

}
