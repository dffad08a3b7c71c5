/*
 * Flattens a starred message into one row for display. The row holds the message id, text and
 * type, the sender id, names and picture, a thumbnail, the thread id, name and type, a one-to-one
 * flag, a marker id, mention and URL-preview data, a status, and a link to a parent message with a
 * count. Eight setters (message id, user id, full name, thread id, type, text, tenant, thumbnail)
 * report changes through setPropertyChanged before assigning. copyTo fills another instance with
 * the same entity name. It copies the message, sender, thread, mention, status and URL-preview
 * values, but not the thumbnail, picture, first and last names, time, thread type or parent data.
 */
package com.galnelia.bizchat.chatbackend.entities;

import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.ChatThreadType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ChatStarModel extends BaseEntity {

    /**
     * Entity name given to BaseEntity by the constructor and compared, ignoring case, by copyTo.
     */
    private static String Chat_Star_Message_Model = "Chat_Star_Message_Model";
    /**
     * Id fields start as Utils.emptyUUIDString() rather than null; messageType defaults to the
     * CHAT id and threadType to the ADHOC id.
     */
    public String chatMessageId = Utils.emptyUUIDString();
    public String userId = Utils.emptyUUIDString();
    public String chatThreadId = Utils.emptyUUIDString();
    public int messageType = ChatMessageType.CHAT.getId();
    public String message;
    /**
     * Holds a ChatThumbnail reference, which copyTo does not carry over to the target.
     */
    public ChatThumbnail chatThumbnail;
    public String tenantId = Utils.emptyUUIDString();
    public String fullName;
    public String firstName;
    public String lastName;
    public boolean oneToOne;
    public String picture;
    /**
     * Private with accessors, like UrlPreview, UrlPreviewJson and messageStatus below, while most
     * other fields are public and can be assigned without going through a setter.
     */
    private Date lastmsgTime;
    public String fileName;
    public int threadType = ChatThreadType.ADHOC.getId();
    public String chatThreadName;
    public String chatMessageMarkerId = Utils.emptyUUIDString();
    public String mentionSearchText;
    /**
     * Public field named isMention, read by isMention() and written by setMention.
     */
    public boolean isMention;
    public String mentionJson;
    private boolean UrlPreview;
    private String UrlPreviewJson;
    private String messageStatus;
    public String parentMessageId;
    public int parentMessageCount;
    /**
     * Full parent message kept alongside parentMessageId and parentMessageCount; setting one of
     * the three does not update the others.
     */
    public ChatParentMessage chatParentMessage;

    public ChatStarModel() {
        super(Chat_Star_Message_Model);
    }

    public static ChatStarModel createEntity() {
        return new ChatStarModel();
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

    public String getChatMessageId() {
        return chatMessageId;
    }

    public void setChatMessageId(String chatMessageId) {
        // setPropertyChanged is called before the assignment so it gets the previous value; the
        // other tracked setters keep the same order.
        this.setPropertyChanged(this.chatMessageId, chatMessageId);
        this.chatMessageId = chatMessageId;

    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.setPropertyChanged(this.userId, userId);
        this.userId = userId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.setPropertyChanged(this.fullName, fullName);
        this.fullName = fullName;
    }

    public String getChatThreadId() {
        return chatThreadId;
    }

    public void setChatThreadId(String chatThreadId) {
        this.setPropertyChanged(this.chatThreadId, chatThreadId);
        this.chatThreadId = chatThreadId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.setPropertyChanged(this.messageType, messageType);
        this.messageType = messageType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.setPropertyChanged(this.message, message);
        this.message = message;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.setPropertyChanged(this.tenantId, tenantId);
        this.tenantId = tenantId;
    }

    public ChatThumbnail getChatThumbnail() {
        return chatThumbnail;
    }

    /**
     * The thumbnail reference goes to setPropertyChanged and is then stored as given.
     */
    public void setChatThumbnail(ChatThumbnail chatThumbnail) {
        this.setPropertyChanged(this.chatThumbnail, chatThumbnail);
        this.chatThumbnail = chatThumbnail;
    }

    public String getPicture() {
        return picture;
    }

    /**
     * This setter and every one after it assigns directly, with no setPropertyChanged call, as do
     * setFirstName and setLastName above.
     */
    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Date getLastmsgTime() {
        return lastmsgTime;
    }

    public void setLastmsgTime(Date lastmsgTime) {
        this.lastmsgTime = lastmsgTime;
    }

    public String getChatMessageMarkerId() {
        return chatMessageMarkerId;
    }

    public void setChatMessageMarkerId(String chatMessageMarkerId) {
        this.chatMessageMarkerId = chatMessageMarkerId;
    }

    public int getThreadType() {
        return threadType;
    }

    public void setThreadType(int threadType) {
        this.threadType = threadType;
    }

    public String getChatThreadName() {
        return chatThreadName;
    }

    public void setChatThreadName(String chatThreadName) {
        this.chatThreadName = chatThreadName;
    }

    public boolean isOneToOne() {
        return oneToOne;
    }

    public void setOneToOne(boolean oneToOne) {
        this.oneToOne = oneToOne;
    }

    public String getMentionJson() {
        return mentionJson;
    }

    public void setMentionJson(String mentionJson) {
        this.mentionJson = mentionJson;
    }

    public boolean isMention() {
        return isMention;
    }

    public void setMention(boolean mention) {
        isMention = mention;
    }

    public String getMentionSearchText() {
        return mentionSearchText;
    }

    public void setMentionSearchText(String mentionSearchText) {
        this.mentionSearchText = mentionSearchText;
    }

    public String getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(String messageStatus) {
        this.messageStatus = messageStatus;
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

    public String getParentMessageId() {
        return parentMessageId;
    }

    public void setParentMessageId(String parentMessageId) {
        this.parentMessageId = parentMessageId;
    }

    public int getParentMessageCount() {
        return parentMessageCount;
    }

    public void setParentMessageCount(int parentMessageCount) {
        this.parentMessageCount = parentMessageCount;
    }

    public ChatParentMessage getChatParentMessage() {
        return chatParentMessage;
    }

    /**
     * Stores the reference as given; parentMessageId and parentMessageCount are not changed to
     * match.
     */
    public void setChatParentMessage(ChatParentMessage chatParentMessage) {
        this.chatParentMessage = chatParentMessage;
    }
    //Validation function; no rules are defined, so it always passes
    @Override
    public Boolean validate() throws EwpException {

        // A rule added here must append to errorMessages, because only a non-empty list triggers
        // the VALIDATION_ERROR exception.
        List<String> errorMessages = new ArrayList<String>();
        HashMap<String, List<String>> errorTrackers = new HashMap<String, List<String>>();

        if (errorMessages.isEmpty() == false) {
            throw new EwpException(new EwpException(""), EnumsForExceptions.ErrorType.VALIDATION_ERROR, errorMessages, EnumsForExceptions.ErrorModule.DATA_SERVICE, errorTrackers, 0);
        } else {
            return true;
        }

    }

    //Copies properties of this entity to the target
    @Override
    public BaseEntity copyTo(BaseEntity target) {
        // A mismatched name returns null rather than throwing, so callers must check the result.
        if (target.getEntityName().equalsIgnoreCase(this.entityName)) {
            ChatStarModel entityToPopulate = (ChatStarModel) target;
            // The tracked setters run on the target, so each copied id, full name, text, type and
            // tenant value is reported against the target's previous value.
            entityToPopulate.setChatMessageId(this.chatMessageId);
            entityToPopulate.setChatThreadId(this.chatThreadId);
            entityToPopulate.setTenantId(this.tenantId);
            entityToPopulate.setMessage(this.message);
            entityToPopulate.setMessageType(this.messageType);
            entityToPopulate.setUpdatedAt(this.updatedAt);
            entityToPopulate.setUpdatedBy(this.updatedBy);
            entityToPopulate.setCreatedAt(this.createdAt);
            // Uses the inherited createdBy field, as the lines above do with updatedAt, updatedBy
            // and createdAt.
            entityToPopulate.setCreatedBy(this.createdBy);
            entityToPopulate.setUserId(this.userId);
            entityToPopulate.setFullName(this.fullName);
            entityToPopulate.setFileName(this.fileName);
            entityToPopulate.setChatMessageMarkerId(this.chatMessageMarkerId);
            entityToPopulate.setChatThreadName(this.chatThreadName);
            entityToPopulate.setOneToOne(this.oneToOne);
            entityToPopulate.setMention(this.isMention);
            entityToPopulate.setMentionJson(this.mentionJson);
            entityToPopulate.setMentionSearchText(this.mentionSearchText);
            entityToPopulate.setMessageStatus(this.messageStatus);
            entityToPopulate.setUrlPreview(this.UrlPreview);
            // chatThumbnail, picture, firstName, lastName, lastmsgTime, threadType,
            // parentMessageId, parentMessageCount and chatParentMessage are left as the target had
            // them.
            entityToPopulate.setUrlPreviewJson(this.UrlPreviewJson);

            // Returns the same object that was passed in, now updated, not a new copy.
            return entityToPopulate;
        } else {
            return null;
        }
    }
}
