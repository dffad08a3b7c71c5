/*
 * Carries one chat message as a plain data holder: its ids, int type codes, text, sender and date
 * strings, attachment and media details, a URL preview flag with its JSON, mention data and a link
 * to a parent message. Nothing is computed or checked. Every field has one getter that returns it
 * and one setter that overwrites it. Twenty of the thirty-two fields are also public, so code can
 * skip the accessors, and both routes change the same state. The two nested classes describe
 * mention entries and are inner classes, so each instance belongs to an enclosing
 * EalierMessageModel.
 */
package com.galnelia.bizchat.chatbackend.model;

import java.util.List;

public class EalierMessageModel {

    /**
     * Message and thread ids are Strings with no format check, so any value is accepted, including
     * null or an empty string.
     */
    public String ChatMessageId;
    public String ChatThreadId;
    /**
     * MessageType, SenderType, MediaType and OwnerEntityType are raw int codes with no enum or
     * range check. An unset one reads as 0, and callers can't tell that apart from an explicit 0.
     */
    public int MessageType;
    public String Message;
    /**
     * Date fields hold Strings exactly as given. Nothing here parses or compares them, so any
     * ordering or time logic has to parse them first.
     */
    public String CreatedDate;
    public String CreatedBy;
    public String SenderId;
    /**
     * Private, unlike SenderId beside it, so it is reachable only through getSenderType and
     * setSenderType.
     */
    private int SenderType;
    /**
     * ReadDate and DeliveryDate stay null until set, and null is the only built-in sign that a
     * date is absent.
     */
    public String ReadDate;
    public String DeliveryDate;
    /**
     * DocumentFileName and FileName are separate fields that no code links, so one can be set
     * while the other is null.
     */
    public String DocumentFileName;
    private String DocumentId;
    /**
     * Duration, Height, Width and FileSizeinKB are Strings, not numbers. Arithmetic on them needs
     * parsing first, and a non-numeric value is stored without complaint.
     */
    private String Duration;
    private String FileExtension;
    public String FileName;
    private String FileSizeinKB;
    public String Height;
    public int MediaType;
    private String OwnerEntityId;
    private int OwnerEntityType;
    public String ThumbnailId;
    /**
     * UrlPreview and UrlPreviewJson are set independently, and nothing keeps them in step, so the
     * flag may be true while the JSON is null, or the reverse.
     */
    private boolean UrlPreview;
    private String UrlPreviewJson;
    private String Width;
    /**
     * Both mention lists start as null, not empty, until their setters run, so readers must check
     * for null before iterating.
     */
    private List<ChatMentionMember> ChatMentionMemberList;
    private List<ActiveMentionResponseModel> ActiveMemberModelList;
    /**
     * Mention, MentionJson and the two mention lists are not linked by any code here, and setting
     * one leaves the others unchanged.
     */
    public boolean Mention;
    public String MentionJson;
    public String MessageSearchText;
    public String ParentMessageId;
    /**
     * Defaults to 0 and is never derived from ParentMessageId or ChatParentMessageModel. Only a
     * setter or a direct write changes it.
     */
    public int ParentMessageCount;
    /**
     * The field shares its name with its type. Java resolves each use by context, so the getter's
     * return type still names the class.
     */
    public ChatParentMessageModel ChatParentMessageModel;
    public String getDocumentId() {
        return DocumentId;
    }

    public void setDocumentId(String documentId) {
        DocumentId = documentId;
    }


    /**
     * A non-static inner class, so it can only be built from an outer instance, as in outer.new
     * ActiveMentionResponseModel(), and it keeps a hidden reference to that outer object.
     */
    public class ActiveMentionResponseModel {
        private String ChatActiveMentionMemberId;
        private String MemberUserId;
        private String MemberEmployeeId;
        private String MemberName;
        private String MemberFirstName;
        private String MemberLastName;
        private String MemberThumbnailUrl;
        private String MemberInitials;
        /**
         * TenantId is the only public field in this class. The rest are reached through accessors.
         */
        public String TenantId;

        public String getMemberUserId() {
            return MemberUserId;
        }

