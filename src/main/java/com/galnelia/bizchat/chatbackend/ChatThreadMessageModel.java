/*
 * Holds a set of chat messages for a thread: a total count, an active flag, and a list of
 * ChatMessageQuickView rows. Each row is a flat record of one message's sender, text, dates,
 * thumbnail, document, mention, like and parent-message data. The class does no work beyond
 * storage: every getter returns its field and every setter assigns it, with no copies or checks.
 * Most fields are public, so code may read or write them directly as well as through the
 * accessors.
 */
package com.galnelia.bizchat.chatbackend;

import com.galnelia.bizchat.chatbackend.entities.ChatThumbnail;
import com.galnelia.bizchat.chatbackend.model.ChatParentMessageModel;

import java.util.Date;
import java.util.List;

public class ChatThreadMessageModel {
    /**
     * This is public and separate from the list: nothing here keeps it equal to the list size, so
     * a model can hold 3 rows with TotalMessageCount 120, or 0 if never set.
     */
    public int TotalMessageCount;
    /**
     * Null until setChatMessageQuickViewList is called, so callers iterating the getter's result
     * must handle null.
     */
    private List<ChatMessageQuickView> ChatMessageQuickViewList;
    /**
     * Defaults to false when never set.
     */
    private boolean Active;

    /**
     * Returns the stored list itself, so edits to it change this model.
     */
    public List<ChatThreadMessageModel.ChatMessageQuickView> getChatMessageQuickViewList() {
        return ChatMessageQuickViewList;
    }

    /**
     * Keeps the caller's reference, so later changes to that list show through the getter.
     */
    public void setChatMessageQuickViewList(List<ChatThreadMessageModel.ChatMessageQuickView> chatMessageQuickViewList) {
        ChatMessageQuickViewList = chatMessageQuickViewList;
    }

    public boolean isActive() {
        return Active;
    }

    public void setActive(boolean active) {
        Active = active;
    }

    public int getTotalMessageCount() {
        return TotalMessageCount;
    }

    public void setTotalMessageCount(int totalMessageCount) {
        TotalMessageCount = totalMessageCount;
    }

    /**
     * A non-static inner class: creating one needs an enclosing instance, as in model.new
     * ChatMessageQuickView(), and each row keeps a hidden reference to that model.
     */
    public class ChatMessageQuickView {

        /**
         * dateValue and timeValue are plain strings held apart from the Date fields below; nothing
         * here derives one from the other.
         */
        public String dateValue;
        public String timeValue;
        public String MessageId;
        public String MessageSearchText;
        public String SenderId;
        public String SenderName;
        public String SenderFirstName;
        public String SenderLastName;
        /**
         * SendDate and ReadDate are strings, so ordering or comparing them needs parsing by the
         * caller.
         */
        public String SendDate;
        public String ReadDate;
        public String Message;
        public boolean SelfLike;
        public boolean Star;
        public String SenderThumbnailId;
        public String SenderThumbnailModifiedDate;
        public String SenderThumbnailFileName;
        public String SenderThumbnailUrl;
        public String MessageThumbnailId;
        /**
         * The size is kept as text, so arithmetic on it needs parsing; it is null when unset.
         */
        public String ThumbnailFileSizeInKB;
        public String MessageThumbnailModifiedDate;
        public String MessageThumbnailFileName;
        public String MessageThumbnailUrl;
        public String MessageDocumentId;
        public String MessageDocumentFileExtension;
        public String MessageDocumentFileName;
        public String MessageDocumentUrl;
        public String MentionJson;   // it contain only Which user is mention

        /**
         * The three Date fields start null and are never filled from SendDate or the other string
         * dates.
         */
        public Date MessageDate;
        public Date lastmsgTime;
        public Date createdDate;

        public  String userId;
        public String SenderInitial;
        public String ParentmessageId;
        /**
         * Defaults to 0 and is not derived from ParentmessageId or chatParentMessageModel.
         */
        public int ParentmessageCount;
        public String createdBy;
        public boolean Mention;   // To check the current User is Mention
        /**
         * Width and Height are strings, not numbers, and are null when unset.
         */
        public String Width;
        public String Height;

        /**
         * The chatThumbnail field is public, so this accessor and direct field access read the
         * same value.
         */
        public ChatThumbnail getChatThumbnail() {
            return chatThumbnail;
        }

        public void setChatThumbnail(ChatThumbnail chatThumbnail) {
            this.chatThumbnail = chatThumbnail;
        }

        public ChatThumbnail chatThumbnail;
        /**
         * LikeCount and SelfLike are set independently; nothing stops SelfLike being true with
         * LikeCount 0.
         */
        public int LikeCount;
        /**
         * MediaType and MessageType are ints with no meanings defined in this class; when unset,
         * both read 0.
         */
        public int MediaType;
        public boolean UrlPreview;
        /**
         * Stored as raw text and not parsed here; UrlPreview is a separate flag and is not checked
         * against it.
         */
        public String UrlPreviewJson;


