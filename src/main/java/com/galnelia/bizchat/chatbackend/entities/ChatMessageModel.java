/*
 * Holds one chat message as a BaseEntity: its ids, text, type and status, sender names, delivery
 * and read data, mention, reply-thread and link-preview data, plus view strings such as dateValue
 * and timeValue. Setters for the core fields pass the old and new value to setPropertyChanged
 * before assigning. Setters for preview, mention and view fields just assign. getRedirectUrl
 * derives a normalized link from url or redirectUrl and stores it back into the field. copyTo
 * pushes a chosen set of fields, including three that have private setters, onto another instance
 * with the same entity name through the target's setters.
 */
package com.galnelia.bizchat.chatbackend.entities;

import android.text.TextUtils;

import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageStatus;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.ChatThreadType;
import com.pelnevio.platform.utils.enums.MediaType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Many fields are public and also have setters. Assigning such a field directly skips the
 * setPropertyChanged call its setter makes, so code that depends on that call must go through the
 * setter.
 */
public class ChatMessageModel extends BaseEntity {
    public String firstName;
    public String lastName;
    public String fullName;
    public String picture;
    public String fileName;
    /**
     * deliveryDate is a Date while readDate is a String, so the two are set and compared
     * differently. Both setters still report through setPropertyChanged.
     */
    public Date deliveryDate;
    public String readDate;
    public String timeValue;
    public String dateValue;
    /**
     * Mention and MentionJson are reached through isMention/setMention and
     * getMentionJson/setMentionJson. Those setters assign without calling setPropertyChanged.
     */
    public boolean Mention;
    public String MentionJson;
    public String MessageSearchText;
    public String mentionDisplayText;
    public ChatThumbnail chatThumbnail;
    public String parentMessageId;
    /**
     * An int, so it reads 0 until setParentMessageCount is called. Its setter, like the other
     * reply and preview setters, only assigns.
     */
    public int parentMessageCount;
    public ChatParentMessage chatParentMessage;
    public boolean isUrlPreview;
    public String urlPreviewText;
    public String urlPreviewDescription;
    public String urlPreviewImage;
    public String urlPreviewTitle;
    public String url;
    public String redirectUrl;

    /**
     * Entity name passed to the BaseEntity constructor. copyTo compares entity names
     * case-insensitively before it casts.
     */
    private static String Chat_Message_Model = "ChatMessageModel";
    /**
     * Id fields start as Utils.emptyUUIDString(), not the Java default, and keep that value until
     * a real id is set.
     */
    public String chatMessageId = Utils.emptyUUIDString();
    public String userId = Utils.emptyUUIDString();
    public String chatThreadId = Utils.emptyUUIDString();
    /**
     * Stored as the int id of a ChatMessageType, defaulting to CHAT. setMessageType accepts any
     * int without checking it against the enum.
     */
    public int messageType = ChatMessageType.CHAT.getId();
    public String message;
    private Date lastmsgTime;
    public String tenantId = Utils.emptyUUIDString();
    /**
     * Holds whatever getNormalDate last computed from createdAt; each read of that getter
     * overwrites it.
     */
    private Date normalDate;
    /**
     * New messages start as INPROGRESS until setMessageStatus changes them.
     */
    public ChatMessageStatus messageStatus = ChatMessageStatus.INPROGRESS;
    public String chatMessageReceiverId = Utils.emptyUUIDString();
    public String chatMessageMarkerId = Utils.emptyUUIDString();
    private String loadEarlier;
    private String middleName;
    private boolean isLiked;
    /**
     * Both counters start at 0 and report changes through setPropertyChanged in their setters.
     */
    private int likeCount = 0;
    private int maxLikeCount = 0;
    /**
     * Starts as "Today". setSectionType assigns without calling setPropertyChanged.
     */
    private String sectionType = "Today";
    public ChatThreadType chatThreadType = ChatThreadType.ADHOC;
    /**
     * Stored as the int id of a MediaType, defaulting to NONE, with no check in the setter.
     */
    private int chatMediaType = MediaType.NONE.getId();
    private String ActiveMembersJson;
    private String linkedEntityId;
    private String SynTransactionId;

    /**
     * Factory that returns the same fresh instance the no-argument constructor builds.
     */
    public static ChatMessageModel createEntity() {
        return new ChatMessageModel();
    }

    public ChatThreadType getChatThreadType() {
        return chatThreadType;
    }

    public void setChatThreadType(ChatThreadType chatThreadType) {
        this.chatThreadType = chatThreadType;
    }

    public int getChatMediaType() {
        return chatMediaType;
    }

    public void setChatMediaType(int chatMediaType) {
        this.chatMediaType = chatMediaType;
    }

    /**
     * Recomputes normalDate from createdAt through Utils.getNormalDate on every call and stores
     * the result. A value given to setNormalDate is therefore replaced before this getter can
     * return it.
     */
    public Date getNormalDate() {
        normalDate = Utils.getNormalDate(createdAt);
        return normalDate;
    }

