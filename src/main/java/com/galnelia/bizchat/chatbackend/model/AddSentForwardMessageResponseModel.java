/*
 * Holds what is returned after a forwarded message is sent: thread, message and receiver ids, sent
 * date, sender name, initial and thumbnail URL, the message text, mention and active-member data,
 * and URL-preview strings. It also holds a list of its own type, created empty with each instance,
 * so one object can carry several per-message results next to its own fields. Active members
 * appear twice, as a JSON string and as a list of the nested ActiveMemberModel, and no method
 * keeps the two in step. All fields are public with plain getters and setters.
 */
package com.galnelia.bizchat.chatbackend.model;

import java.util.ArrayList;
import java.util.List;

public class AddSentForwardMessageResponseModel {
    /**
     * Created non-null and empty for every instance, so callers can add to it at once; each nested
     * entry is itself a full instance with its own empty list, so entries can nest to any depth.
     */
    public List<AddSentForwardMessageResponseModel> AddSentForwardMessageResponseModel=new ArrayList<>();

    public String getUrlPreview() {
        return UrlPreview;
    }

    public void setUrlPreview(String urlPreview) {
        UrlPreview = urlPreview;
    }

    public String getUrlPreviewJson() {
        return UrlPreviewJson;
    }

    public void setUrlPreviewJson(String urlPreviewJson) {
        UrlPreviewJson = urlPreviewJson;
    }

    /**
     * A String here, while AddSendMessageDetailModel holds a boolean of the same name, so values
     * moving between the two need converting.
     */
    public String UrlPreview;
    public String UrlPreviewJson;

    public List<AddSentForwardMessageResponseModel> getAddSentForwardMessageResponseModel() {
        return AddSentForwardMessageResponseModel;
    }

    public void setAddSentForwardMessageResponseModel(List<com.galnelia.bizchat.chatbackend.model.AddSentForwardMessageResponseModel> addSentForwardMessageResponseModel) {
        // Replaces the list reference as a whole; passing null makes the getter return null
        // afterwards and drops the empty-list default.
        AddSentForwardMessageResponseModel = addSentForwardMessageResponseModel;
    }

    public String ChatThreadId;
    public String MessageId;
    public String ChatMessageReceiverId;
    /**
     * Kept as a String with no parsing or format check here.
     */
    public String SentDate;
    /**
     * Null until set; the getter returns the stored reference, not a copy.
     */
    public ThumbnailDetailModel ChatThumbnail;
    public String SenderThumbnailURL;
    public String SenderName;
    public String Message;
    public String SenderInitial;
    /**
     * Stays false until set.
     */
    public boolean OneToOne;
    public boolean Mention;
    public String MentionJson;
    public String ActiveMembersJson;
    public String MessageSearchText;
    /**
     * Null until set, unlike the nested result list above; ActiveMembersJson is set separately and
     * is not derived from this list.
     */
    public List<ActiveMemberModel> ActiveMembers;
    public boolean HasNTPDate;


    public AddSentForwardMessageResponseModel() {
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

    /**
     * Non-static inner class, so each ActiveMemberModel must be created through an enclosing
     * instance, e.g. outer.new ActiveMemberModel(); it is a separate type from the same-named
     * class in AddSentMessageResponseModel even though the fields match, so lists of one cannot be
     * assigned to the other.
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