        public void setMemberUserId(String memberUserId) {
            MemberUserId = memberUserId;
        }

        public String getMemberEmployeeId() {
            return MemberEmployeeId;
        }

        public void setMemberEmployeeId(String memberEmployeeId) {
            MemberEmployeeId = memberEmployeeId;
        }

        public String getMemberName() {
            return MemberName;
        }

        public void setMemberName(String memberName) {
            MemberName = memberName;
        }

        public String getMemberFirstName() {
            return MemberFirstName;
        }

        public void setMemberFirstName(String memberFirstName) {
            MemberFirstName = memberFirstName;
        }

        public String getMemberLastName() {
            return MemberLastName;
        }

        public void setMemberLastName(String memberLastName) {
            MemberLastName = memberLastName;
        }

        public String getMemberThumbnailUrl() {
            return MemberThumbnailUrl;
        }

        public void setMemberThumbnailUrl(String memberThumbnailUrl) {
            MemberThumbnailUrl = memberThumbnailUrl;
        }

        public String getTenantId() {
            return TenantId;
        }

        public void setTenantId(String tenantId) {
            TenantId = tenantId;
        }

        public String getMemberInitials() {
            return MemberInitials;
        }

        public void setMemberInitials(String memberInitials) {
            MemberInitials = memberInitials;
        }

        public String getChatActiveMentionMemberId() {
            return ChatActiveMentionMemberId;
        }

        public void setChatActiveMentionMemberId(String chatActiveMentionMemberId) {
            ChatActiveMentionMemberId = chatActiveMentionMemberId;
        }
        }
    /**
     * Also an inner class that needs an outer instance. Its ChatMessageId, ChatThreadId, CreatedBy
     * and CreatedDate shadow the outer fields of the same names, so the accessors in this class
     * read and write the mention entry's own values, never the message's.
     */
    public class ChatMentionMember{
        private  String ChatMentionMemberId;
        /**
         * MentionType and EntityType are plain int codes. They are 0 when unset and have no
         * checks.
         */
        private int MentionType;
        private String EntityId;
        private int EntityType;
        private String ChatMessageId;
        private String ChatThreadId;
        private String TenantId;
        private String DeviceId;
        private String CreatedBy;
        private String CreatedDate;
        private String ModifiedBy;
        private String ModifiedDate;
        /**
         * No default is assigned, so it stays null until setSyncTransactionId runs.
         */
        private String SyncTransactionId;

        public String getChatMentionMemberId() {
            return ChatMentionMemberId;
        }

        public void setChatMentionMemberId(String chatMentionMemberId) {
            ChatMentionMemberId = chatMentionMemberId;
        }

        public int getMentionType() {
            return MentionType;
        }

        public void setMentionType(int mentionType) {
            MentionType = mentionType;
        }

        public String getEntityId() {
            return EntityId;
        }

        public void setEntityId(String entityId) {
            EntityId = entityId;
        }

        public int getEntityType() {
            return EntityType;
        }

        public void setEntityType(int entityType) {
            EntityType = entityType;
        }

        public String getChatMessageId() {
            return ChatMessageId;
        }

        public void setChatMessageId(String chatMessageId) {
            ChatMessageId = chatMessageId;
        }

        public String getChatThreadId() {
            return ChatThreadId;
        }

        public void setChatThreadId(String chatThreadId) {
            ChatThreadId = chatThreadId;
        }

        public String getDeviceId() {
            return DeviceId;
        }

        public void setDeviceId(String deviceId) {
            DeviceId = deviceId;
        }

        public String getCreatedBy() {
            return CreatedBy;
        }

        public void setCreatedBy(String createdBy) {
            CreatedBy = createdBy;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String createdDate) {
            CreatedDate = createdDate;
        }

        public String getModifiedBy() {
            return ModifiedBy;
        }

        public void setModifiedBy(String modifiedBy) {
            ModifiedBy = modifiedBy;
        }

        public String getModifiedDate() {
            return ModifiedDate;
        }

        public void setModifiedDate(String modifiedDate) {
            ModifiedDate = modifiedDate;
        }

        public String getSyncTransactionId() {
            return SyncTransactionId;
        }

