/*
 * Holds one chat thread's ids, names, type code and two flags as a BaseEntity named "ChatThread".
 * Most setters pass the old and new value to setPropertyChanged before assigning, but the two
 * boolean setters assign directly. copyTo pushes every field and the inherited created and updated
 * stamps into another entity through those same setters. validate reports problems by throwing
 * EwpException.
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

public class ChatThread extends BaseEntity {
    /**
     * This is the name handed to the base constructor, and copyTo compares it, ignoring case, with
     * a target's getEntityName.
     */
    private static final String ChatThread_Entity_Name = "ChatThread";
    /**
     * Both ids start as Utils.emptyUUIDString() rather than null.
     */
    private String chatThreadId = Utils.emptyUUIDString();
    private String tenantId = Utils.emptyUUIDString();
    private String threadName;
    private String systemThreadName;
    /**
     * The type is kept as the integer id of a ChatThreadType and starts at NONE's id, so callers
     * pass getId() when setting it.
     */
    private int chatThreadType = ChatThreadType.NONE.getId();
    private boolean oneToOne;
    private boolean customThreadName;

    public ChatThread() {
        super(ChatThread_Entity_Name);
    }

    public static ChatThread createEntity() {
        return new ChatThread();
    }

    public int getChatThreadType() {
        return chatThreadType;
    }

    public void setChatThreadType(int chatThreadType) {
        // The old value must be read before the assignment; swapping these lines would hand
        // setPropertyChanged the new value twice.
        setPropertyChanged(this.chatThreadType, chatThreadType);
        this.chatThreadType = chatThreadType;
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

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        setPropertyChanged(this.tenantId, tenantId);
        this.tenantId = tenantId;
    }

    public boolean isOneToOne() {
        return oneToOne;
    }

    public void setOneToOne(boolean oneToOne) {
        // Unlike the other setters, this one and setCustomThreadName skip setPropertyChanged.
        this.oneToOne = oneToOne;
    }

    public boolean isCustomThreadName() {
        return customThreadName;
    }

    public void setCustomThreadName(boolean customThreadName) {
        this.customThreadName = customThreadName;
    }

    @Override
    public Boolean validate() throws EwpException {
        List<String> errorMessages = new ArrayList<>();
        HashMap errorDetails = new HashMap<>();

        if (!errorMessages.isEmpty()) {
            // Any messages travel in a VALIDATION_ERROR EwpException tagged with the DATA_SERVICE
            // module, together with the detail map.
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
        // A null target throws NullPointerException here, and a target with another entity name
        // gives null.
        if (!entity.getEntityName().equalsIgnoreCase(this.entityName))
            return null;

        // The cast relies on the name check, so a target named "ChatThread" but of another class
        // throws ClassCastException.
        ChatThread chatThread = ((ChatThread) entity);

        chatThread.setChatThreadId(this.chatThreadId);
        chatThread.setTenantId(this.tenantId);
        chatThread.setThreadName(this.threadName);
        chatThread.setChatThreadType(this.chatThreadType);
        chatThread.setSystemThreadName(this.systemThreadName);
        chatThread.setUpdatedAt(this.updatedAt);
        chatThread.setUpdatedBy(this.updatedBy);
        chatThread.setCreatedAt(this.createdAt);
        chatThread.setCreatedBy(this.createdBy);
        chatThread.setOneToOne(this.oneToOne);
        chatThread.setCustomThreadName(this.customThreadName);

        return chatThread;
    }
}
