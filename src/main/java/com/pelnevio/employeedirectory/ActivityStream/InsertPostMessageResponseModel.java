/*
 * Holds the data of one response about inserting a post message: four lists that carry post rows,
 * receiver rows, like rows and star rows, each built from its own inner row class. Every field is
 * reachable both directly and through a getter/setter pair, and nothing here checks, computes or
 * links any value. Dates, ids and versions are all kept as plain strings. Rows in the receiver,
 * like and star lists carry a PostMessageId that can be matched against DTPost by value, but no
 * code here does that matching.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import java.util.List;

public class InsertPostMessageResponseModel {
    /**
     * None of the four lists is initialised and there is no constructor, so each one stays null
     * until a setter or direct assignment fills it. Callers must null-check before iterating,
     * since an unset list is null and not empty.
     */
    public List<PostMessageDetails> DTPost;
    /**
     * The getter and setter names copy this field name exactly as it is spelled. Renaming the
     * field without renaming them, or the other way round, leaves the two out of step.
     */
    public List<PostMessageReceiverDetails> DTPostMessageReciever;
    public List<PostMessageLikeDetails> DTLikePost;
    public List<PostMessageStarDetails> DTStarPost;

    /**
     * Returns the stored list itself, so changes made through the returned reference change the
     * list this model holds.
     */
    public List<PostMessageReceiverDetails> getDTPostMessageReciever() {
        return DTPostMessageReciever;
    }

    /**
     * Stores the caller's list by reference with no copy, so later changes the caller makes to
     * that list show through here. Passing null puts the field back to its unset state.
     */
    public void setDTPostMessageReciever(List<PostMessageReceiverDetails> DTPostMessageReciever) {
        this.DTPostMessageReciever = DTPostMessageReciever;
    }

    public List<PostMessageLikeDetails> getDTLikePost() {
        return DTLikePost;
    }

    public void setDTLikePost(List<PostMessageLikeDetails> DTLikePost) {
        this.DTLikePost = DTLikePost;
    }

    public List<PostMessageStarDetails> getDTStarPost() {
        return DTStarPost;
    }

    public void setDTStarPost(List<PostMessageStarDetails> DTStarPost) {
        this.DTStarPost = DTStarPost;
    }

    public List<PostMessageDetails> getDTPost() {
        return DTPost;
    }

    public void setDTPost(List<PostMessageDetails> DTPost) {
        this.DTPost = DTPost;
    }

    /**
     * This is a non-static inner class, so creating a row needs an enclosing response object, for
     * example response.new PostMessageDetails(). Each row keeps a hidden reference to that
     * enclosing object.
     */
    public class PostMessageDetails{
        public String PostMessageId;
        public String TextMessage;
        public String HtmlMessage;
        public String ReceiverNameList;
        public String SystemReceiverNameList;
        /**
         * FromDateTime and ToDateTime are raw strings. Nothing parses them or checks that From
         * comes before To.
         */
        public String FromDateTime;
        public String ToDateTime;
        public String TenantId;
        public String CreatedBy;
        public String CreatedDate;
        public String ModifiedBy;
        public String ModifiedDate;
        public String Version;
        /**
         * The int fields default to 0, so a row that was never filled in cannot be told apart from
         * one that really holds 0.
         */
        public int MessageType;
        /**
         * LikeCount and ReceiverCount are stored values, not counts taken from DTLikePost or
         * DTPostMessageReciever. Nothing keeps them equal to those list sizes.
         */
        public int LikeCount;
        public int ReceiverCount;
        /**
         * These booleans have no access modifier, so code outside this package can reach them only
         * through the is/set accessors. Each one starts as false.
         */
        boolean Draft;
        boolean HasAttachments;
        boolean AdminPost;
        boolean DeletedFlags;
        boolean AllEmployee;
        /**
         * The preview JSON is stored as an unparsed string. It is set separately from the
         * UrlPreview flag below, so the two can disagree.
         */
        public String UrlPreviewJson;
        boolean UrlPreview;

        public String getPostMessageId() {
            return PostMessageId;
        }

        public void setPostMessageId(String postMessageId) {
            PostMessageId = postMessageId;
        }

        public String getTextMessage() {
            return TextMessage;
        }

        public void setTextMessage(String textMessage) {
            TextMessage = textMessage;
        }

        public String getHtmlMessage() {
            return HtmlMessage;
        }

        public void setHtmlMessage(String htmlMessage) {
            HtmlMessage = htmlMessage;
        }

        public String getReceiverNameList() {
            return ReceiverNameList;
        }

        public void setReceiverNameList(String receiverNameList) {
            ReceiverNameList = receiverNameList;
        }

        public String getFromDateTime() {
            return FromDateTime;
        }

        public void setFromDateTime(String fromDateTime) {
            FromDateTime = fromDateTime;
        }

        public String getToDateTime() {
            return ToDateTime;
        }

        public void setToDateTime(String toDateTime) {
            ToDateTime = toDateTime;
        }

        public String getSystemReceiverNameList() {
            return SystemReceiverNameList;
        }

        public void setSystemReceiverNameList(String systemReceiverNameList) {
            SystemReceiverNameList = systemReceiverNameList;
        }

        public String getTenantId() {
            return TenantId;
        }

        /**
         * The parameter is spelled tenantid, but the assignment still writes the TenantId field
         * because the names differ in case.
         */
        public void setTenantId(String tenantid) {
            TenantId = tenantid;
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

        public String getVersion() {
            return Version;
        }

        public void setVersion(String version) {
            Version = version;
        }

        /**
         * Returns MessageType as a bare int. No constants or range check in this code give its
         * values a meaning.
         */
        public int getMessageType() {
            return MessageType;
        }

        public void setMessageType(int messageType) {
            MessageType = messageType;
        }

        public int getLikeCount() {
            return LikeCount;
        }

        public void setLikeCount(int likeCount) {
            LikeCount = likeCount;
        }

        public int getReceiverCount() {
            return ReceiverCount;
        }

        public void setReceiverCount(int receiverCount) {
            ReceiverCount = receiverCount;
        }

        public boolean isDraft() {
            return Draft;
        }

        public void setDraft(boolean draft) {
            Draft = draft;
        }

        /**
         * The accessor name puts is before the field name HasAttachments, which gives
         * isHasAttachments.
         */
        public boolean isHasAttachments() {
            return HasAttachments;
        }

        public void setHasAttachments(boolean hasAttachments) {
            HasAttachments = hasAttachments;
        }

        public boolean isAdminPost() {
            return AdminPost;
        }

        public void setAdminPost(boolean adminPost) {
            AdminPost = adminPost;
        }

        /**
         * Reads the DeletedFlags field. The receiver rows have their own separate Deleted field.
         */
        public boolean isDeletedFlags() {
            return DeletedFlags;
        }

        public void setDeletedFlags(boolean deletedFlags) {
            DeletedFlags = deletedFlags;
        }

        public boolean isAllEmployee() {
            return AllEmployee;
        }

        public void setAllEmployee(boolean allEmployee) {
            AllEmployee = allEmployee;
        }

        public String getUrlPreviewJson() {
            return UrlPreviewJson;
        }

        public void setUrlPreviewJson(String urlPreviewJson) {
            UrlPreviewJson = urlPreviewJson;
        }

        public boolean isUrlPreview() {
            return UrlPreview;
        }

        public void setUrlPreview(boolean urlPreview) {
            UrlPreview = urlPreview;
        }
    }

    /**
     * This is also a non-static inner class, so a receiver row needs an enclosing response object,
     * as with response.new PostMessageReceiverDetails().
     */
    public class PostMessageReceiverDetails{
        public String PostMessageReceiverId;
        /**
         * This field holds the same kind of id as PostMessageDetails.PostMessageId. Nothing here
         * checks that a matching post exists in DTPost.
         */
        public String PostMessageId;
        public String SenderId;
        public String ReceiverId;
        public String TenantId;
        public String CreatedBy;
        public String ModifiedBy;
        public String ModifiedDate;
        public String CreatedDate;
        public String Version;
        /**
         * ReceiverType is a free-form string, not an enum, so any value, including null, is
         * accepted.
         */
        public String ReceiverType;
        /**
         * Deleted is package-private and defaults to false. Outside this package it can be reached
         * only through isDeleted and setDeleted.
         */
        boolean Deleted;

        public String getPostMessageReceiverId() {
            return PostMessageReceiverId;
        }

        public void setPostMessageReceiverId(String postMessageReceiverId) {
            PostMessageReceiverId = postMessageReceiverId;
        }

        public String getPostMessageId() {
            return PostMessageId;
        }

        public void setPostMessageId(String postMessageId) {
            PostMessageId = postMessageId;
        }

        public String getSenderId() {
            return SenderId;
        }

        public void setSenderId(String senderId) {
            SenderId = senderId;
        }

        public String getReceiverId() {
            return ReceiverId;
        }

        public void setReceiverId(String receiverId) {
            ReceiverId = receiverId;
        }

        public String getTenantId() {
            return TenantId;
        }

        public void setTenantId(String tenantId) {
            TenantId = tenantId;
        }

        public String getCreatedBy() {
            return CreatedBy;
        }

        public void setCreatedBy(String createdBy) {
            CreatedBy = createdBy;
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

        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String createdDate) {
            CreatedDate = createdDate;
        }

        public String getVersion() {
            return Version;
        }

        public void setVersion(String version) {
            Version = version;
        }

        public String getReceiverType() {
            return ReceiverType;
        }

        public void setReceiverType(String receiverType) {
            ReceiverType = receiverType;
        }

        public boolean isDeleted() {
            return Deleted;
        }

        public void setDeleted(boolean deleted) {
            Deleted = deleted;
        }
    }

    /**
     * Each like row pairs a PostMessageId with a ReceiverId and carries the same audit strings as
     * the other row types. As an inner class it needs an enclosing response object when created.
     */
    public class PostMessageLikeDetails{
        public String LikePostMessageId;
        public String PostMessageId;
        /**
         * ReceiverId is a raw string. Nothing here stops two rows from holding the same
         * PostMessageId and ReceiverId pair.
         */
        public String ReceiverId;
        public String TenantId;
        public String CreatedBy;
        public String CreatedDate;
        public String ModifiedBy;
        public String ModifiedDate;
        public String Version;

        public String getLikePostMessageId() {
            return LikePostMessageId;
        }

        public void setLikePostMessageId(String likePostMessageId) {
            LikePostMessageId = likePostMessageId;
        }

        public String getPostMessageId() {
            return PostMessageId;
        }

        public void setPostMessageId(String postMessageId) {
            PostMessageId = postMessageId;
        }

        public String getReceiverId() {
            return ReceiverId;
        }

        public void setReceiverId(String receiverId) {
            ReceiverId = receiverId;
        }

        public String getTenantId() {
            return TenantId;
        }

        public void setTenantId(String tenantId) {
            TenantId = tenantId;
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

        public String getVersion() {
            return Version;
        }

        public void setVersion(String version) {
            Version = version;
        }
    }

    /**
     * Each star row pairs a PostMessageId with a ReceiverId and adds its own
     * FromDateTime/ToDateTime strings. These are kept apart from the dates on the post row, and
     * nothing compares the two.
     */
    public class PostMessageStarDetails{
        public String StarPostMessageId;
        public String PostMessageId;
        public String ReceiverId;
        /**
         * The star row's time window is unparsed text with no ordering check, just like the one on
         * PostMessageDetails.
         */
        public String FromDateTime;
        public String ToDateTime;
        /**
         * Version is kept as a string here, as it is in every other row class, and no code
         * compares or increments it.
         */
        public String Version;
        public String TenantId;
        public String CreatedBy;
        public String ModifiedBy;
        public String ModifiedDate;
        public String CreatedDate;

        public String getStarPostMessageId() {
            return StarPostMessageId;
        }

        public void setStarPostMessageId(String starPostMessageId) {
            StarPostMessageId = starPostMessageId;
        }

        public String getPostMessageId() {
            return PostMessageId;
        }

        public void setPostMessageId(String postMessageId) {
            PostMessageId = postMessageId;
        }

        /**
         * The accessors in this class are not in the same order as the field list, so ReceiverId's
         * pair comes after FromDateTime's. Only the order in the source differs, not the
         * behaviour.
         */
        public String getFromDateTime() {
            return FromDateTime;
        }

        public void setFromDateTime(String fromDateTime) {
            FromDateTime = fromDateTime;
        }

        public String getReceiverId() {
            return ReceiverId;
        }

        public void setReceiverId(String receiverId) {
            ReceiverId = receiverId;
        }

        public String getToDateTime() {
            return ToDateTime;
        }

        public void setToDateTime(String toDateTime) {
            ToDateTime = toDateTime;
        }

        public String getTenantId() {
            return TenantId;
        }

        public void setTenantId(String tenantId) {
            TenantId = tenantId;
        }

        public String getCreatedBy() {
            return CreatedBy;
        }

        public void setCreatedBy(String createdBy) {
            CreatedBy = createdBy;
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

        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String createdDate) {
            CreatedDate = createdDate;
        }

        public String getVersion() {
            return Version;
        }

        /**
         * Like every setter in this class, this one stores the value as given, and null is
         * allowed.
         */
        public void setVersion(String version) {
            Version = version;
        }
    }
}