    public void setNormalDate(Date normalDate) {
        this.normalDate = normalDate;
    }

    /**
     * Passes the fixed entity name up so that copyTo's name check has something to compare.
     */
    public ChatMessageModel() {
        super(Chat_Message_Model);
    }

    public String getChatMessageId() {
        return chatMessageId;
    }

    public void setChatMessageId(String chatMessageId) {
        // setPropertyChanged receives the current value first, so it must run before the
        // assignment. Swapping the two lines would pass the new value twice.
        this.setPropertyChanged(this.chatMessageId, chatMessageId);
        this.chatMessageId = chatMessageId;
    }

    public String getSectionType() {
        return sectionType;
    }

    public void setSectionType(String sectionType) {
        this.sectionType = sectionType;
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

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.setPropertyChanged(this.firstName, firstName);
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    /**
     * Private, so within this class only copyTo calls it, when it copies middleName onto a target.
     */
    private void setMiddleName(String middleName) {
        this.setPropertyChanged(this.middleName, middleName);
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.setPropertyChanged(this.lastName, lastName);
        this.lastName = lastName;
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

    public String getMentionDisplayText() {
        return mentionDisplayText;
    }

    public void setMentionDisplayText(String mentionDisplayText) {
        this.mentionDisplayText = mentionDisplayText;
    }

    public String getReadDate() {
        return readDate;
    }

    public void setReadDate(String readDate) {
        this.setPropertyChanged(this.readDate, readDate);
        this.readDate = readDate;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.setPropertyChanged(this.deliveryDate, deliveryDate);
        this.deliveryDate = deliveryDate;
    }

    public boolean isLiked() {
        return isLiked;
    }

    /**
     * Private. copyTo is the only caller, and it passes isLiked along to the target.
     */
    private void setIsLiked(boolean isLiked) {
        this.setPropertyChanged(this.isLiked, isLiked);
        this.isLiked = isLiked;
    }

    public ChatMessageStatus getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(ChatMessageStatus messageStatus) {
        this.setPropertyChanged(this.messageStatus, messageStatus);
        this.messageStatus = messageStatus;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.setPropertyChanged(this.likeCount, likeCount);
        this.likeCount = likeCount;
    }

    public int getMaxLikeCount() {
        return maxLikeCount;
    }

    public void setMaxLikeCount(int maxLikeCount) {
        this.setPropertyChanged(this.maxLikeCount, maxLikeCount);
        this.maxLikeCount = maxLikeCount;
    }

    public ChatThumbnail getChatThumbnail() {
        return chatThumbnail;
    }

    public void setChatThumbnail(ChatThumbnail chatThumbnail) {
        this.setPropertyChanged(this.chatThumbnail, chatThumbnail);
        this.chatThumbnail = chatThumbnail;
    }

    public String getPicture() {
        return picture;
    }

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

    public String getLoadEarlier() {
        return loadEarlier;
    }

    public void setLoadEarlier(String loadEarlier) {
        this.loadEarlier = loadEarlier;
    }

    public String getChatMessageReceiverId() {
        return chatMessageReceiverId;
    }

    public void setChatMessageReceiverId(String chatMessageReceiverId) {
        this.chatMessageReceiverId = chatMessageReceiverId;
    }

    public String getChatMessageMarkerId() {
        return chatMessageMarkerId;
    }

    public void setChatMessageMarkerId(String chatMessageMarkerId) {
        this.chatMessageMarkerId = chatMessageMarkerId;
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


    public String getLinkedEntityId() {
        return linkedEntityId;
    }

    public void setLinkedEntityId(String linkedEntityId) {
        this.linkedEntityId = linkedEntityId;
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

    /**
     * Private. copyTo calls it to carry SynTransactionId over, and it assigns without
     * setPropertyChanged.
     */
    private void setSynTransactionId(String synTransactionId) {
        SynTransactionId = synTransactionId;
    }

    public String getUrlPreviewText() {
        return urlPreviewText;
    }

    public void setUrlPreviewText(String urlPreviewText) {
        this.urlPreviewText = urlPreviewText;
    }

    public boolean isUrlPreview() {
        return isUrlPreview;
    }

    public void setUrlPreview(boolean urlPreview) {
        isUrlPreview = urlPreview;
    }

    public String getUrlPreviewDescription() {
        return urlPreviewDescription;
    }

    public void setUrlPreviewDescription(String urlPreviewDescription) {
        this.urlPreviewDescription = urlPreviewDescription;
    }

    public String getUrlPreviewImage() {
        return urlPreviewImage;
    }

    public void setUrlPreviewImage(String urlPreviewImage) {
        this.urlPreviewImage = urlPreviewImage;
    }

    public String getUrlPreviewTitle() {
        return urlPreviewTitle;
    }

    public void setUrlPreviewTitle(String urlPreviewTitle) {
        this.urlPreviewTitle = urlPreviewTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public void setChatParentMessage(ChatParentMessage chatParentMessage) {
        this.chatParentMessage = chatParentMessage;
    }

    /**
     * Returns the stored redirectUrl after making sure it carries a scheme, deriving it from url
     * when none was set. Both branches write the result back into the field, so the first call
     * fixes the value. After that, a later setUrl has no effect here until setRedirectUrl replaces
     * it.
     */
    public String getRedirectUrl() {
        if (TextUtils.isEmpty(redirectUrl)) {
            // Runs only when redirectUrl is null or empty; with no url either, nothing is derived.
            // Only this derived branch lowercases; an explicitly set redirect keeps its case.
            if (TextUtils.isEmpty(url))
                return redirectUrl;
            redirectUrl = url.toLowerCase();
            if (!redirectUrl.startsWith("https://") && !redirectUrl.startsWith("http://"))
                redirectUrl = "http://" + redirectUrl;
        } else {
            if (!redirectUrl.startsWith("https://") && !redirectUrl.startsWith("http://"))
                redirectUrl = "http://" + redirectUrl;
        }
        // A null or empty redirectUrl with no url comes back as set; every other path returns the
        // stored value.
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    @Override
    public Boolean validate() throws EwpException {
        List<String> notifications = new ArrayList<>();
        HashMap<String, Object> keyMap = new HashMap<>();
        if (notifications.isEmpty()) return true;
        else {
            throw new EwpException(new EwpException(""), EnumsForExceptions.ErrorType.VALIDATION_ERROR, notifications, EnumsForExceptions.ErrorModule.DATA_SERVICE, keyMap, 0);
        }
    }

    @Override
    public BaseEntity copyTo(BaseEntity entity) {
        // Returns null when the target's entity name differs, ignoring case, so callers must check
        // for null before using the result.
        if (!entity.getEntityName().equalsIgnoreCase(entityName))
            return null;
        // The cast relies on the name check above to hold.
        ChatMessageModel targetChatMessage = (ChatMessageModel) entity;
        // Each value goes through the target's setter, so the target's setPropertyChanged sees the
        // ones whose setters call it. The private setters used below are reachable because the
        // target is the same class.
        targetChatMessage.setChatMessageId(this.chatMessageId);
        targetChatMessage.setChatThreadId(this.chatThreadId);
        targetChatMessage.setTenantId(this.tenantId);
        targetChatMessage.setMessage(this.message);
        targetChatMessage.setMessageType(this.messageType);
        targetChatMessage.setMessageStatus(this.messageStatus);
        // Audit fields inherited from BaseEntity are copied along with the message data.
        targetChatMessage.setUpdatedAt(this.updatedAt);
        targetChatMessage.setUpdatedBy(this.updatedBy);
        targetChatMessage.setCreatedAt(this.createdAt);
        targetChatMessage.setCreatedBy(this.createdBy);
        targetChatMessage.setLoadEarlier(this.loadEarlier);
        targetChatMessage.setUserId(this.userId);
        targetChatMessage.setFullName(this.fullName);
        targetChatMessage.setFirstName(this.firstName);
        targetChatMessage.setLastName(this.lastName);
        targetChatMessage.setMiddleName(this.middleName);
        targetChatMessage.setIsLiked(this.isLiked);
        targetChatMessage.setReadDate(this.readDate);
        targetChatMessage.setDeliveryDate(this.deliveryDate);
        targetChatMessage.setLikeCount(this.likeCount);
        targetChatMessage.setFileName(this.fileName);
        targetChatMessage.setChatMessageReceiverId(this.chatMessageReceiverId);
        targetChatMessage.setChatMessageMarkerId(this.chatMessageMarkerId);
        targetChatMessage.setMentionJson(this.MentionJson);
        targetChatMessage.setMention(this.isMention());
        targetChatMessage.setLinkedEntityId(this.linkedEntityId);
        targetChatMessage.setMessageSearchText(this.MessageSearchText);
        targetChatMessage.setSynTransactionId(this.SynTransactionId);
        targetChatMessage.setUrlPreview(this.isUrlPreview);
        targetChatMessage.setUrlPreviewText(this.urlPreviewText);
        targetChatMessage.setUrlPreviewDescription(this.urlPreviewDescription);
        targetChatMessage.setUrlPreviewImage(this.urlPreviewImage);
        targetChatMessage.setUrlPreviewTitle(this.urlPreviewTitle);
        targetChatMessage.setUrl(this.url);
        // Copies the raw redirectUrl field rather than getRedirectUrl. The target gets the
        // normalized form only if the source getter has already run.
        targetChatMessage.setRedirectUrl(this.redirectUrl);
        // Returns the same object passed in, now filled, not a new instance.
        return targetChatMessage;
    }
}