        /**
         * The parent model is held apart from ParentmessageId; setting one leaves the other
         * unchanged.
         */
        public ChatParentMessageModel getChatParentMessageModel() {
            return chatParentMessageModel;
        }

        public void setChatParentMessageModel(ChatParentMessageModel chatParentMessageModel) {
            this.chatParentMessageModel = chatParentMessageModel;
        }

        public ChatParentMessageModel chatParentMessageModel;
        public int MessageType;


        /**
         * Both this and getParentmessageId below return the same ParentmessageId field, so
         * setParentmessageId changes what each returns.
         */
        public String getParentMessageId() {
            return ParentmessageId;
        }

        public String getParentmessageId() {
            return ParentmessageId;
        }

        public void setParentmessageId(String parentmessageId) {
            this.ParentmessageId = parentmessageId;
        }

        public int getParentmessageCount() {
            return ParentmessageCount;
        }

        public void setParentmessageCount(int parentmessageCount) {
            this.ParentmessageCount = parentmessageCount;
        }

        /**
         * Returns the raw string; a caller needing a number must parse it and handle null.
         */
        public String getWidth() {
            return Width;
        }

        public void setWidth(String width) {
            Width = width;
        }

        public String getHeight() {
            return Height;
        }

        public void setHeight(String height) {
            Height = height;
        }

        /**
         * Returns the Date reference itself, so mutating it through setTime changes this row.
         */
        public Date getCreatedDate() {
            return createdDate;
        }

        public void setCreatedDate(Date createdDate) {
            this.createdDate = createdDate;
        }

