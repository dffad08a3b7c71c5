/*
 * Carries a thread as a list row, as a BaseEntity named "ChatThreadModel": its id, user and system
 * names, a ChatThreadType, an unread count kept as text and a LastMessageDetail. Every setter
 * passes the old and new value to setPropertyChanged before assigning. copyTo moves these fields
 * and the inherited created and updated stamps into another model through those setters. validate
 * reports problems as an EwpException.
 */
package com.galnelia.bizchat.chatbackend.entities;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.ChatThreadType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * = This is a model which is used to hold information
 * for ChatThread
 */
public class ChatThreadModel extends BaseEntity {
    private static String ChatThreadModel_Entity_Name = "ChatThreadModel";

    public String chatThreadId = Utils.emptyUUIDString();
    public String threadName;
    public String systemThreadName;
    /**
     * The count is held as a String, so any arithmetic on it needs parsing first.
     */
    private String unreadMessageCount;
    /**
     * This starts at ALL and holds the enum itself, whereas ChatThread keeps an integer id
     * starting at NONE's.
     */
    public ChatThreadType threadType = ChatThreadType.ALL;
    /**
     * These fields are public, so replacing them directly bypasses setPropertyChanged.
     */
    public LastMessageDetail lastMessageDetail;

    public ChatThreadModel() {
        super(ChatThreadModel_Entity_Name);
    }

    /**
     * This is an instance method, so a caller needs an existing model to get a fresh one; the
     * receiver's state is not used.
     */
    public ChatThreadModel createEntity() {
        return new ChatThreadModel();
    }

    public String getChatThreadId() {
        return chatThreadId;
    }

    public void setChatThreadId(String chatThreadId) {
        setPropertyChanged(this.chatThreadId, chatThreadId);
        this.chatThreadId = chatThreadId;
    }

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        setPropertyChanged(this.threadName, threadName);
        this.threadName = threadName;
    }

    public String getSystemThreadName() {
        return systemThreadName;
    }

    public void setSystemThreadName(String systemThreadName) {
        setPropertyChanged(this.systemThreadName, systemThreadName);
        this.systemThreadName = systemThreadName;
    }

    public ChatThreadType getThreadType() {
        return threadType;
    }

    public void setThreadType(ChatThreadType threadType) {
        setPropertyChanged(this.threadType, threadType);
        this.threadType = threadType;
    }

    public String getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(String unreadMessageCount) {
        setPropertyChanged(this.unreadMessageCount, unreadMessageCount);
        this.unreadMessageCount = unreadMessageCount;
    }

    public LastMessageDetail getLastMessageDetail() {
        return lastMessageDetail;
    }

    public void setLastMessageDetail(LastMessageDetail lastMessageDetail) {
        setPropertyChanged(this.lastMessageDetail, lastMessageDetail);
        this.lastMessageDetail = lastMessageDetail;
    }

    @Override
    public Boolean validate() throws EwpException {
        List<String> errorMessages = new ArrayList<>();
        HashMap errorDetails = new HashMap<>();

        if (!errorMessages.isEmpty()) {
            // Any messages are wrapped with the VALIDATION_ERROR type and DATA_SERVICE module,
            // along with the detail map.
            throw new EwpException(
                    new EwpException(""),
                    EnumsForExceptions.ErrorType.VALIDATION_ERROR,
                    errorMessages,
                    EnumsForExceptions.ErrorModule.DATA_SERVICE,
                    errorDetails,
                    0
            );
        }
        return true;
    }

    @Override
    public BaseEntity copyTo(BaseEntity entity) {
        // A null target throws NullPointerException here, and a target whose entity name differs,
        // ignoring case, gives null.
        if (!entity.getEntityName().equalsIgnoreCase(this.entityName))
            return null;

        // The cast depends on the name check above, so a matching name on another class throws
        // ClassCastException.
        ChatThreadModel chatThreadModel = ((ChatThreadModel) entity);
        chatThreadModel.setChatThreadId(this.chatThreadId);
        chatThreadModel.setThreadName(this.threadName);
        chatThreadModel.setSystemThreadName(this.systemThreadName);
        chatThreadModel.setThreadType(this.threadType);
        chatThreadModel.setUpdatedAt(this.updatedAt);
        chatThreadModel.setUpdatedBy(this.updatedBy);
        chatThreadModel.setCreatedAt(this.createdAt);
        chatThreadModel.setCreatedBy(this.createdBy);
        // The reference is shared, not cloned. After copyTo both models point at the same
        // LastMessageDetail, so a later setMessage on it shows through either model.
        chatThreadModel.setLastMessageDetail(this.lastMessageDetail);
        chatThreadModel.setUnreadMessageCount(this.unreadMessageCount);

        return chatThreadModel;
    }
}
