/*
 * Holds the parent message that a chat reply points back to, together with what a screen needs to
 * show it. That covers its text and type, mention and URL-preview data, an attached document or
 * media item with its file names, size, dimensions and duration, and the sender's name and
 * picture. Five setters (message id, thread id, tenant, type and text) report each change through
 * setPropertyChanged before assigning, and the rest assign directly. copyTo moves the identifying,
 * text, audit, mention and URL-preview values onto another instance whose entity name matches.
 */
package com.galnelia.bizchat.chatbackend.entities;

import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.MediaType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ChatParentMessage extends BaseEntity {
    /**
     * Entity name handed to BaseEntity by the constructor; copyTo compares it, ignoring case,
     * against the target's name to decide whether the target can be cast to this class.
     */
    private static String ChatMessage_Parent_Entity_Name = "ChatMessageParent";
    /**
     * ChatMessageId, ChatThreadId, TenantId, MessageType and Message are public, so code that
     * assigns them directly skips the setPropertyChanged call their setters make.
     */
    public String ChatMessageId;
    public String ChatThreadId;
    public String TenantId;
    /**
     * Defaults to the CHAT message type id, so a new instance counts as a plain chat message until
     * setMessageType changes it.
     */
    public int MessageType = ChatMessageType.CHAT.getId();
    /**
     * Starts as an empty string rather than null, so reading the text of a fresh instance gives an
     * empty message.
     */
    public String Message = "";
    public String CreatedBy;
    public Date CreatedDate;
    public Date ModifiedDate;
    public boolean Mention;
    public String MentionJson;
    public String mentionDisplayText;
    /**
     * Starts as Utils.emptyUUIDString() rather than null; thumbnailId and documentId below use the
     * same default.
     */
    public String chatMessageMarkerId = Utils.emptyUUIDString();
    public String UrlPreviewJson;
    public boolean isUrlPreview;
    public String ChatParentMessageId;
    public String urlPreviewText;
    public String urlPreviewDescription;
    public String urlPreviewImage;
    public String urlPreviewTitle;
    public String url;
    public String redirectUrl;
    /**
     * Defaults to the DOCUMENT media type id; height and width start at 0 and fileSize at 0.0.
     */
    public int mediaType = MediaType.DOCUMENT.getId();
    private String documentFileName = "";
    private String thumbnailFileName = "";
    private String fileExtension = "";
    private int height = 0;
    private int width = 0;
    /**
     * Boxed Double: fileSize starts at 0.0, while Duration has no initializer and reads as null,
     * so a caller unboxing it must check for null first.
     */
    private Double fileSize = 0.0;
    private Double Duration;
    private String thumbnailId = Utils.emptyUUIDString();
    private String documentId = Utils.emptyUUIDString();
    /**
     * timeValue and dateValue are strings kept apart from the CreatedDate and ModifiedDate Date
     * fields; nothing in this class derives one from the other.
     */
    public String timeValue;
    public String dateValue;
    public String fullName;
    public String firstName;
    public String lastName;
    public String picture;
    public String SenderFileName;

    /**
     * The only constructor; createEntity wraps it and returns an instance with every default
     * above.
     */
    public ChatParentMessage() {
        super(ChatMessage_Parent_Entity_Name);
    }

    public static ChatParentMessage createEntity() {
        return new ChatParentMessage();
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

    public String getChatMessageId() {
        return ChatMessageId;
    }

    public void setChatMessageId(String chatMessageId) {
        // setPropertyChanged runs before the assignment so it receives the old value and the new
        // one; reversing the two lines would pass the new value twice.
        this.setPropertyChanged(this.ChatMessageId, chatMessageId);
        this.ChatMessageId = chatMessageId;

    }

    public String getChatThreadId() {
        return ChatThreadId;
    }

    public void setChatThreadId(String chatThreadId) {
        this.setPropertyChanged(this.ChatThreadId, chatThreadId);
        this.ChatThreadId = chatThreadId;
    }

    public String getTenantId() {
        return TenantId;
    }

    public void setTenantId(String tenantId) {
        this.setPropertyChanged(this.TenantId, tenantId);
        this.TenantId = tenantId;
    }

    /**
     * Overrides the BaseEntity accessors so created-by reads and writes use this class's own
     * CreatedBy field; copyTo relies on this when it copies CreatedBy to the target.
     */
    @Override
    public String getCreatedBy() {
        return CreatedBy;
    }

    @Override
    public void setCreatedBy(String createdBy) {
        // Assigns with no setPropertyChanged call, so a change of creator is not reported the way
        // the id, tenant, type and text changes are.
        this.CreatedBy = createdBy;
    }

    public int getMessageType() {
        return MessageType;
    }

    /**
     * Takes a raw id such as ChatMessageType.CHAT.getId(); any int is accepted, with no range
     * check.
     */
    public void setMessageType(int messageType) {
        this.setPropertyChanged(this.MessageType, messageType);
        this.MessageType = messageType;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        this.setPropertyChanged(this.Message, message);
        this.Message = message;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        // This setter and every one after it assigns directly, with no setPropertyChanged call.
        this.CreatedDate = createdDate;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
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

    public String getUrlPreviewJson() {
        return UrlPreviewJson;
    }

    public void setUrlPreviewJson(String urlPreviewJson) {
        UrlPreviewJson = urlPreviewJson;
    }

    /**
     * isUrlPreview is both the public field and this getter's name; setUrlPreview writes the same
     * field.
     */
    public boolean isUrlPreview() {
        return isUrlPreview;
    }

    public void setUrlPreview(boolean urlPreview) {
        isUrlPreview = urlPreview;
    }

    public String getChatParentMessageId() {
        return ChatParentMessageId;
    }

    public void setChatParentMessageId(String chatParentMessageId) {
        ChatParentMessageId = chatParentMessageId;
    }

    public String getMentionDisplayText() {
        return mentionDisplayText;
    }

    public void setMentionDisplayText(String mentionDisplayText) {
        this.mentionDisplayText = mentionDisplayText;
    }

    public String getUrlPreviewText() {
        return urlPreviewText;
    }

    public void setUrlPreviewText(String urlPreviewText) {
        this.urlPreviewText = urlPreviewText;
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

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getDocumentFileName() {
        return documentFileName;
    }

    public void setDocumentFileName(String documentFileName) {
        this.documentFileName = documentFileName;
    }

    public String getThumbnailFileName() {
        return thumbnailFileName;
    }

    public void setThumbnailFileName(String thumbnailFileName) {
        this.thumbnailFileName = thumbnailFileName;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Returns the boxed value, 0.0 by default, or null if a caller stored null.
     */
    public Double getFileSize() {
        return fileSize;
    }

    public void setFileSize(Double fileSize) {
        this.fileSize = fileSize;
    }

    public String getThumbnailId() {
        return thumbnailId;
    }

    public void setThumbnailId(String thumbnailId) {
        this.thumbnailId = thumbnailId;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    /**
     * Null until setDuration is called, since the field has no default.
     */
    public Double getDuration() {
        return Duration;
    }

    public void setDuration(Double duration) {
        this.Duration = duration;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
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

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getSenderFileName() {
        return SenderFileName;
    }

    public void setSenderFileName(String senderFileName) {
        SenderFileName = senderFileName;
    }

    public String getChatMessageMarkerId() {
        return chatMessageMarkerId;
    }

    public void setChatMessageMarkerId(String chatMessageMarkerId) {
        this.chatMessageMarkerId = chatMessageMarkerId;
    }

    //Validation function; no rules are defined, so it always passes
    @Override
    public Boolean validate() throws EwpException {

        // Any rule added here must append to errorMessages, because only a non-empty list reaches
        // the VALIDATION_ERROR throw; errorTrackers is passed along with it.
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
        // Names are compared ignoring case, and a mismatch returns null instead of throwing, so
        // callers must check the result before using it.
        if (target.getEntityName().equalsIgnoreCase(this.entityName)) {
            ChatParentMessage entityToPopulate = (ChatParentMessage) target;
            // These setters run on the target, so the tracked ones report the target's previous
            // value and the copied value.
            entityToPopulate.setChatMessageId(this.ChatMessageId);
            entityToPopulate.setChatThreadId(this.ChatThreadId);
            entityToPopulate.setTenantId(this.TenantId);
            entityToPopulate.setMessage(this.Message);
            entityToPopulate.setMessageType(this.MessageType);
            // Audit values come from the inherited updatedAt, updatedBy and createdAt fields,
            // while created-by comes from this class's own CreatedBy through the overridden
            // setter.
            entityToPopulate.setUpdatedAt(this.updatedAt);
            entityToPopulate.setUpdatedBy(this.updatedBy);
            entityToPopulate.setCreatedAt(this.createdAt);
            entityToPopulate.setCreatedBy(this.CreatedBy);
            entityToPopulate.setMentionJson(this.MentionJson);
            // Fields not set here keep whatever the target already held: the media, document,
            // thumbnail, sender-name, date-string, marker, parent-id and URL-preview detail
            // fields.
            entityToPopulate.setMention(this.isMention());
            entityToPopulate.setUrlPreview(this.isUrlPreview);
            entityToPopulate.setUrlPreviewJson(this.UrlPreviewJson);


            // Returns the same object that was passed in, now updated, not a new copy.
            return entityToPopulate;
        } else {
            return null;
        }
    }
}
