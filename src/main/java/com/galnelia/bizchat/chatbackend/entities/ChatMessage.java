/*
 * Models one chat message: ids for the message, its thread and tenant, the text and its search
 * text, the type and status, mention data, URL preview data, and a parent message id with a count.
 * The id, tenant, type, text and status setters call setPropertyChanged with the old value before
 * storing the new one. The date, mention, preview and parent setters assign directly. The fields
 * are public, so callers can also write them without a setter. copyTo moves the content, audit and
 * preview fields onto another ChatMessage.
 */
package com.galnelia.bizchat.chatbackend.entities;

import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageStatus;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMessage extends BaseEntity {
    /**
     * CreatedBy belongs to this class. getCreatedBy and setCreatedBy override the base methods to
     * read and write it in place of the base entity's value.
     */
    public String ChatMessageId, ChatThreadId, TenantId, CreatedBy, MessageSearchText;
    /**
     * Written only through plain setters that skip setPropertyChanged.
     */
    public Date CreatedDate, ModifiedDate;
    public boolean Mention;
    public String MentionJson;
    private static String ChatMessage_Entity_Name = "ChatMessage";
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

    /**
     * Starts as the id of ChatMessageType.CHAT, so a message built without setMessageType is a
     * plain chat message. The type is stored as that int id, not as the enum.
     */
    public int MessageType = ChatMessageType.CHAT.getId();

    /**
     * Empty by default, so getMessage returns "" rather than null on a new message.
     */
    public String Message = "";

    public String getChatMessageId() {
        return ChatMessageId;
    }

    public void setChatMessageId(String messageId) {
        setPropertyChanged(this.ChatMessageId, messageId);
        this.ChatMessageId = messageId;
    }

    public String getChatThreadId() {
        return ChatThreadId;
    }

    public void setChatThreadId(String threadId) {
        setPropertyChanged(this.ChatThreadId, threadId);
        this.ChatThreadId = threadId;
    }

    public String getTenantId() {
        return TenantId;
    }

    public void setTenantId(String tenantId) {
        setPropertyChanged(this.TenantId, tenantId);
        this.TenantId = tenantId;
    }

    /**
     * Overrides the base getter to return this class's CreatedBy field.
     */
    @Override
    public String getCreatedBy() {
        return CreatedBy;
    }

    /**
     * Stores into this class's field and, unlike the id and text setters, makes no
     * setPropertyChanged call.
     */
    @Override
    public void setCreatedBy(String createdBy) {
        this.CreatedBy=createdBy;
    }

    public int getMessageType() {
        return MessageType;
    }

    public void setMessageType(int messageType) {
        setPropertyChanged(this.MessageType, messageType);
        this.MessageType = messageType;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        setPropertyChanged(this.Message, message);
        this.Message = message;
    }


    /**
     * New messages start as INPROGRESS, and setMessageStatus reports each later change through
     * setPropertyChanged.
     */
    private ChatMessageStatus messageStatus = ChatMessageStatus.INPROGRESS;

    public ChatMessageStatus getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(ChatMessageStatus messageStatus) {
        setPropertyChanged(this.messageStatus, messageStatus);
        this.messageStatus = messageStatus;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    public String getMessageSearchText() {
        return MessageSearchText;
    }

    public void setMessageSearchText(String searchMessage) {
        this.MessageSearchText = searchMessage;
    }

    public String UrlPreviewJson;

    /**
     * Kept as an int, not a boolean. Its getter is getIsUrlPreview, and copyTo passes the number
     * through unchanged.
     */
    public int isUrlPreview;

    public String getUrlPreviewJson() {
        return UrlPreviewJson;
    }

    public void setUrlPreviewJson(String urlPreviewJson) {
        UrlPreviewJson = urlPreviewJson;
    }

    public int getIsUrlPreview() {
        return isUrlPreview;
    }

    public void setIsUrlPreview(int isUrlPreview) {
        this.isUrlPreview = isUrlPreview;
    }

    public String ParentMessageId;

    public String getParentMessageId() {
        return ParentMessageId;
    }

    public void setParentMessageId(String parentMessageId) {
        ParentMessageId = parentMessageId;
    }

    /**
     * Read and written without setPropertyChanged, as with ParentMessageId above.
     */
    public int parentMessageCount;

    public int getParentMessageCount() {
        return parentMessageCount;
    }

    public void setParentMessageCount(int parentMessageCount) {
        this.parentMessageCount = parentMessageCount;
    }

    public static ChatMessage createEntity() {
        return new ChatMessage();
    }

    public ChatMessage() {
        super(ChatMessage_Entity_Name);
    }

    /**
     * errorsList is created empty and never filled, so the exception path is not taken and every
     * message validates to true.
     */
    @Override
    public Boolean validate() throws EwpException {

        List<String> errorsList = new ArrayList<String>();
        Map<String, Object> params = new HashMap<String, Object>();

        if (!errorsList.isEmpty()) {
            EwpException ex = new EwpException(new EwpException(""),
                    EnumsForExceptions.ErrorType.VALIDATION_ERROR, errorsList,
                    EnumsForExceptions.ErrorModule.DATA_SERVICE, params, 0);
            throw ex;
        }
        return true;
    }

    /**
     * Accepts obj only when its entity name matches this one ignoring case, and returns null
     * otherwise; obj must be non-null. The copy goes through the target's setters, so fields that
     * use setPropertyChanged report their change on obj. updatedAt, updatedBy and createdAt come
     * from BaseEntity fields, while CreatedBy comes from this class's own field through the
     * overridden setter.
     */
    @Override
    public BaseEntity copyTo(BaseEntity obj) {


        if (!obj.getEntityName().equalsIgnoreCase(this.entityName))
            return null;
        ChatMessage ob = (ChatMessage) obj;
        ob.setChatMessageId(this.ChatMessageId);
        ob.setChatThreadId(this.ChatThreadId);
        ob.setTenantId(this.TenantId);
        ob.setMessage(this.Message);
        ob.setMessageType(this.MessageType);
        ob.setUpdatedAt(this.updatedAt);
        ob.setUpdatedBy(this.updatedBy);
        ob.setCreatedAt(this.createdAt);
        ob.setCreatedBy(this.CreatedBy);
        ob.setMentionJson(this.MentionJson);
        ob.setMention(this.isMention());
        ob.setMessageSearchText(this.MessageSearchText);
        ob.setIsUrlPreview(this.isUrlPreview);
        ob.setUrlPreviewJson(this.UrlPreviewJson);
        return ob;
    }
}
