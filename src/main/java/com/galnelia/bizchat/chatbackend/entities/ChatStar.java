/*
 * Records a star marker on a chat message: the message, thread, tenant, receiver and device it
 * belongs to, a marker type and version, and created and modified audit values. The constructor is
 * private, so instances come only from createEntity. Only code inside the class can set the marker
 * type, and copyTo does so when filling another ChatStar. The message id, thread id and tenant
 * setters report changes through setPropertyChanged before assigning.
 */
package com.galnelia.bizchat.chatbackend.entities;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ChatStar extends BaseEntity {
    /**
     * Non-final static field: both setter pairs below write it and the constructor reads it, so a
     * new value applies to ChatStar instances created afterwards.
     */
    private static String ChatStarMessage_Entity_Name = "ChatStar";
    private String ChatMessageMarkerId;
    public String ChatMessageId;
    public String ChatThreadId;
    public String TenantId;
    public String ReceiverId;
    public String DeviceId;
    private int MarkerType;
    public int Version;
    public Date CreatedDate;
    public String ModifiedBy;
    public Date ModifiedDate;


    /**
     * Private, so code outside this class must go through createEntity.
     */
    private ChatStar() {
        super(ChatStarMessage_Entity_Name);
    }

    public static ChatStar createEntity() {
        return new ChatStar();
    }

    /**
     * getChatMessage_Entity_Name and getChatStarMessage_Entity_Name return the same static field,
     * and the two static setters both write it.
     */
    public static String getChatMessage_Entity_Name() {
        return ChatStarMessage_Entity_Name;
    }

    public static void setChatMessage_Entity_Name(String chatMessage_Entity_Name) {
        ChatStarMessage_Entity_Name = chatMessage_Entity_Name;
    }

    public static String getChatStarMessage_Entity_Name() {
        return ChatStarMessage_Entity_Name;
    }

    public static void setChatStarMessage_Entity_Name(String chatStarMessage_Entity_Name) {
        ChatStarMessage_Entity_Name = chatStarMessage_Entity_Name;
    }

    public String getChatMessageMarkerId() {
        return ChatMessageMarkerId;
    }

    public void setChatMessageMarkerId(String chatMessageMarkerId) {
        this.ChatMessageMarkerId = chatMessageMarkerId;
    }

    public String getReceiverId() {
        return ReceiverId;
    }

    public void setReceiverId(String receiverId) {
        ReceiverId = receiverId;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public int getMarkerType() {
        return MarkerType;
    }

    /**
     * Private, so other classes can read the marker type but not set it; copyTo is the only caller
     * here.
     */
    private void setMarkerType(int markerType) {
        this.MarkerType = markerType;
    }

    public int getVersion() {
        return Version;
    }

    public void setVersion(int version) {
        Version = version;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public String getChatMessageId() {
        return ChatMessageId;
    }

    public void setChatMessageId(String chatMessageId) {
        // Reports the old and new id before assigning; the ChatThreadId and TenantId setters keep
        // the same order.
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
        ModifiedDate = modifiedDate;
    }

    //Validation function; no rules are defined, so it always passes
    @Override
    public Boolean validate() throws EwpException {

        List<String> errorMessages = new ArrayList<String>();
        HashMap<String, List<String>> errorTrackers = new HashMap<String, List<String>>();

        // A rule added here must append to errorMessages, since only a non-empty list leads to the
        // VALIDATION_ERROR throw.
        if (errorMessages.isEmpty() == false) {
            throw new EwpException(new EwpException(""), EnumsForExceptions.ErrorType.VALIDATION_ERROR, errorMessages, EnumsForExceptions.ErrorModule.DATA_SERVICE, errorTrackers, 0);
        } else {
            return true;
        }

    }

    //Copies properties of this entity to the target
    @Override
    public BaseEntity copyTo(BaseEntity target) {
        // Names are compared ignoring case, and a mismatch returns null, so callers must check the
        // result before use.
        if (target.getEntityName().equalsIgnoreCase(this.entityName)) {
            ChatStar entityToPopulate = (ChatStar) target;
            entityToPopulate.setChatMessageId(this.ChatMessageId);
            entityToPopulate.setChatThreadId(this.ChatThreadId);
            entityToPopulate.setTenantId(this.TenantId);
            entityToPopulate.setDeviceId(this.DeviceId);
            entityToPopulate.setChatMessageMarkerId(this.ChatMessageMarkerId);
            // The target's inherited audit values are filled from this entity's own ModifiedDate,
            // ModifiedBy and CreatedDate fields, not from its inherited audit values, and the
            // target's created-by also comes from ModifiedBy.
            entityToPopulate.setUpdatedAt(this.ModifiedDate);
            entityToPopulate.setUpdatedBy(this.ModifiedBy);
            entityToPopulate.setCreatedAt(this.CreatedDate);
            entityToPopulate.setCreatedBy(this.ModifiedBy);
            entityToPopulate.setMarkerType(this.MarkerType);
            // ReceiverId and the target's own ModifiedBy, CreatedDate and ModifiedDate fields are
            // not set here, so they keep the target's values.
            entityToPopulate.setVersion(this.Version);
            return entityToPopulate;
        } else {
            return null;
        }
    }
}
