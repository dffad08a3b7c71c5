/*
 * Holds one thread membership as a BaseEntity named "ChatThreadMember": the member row id, its
 * thread, tenant, receiver id, receiver type code and a removal flag. Setters pass the old and new
 * value to setPropertyChanged before assigning, except setRemoved. copyTo moves every field and
 * the inherited created and updated stamps into another member entity through those setters.
 */
package com.galnelia.bizchat.chatbackend.entities;

import com.galnelia.bizchat.chatbackend.chatenum.ReceiverType;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatThreadMember extends BaseEntity {
    private static final String ChatThreadMember_Entity_Name = "ChatThreadMember";
    /**
     * These four ids are public, so assigning them directly skips the setPropertyChanged call that
     * the matching setter makes. Each starts as Utils.emptyUUIDString().
     */
    public String ChatThreadMemberId = Utils.emptyUUIDString();
    public String ChatThreadId = Utils.emptyUUIDString();
    public String TenantId = Utils.emptyUUIDString();
    public String ReceiverId = Utils.emptyUUIDString();
    /**
     * This is the integer id of a ReceiverType and starts at NONE's id.
     */
    public int receiverType = ReceiverType.NONE.getId();
    /**
     * This is a boxed Boolean with no initial value, so getRemoved returns null until it is set.
     * Unboxing that null into a boolean throws NullPointerException.
     */
    private Boolean Removed;

    public ChatThreadMember() {
        super(ChatThreadMember_Entity_Name);
    }

    public static ChatThreadMember createEntity() {
        return new ChatThreadMember();
    }

    public int getReceiverType() {
        return receiverType;
    }

    public void setReceiverType(int receiverType) {
        setPropertyChanged(this.receiverType, receiverType);
        this.receiverType = receiverType;
    }

    public String getReceiverId() {
        return ReceiverId;
    }

    public void setReceiverId(String receiverId) {
        setPropertyChanged(ReceiverId, receiverId);
        ReceiverId = receiverId;
    }

    public String getTenantId() {
        return TenantId;
    }

    public void setTenantId(String tenantId) {
        setPropertyChanged(TenantId, tenantId);
        TenantId = tenantId;
    }

    public String getChatThreadId() {
        return ChatThreadId;
    }

    public void setChatThreadId(String chatThreadId) {
        setPropertyChanged(ChatThreadId, chatThreadId);
        ChatThreadId = chatThreadId;
    }

    public String getChatThreadMemberId() {
        return ChatThreadMemberId;
    }

    public void setChatThreadMemberId(String chatThreadMemberId) {
        setPropertyChanged(ChatThreadMemberId, chatThreadMemberId);
        ChatThreadMemberId = chatThreadMemberId;
    }

    public Boolean getRemoved() {
        return Removed;
    }

    /**
     * It assigns without calling setPropertyChanged.
     */
    public void setRemoved(Boolean removed) {
        Removed = removed;
    }

    @Override
    public Boolean validate() throws EwpException {
        List<String> errorMessages = new ArrayList<>();
        HashMap errorDetails = new HashMap<>();

        if (!errorMessages.isEmpty()) {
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
        // Null comes back for a target of another entity name, compared ignoring case. A matching
        // name on another class fails at the cast below, and a null target throws
        // NullPointerException.
        if (!entity.getEntityName().equalsIgnoreCase(this.entityName))
            return null;

        ChatThreadMember chatThreadMember = ((ChatThreadMember) entity);
        // The target itself is filled and returned, and each id goes through a setter that reports
        // the change.
        chatThreadMember.setChatThreadMemberId(this.ChatThreadMemberId);
        chatThreadMember.setChatThreadId(this.ChatThreadId);
        chatThreadMember.setTenantId(this.TenantId);
        chatThreadMember.setReceiverId(this.ReceiverId);
        chatThreadMember.setReceiverType(this.receiverType);
        // The Boolean passes as is, so a null flag stays null on the target.
        chatThreadMember.setRemoved(this.Removed);
        chatThreadMember.setUpdatedAt(this.updatedAt);
        chatThreadMember.setUpdatedBy(this.updatedBy);
        chatThreadMember.setCreatedAt(this.createdAt);
        chatThreadMember.setCreatedBy(this.createdBy);

        return chatThreadMember;
    }
}