        /**
         * userId is separate from SenderId, and no accessor here links them.
         */
        public String getUserId() {
            return  userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getCreatedBy() {
            return createdBy;
        }

        public void setCreatedBy(String createdBy) {
            this.createdBy = createdBy;
        }

        public String getDateValue() {
            return dateValue;
        }

        public void setDateValue(String dateValue) {
            this.dateValue = dateValue;
        }

        public String getTimeValue() {
            return timeValue;
        }

        public void setTimeValue(String timeValue) {
            this.timeValue = timeValue;
        }

        /**
         * Null until set; no id format is enforced.
         */
        public String getMessageId() {
            return MessageId;
        }

        public void setMessageId(String messageId) {
            MessageId = messageId;
        }

        public String getMessageSearchText() {
            return MessageSearchText;
        }

        public void setMessageSearchText(String messageSearchText) {
            MessageSearchText = messageSearchText;
        }

        public String getSenderId() {
            return SenderId;
        }

        public void setSenderId(String senderId) {
            SenderId = senderId;
        }

        public String getSenderName() {
            return SenderName;
        }

        public void setSenderName(String senderName) {
            SenderName = senderName;
        }

        /**
         * First and last names are kept beside SenderName and SenderInitial; nothing here builds
         * one from the others.
         */
        public String getSenderFirstName() {
            return SenderFirstName;
        }

        public void setSenderFirstName(String senderFirstName) {
            SenderFirstName = senderFirstName;
        }

        public String getSenderLastName() {
            return SenderLastName;
        }

        public void setSenderLastName(String senderLastName) {
            SenderLastName = senderLastName;
        }

        public String getSendDate() {
            return SendDate;
        }

        public void setSendDate(String sendDate) {
            SendDate = sendDate;
        }

        public String getReadDate() {
            return ReadDate;
        }

        public void setReadDate(String readDate) {
            ReadDate = readDate;
        }

        /**
         * Message is returned as stored, with no trimming or formatting.
         */
        public String getMessage() {
            return Message;
        }

        public void setMessage(String message) {
            Message = message;
        }

        /**
         * A plain int read that reflects only the last setLikeCount call or direct write.
         */
        public int getLikeCount() {
            return LikeCount;
        }

        public void setLikeCount(int likeCount) {
            LikeCount = likeCount;
        }

        public boolean isSelfLike() {
            return SelfLike;
        }

        public void setSelfLike(boolean selfLike) {
            SelfLike = selfLike;
        }

        /**
         * Sender thumbnail id, date, file name and url are four loose strings with no check that
         * they agree.
         */
        public String getSenderThumbnailId() {
            return SenderThumbnailId;
        }

        public void setSenderThumbnailId(String senderThumbnailId) {
            SenderThumbnailId = senderThumbnailId;
        }

        public String getSenderThumbnailModifiedDate() {
            return SenderThumbnailModifiedDate;
        }

        public void setSenderThumbnailModifiedDate(String senderThumbnailModifiedDate) {
            SenderThumbnailModifiedDate = senderThumbnailModifiedDate;
        }

        public String getSenderThumbnailFileName() {
            return SenderThumbnailFileName;
        }

        public void setSenderThumbnailFileName(String senderThumbnailFileName) {
            SenderThumbnailFileName = senderThumbnailFileName;
        }

        public String getSenderThumbnailUrl() {
            return SenderThumbnailUrl;
        }

        public void setSenderThumbnailUrl(String senderThumbnailUrl) {
            SenderThumbnailUrl = senderThumbnailUrl;
        }

        public String getMessageThumbnailId() {
            return MessageThumbnailId;
        }

        public void setMessageThumbnailId(String messageThumbnailId) {
            MessageThumbnailId = messageThumbnailId;
        }

        public String getThumbnailFileSizeInKB() {
            return ThumbnailFileSizeInKB;
        }

        public void setThumbnailFileSizeInKB(String thumbnailFileSizeInKB) {
            ThumbnailFileSizeInKB = thumbnailFileSizeInKB;
        }

        public String getMessageThumbnailModifiedDate() {
            return MessageThumbnailModifiedDate;
        }

        public void setMessageThumbnailModifiedDate(String messageThumbnailModifiedDate) {
            MessageThumbnailModifiedDate = messageThumbnailModifiedDate;
        }

        public String getMessageThumbnailFileName() {
            return MessageThumbnailFileName;
        }

        public void setMessageThumbnailFileName(String messageThumbnailFileName) {
            MessageThumbnailFileName = messageThumbnailFileName;
        }

        public String getMessageThumbnailUrl() {
            return MessageThumbnailUrl;
        }

        public void setMessageThumbnailUrl(String messageThumbnailUrl) {
            MessageThumbnailUrl = messageThumbnailUrl;
        }

        public int getMessageType() {
            return MessageType;
        }

        public void setMessageType(int messageType) {
            MessageType = messageType;
        }

        public String getMessageDocumentId() {
            return MessageDocumentId;
        }

        public void setMessageDocumentId(String messageDocumentId) {
            MessageDocumentId = messageDocumentId;
        }

        public String getMessageDocumentFileName() {
            return MessageDocumentFileName;
        }

        public void setMessageDocumentFileName(String messageDocumentFileName) {
            MessageDocumentFileName = messageDocumentFileName;
        }

        public String getMessageDocumentUrl() {
            return MessageDocumentUrl;
        }

        public void setMessageDocumentUrl(String messageDocumentUrl) {
            MessageDocumentUrl = messageDocumentUrl;
        }

        /**
         * Returns the stored lastmsgTime reference, or null if it was never set.
         */
        public Date getLastmsgTime() {
            return lastmsgTime;
        }

        public void setLastmsgTime(Date lastmsgTime) {
            this.lastmsgTime = lastmsgTime;
        }

        public Date getMessageDate() {
            return MessageDate;
        }

        public void setMessageDate(Date messageDate) {
            MessageDate = messageDate;
        }

        /**
         * Star reads false unless set, and the class does not send or persist changes to it.
         */
        public boolean isStar() {
            return Star;
        }

        public void setStar(boolean star) {
            Star = star;
        }

        public String getSenderInitial() {
            return SenderInitial;
        }

        public void setSenderInitial(String senderInitial) {
            SenderInitial = senderInitial;
        }

        /**
         * Returns the mention text as stored; this class does not parse it or derive Mention from
         * it.
         */
        public String getMentionJson() {
            return MentionJson;
        }

        public void setMentionJson(String mentionJson) {
            MentionJson = mentionJson;
        }

        public boolean isMention() {
            return Mention;
        }

        public void setMention(boolean mention) {
            Mention = mention;
        }

        /**
         * Returns the int as stored, or 0 when never set.
         */
        public int getMediaType() {
            return MediaType;
        }

        public void setMediaType(int mediaType) {
            MediaType = mediaType;
        }

        /**
         * The extension string is kept as stored and is not taken from MessageDocumentFileName.
         */
        public String getMessageDocumentFileExtension() {
            return MessageDocumentFileExtension;
        }

        public void setMessageDocumentFileExtension(String messageDocumentFileExtension) {
            MessageDocumentFileExtension = messageDocumentFileExtension;
        }

        public boolean isUrlPreview() {
            return UrlPreview;
        }

        public void setUrlPreview(boolean urlPreview) {
            UrlPreview = urlPreview;
        }

        /**
         * Returns the raw preview JSON text, or null when none was set.
         */
        public String getUrlPreviewJson() {
            return UrlPreviewJson;
        }

        public void setUrlPreviewJson(String urlPreviewJson) {
            UrlPreviewJson = urlPreviewJson;
        }
    }
}