        public void setSyncTransactionId(String syncTransactionId) {
            SyncTransactionId = syncTransactionId;
        }

        public String getTenantId() {
            return TenantId;
        }

        public void setTenantId(String tenantId) {
            TenantId = tenantId;
        }
    }

    /**
     * From here on the accessors belong to the outer class again and touch only the message's own
     * fields, never those of a nested mention entry.
     */
    public String getChatMessageId() {
        return ChatMessageId;
    }

    public void setChatMessageId(String chatMessageId) {
        ChatMessageId = chatMessageId;
    }

    public String getChatThreadId() {
        return ChatThreadId;
    }

    public void setChatThreadId(String chatThreadId) {
        ChatThreadId = chatThreadId;
    }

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

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getSenderId() {
        return SenderId;
    }

    public void setSenderId(String senderId) {
        SenderId = senderId;
    }

    public int getSenderType() {
        return SenderType;
    }

    public void setSenderType(int senderType) {
        SenderType = senderType;
    }

    public String getReadDate() {
        return ReadDate;
    }

    public void setReadDate(String readDate) {
        ReadDate = readDate;
    }

    public String getDeliveryDate() {
        return DeliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    public String getDocumentFileName() {
        return DocumentFileName;
    }

    public void setDocumentFileName(String documentFileName) {
        DocumentFileName = documentFileName;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getFileExtension() {
        return FileExtension;
    }

    public void setFileExtension(String fileExtension) {
        FileExtension = fileExtension;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getFileSizeinKB() {
        return FileSizeinKB;
    }

    public void setFileSizeinKB(String fileSizeinKB) {
        FileSizeinKB = fileSizeinKB;
    }

    public String getHeight() {
        return Height;
    }

    public void setHeight(String height) {
        Height = height;
    }

    public int getMediaType() {
        return MediaType;
    }

    public void setMediaType(int mediaType) {
        MediaType = mediaType;
    }

    public String getOwnerEntityId() {
        return OwnerEntityId;
    }

    public void setOwnerEntityId(String ownerEntityId) {
        OwnerEntityId = ownerEntityId;
    }

    public int getOwnerEntityType() {
        return OwnerEntityType;
    }

    public void setOwnerEntityType(int ownerEntityType) {
        OwnerEntityType = ownerEntityType;
    }

    public String getThumbnailId() {
        return ThumbnailId;
    }

    public void setThumbnailId(String thumbnailId) {
        ThumbnailId = thumbnailId;
    }

    public String getWidth() {
        return Width;
    }

    public void setWidth(String width) {
        Width = width;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing the result changes this
     * object's list.
     */
    public List<ChatMentionMember> getChatMentionMemberList() {
        return ChatMentionMemberList;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through this object.
     */
    public void setChatMentionMemberList(List<ChatMentionMember> chatMentionMemberList) {
        ChatMentionMemberList = chatMentionMemberList;
    }

    public List<ActiveMentionResponseModel> getActiveMemberModelList() {
        return ActiveMemberModelList;
    }

    public void setActiveMemberModelList(List<ActiveMentionResponseModel> activeMemberModelList) {
        ActiveMemberModelList = activeMemberModelList;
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

    public String getMessageSearchText() {
        return MessageSearchText;
    }

    public void setMessageSearchText(String messageSearchText) {
        MessageSearchText = messageSearchText;
    }

    public String getUrlPreviewJson() {
        return UrlPreviewJson;

    }

    public void setUrlPreviewJson(String urlPreviewJson) {
        UrlPreviewJson = urlPreviewJson;
    }

    /**
     * Returns false until setUrlPreview(true) runs, because an unset boolean field defaults to
     * false.
     */
    public boolean isUrlPreview() {
        return UrlPreview;
    }

    public void setUrlPreview(boolean urlPreview) {
        UrlPreview = urlPreview;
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

    public ChatParentMessageModel getChatParentMessageModel() {
        return ChatParentMessageModel;
    }

    public void setChatParentMessageModel(ChatParentMessageModel chatParentMessageModel) {
        ChatParentMessageModel = chatParentMessageModel;
    }
}
