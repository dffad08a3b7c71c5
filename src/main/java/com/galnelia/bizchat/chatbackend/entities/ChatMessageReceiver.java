/*
 * Holds one recipient's record for a chat message as a BaseEntity: which message, thread and
 * tenant it belongs to, who sent it and to whom, each side's type as an int id, a message count,
 * and read and delivery dates. Every setter passes the old and new value to setPropertyChanged
 * before assigning. copyTo writes the ids, sender and receiver types, delivery date and audit
 * fields onto another instance with the same entity name.
 */
package com.galnelia.bizchat.chatbackend.entities;

import com.galnelia.bizchat.chatbackend.chatenum.ReceiverType;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ChatMessageReceiver extends BaseEntity {

    private static String ChatMessageReceiver_Entity_Name = "ChatMessageReceiver";
    /**
     * Private with no initializer. The constructor fills it from Utils.emptyUUID().toString(),
     * while the public id fields use Utils.emptyUUIDString().
     */
    private String ChatMessageReceiverId;
    public String ChatMessageId = Utils.emptyUUIDString();
    public String ChatThreadId = Utils.emptyUUIDString();
    public String TenantId = Utils.emptyUUIDString();
    public String SenderId = Utils.emptyUUIDString();
    public String ReceiverId = Utils.emptyUUIDString();
    /**
     * Stored as a ReceiverType int id. SenderType gets the same INTERNALUSER default in the
     * constructor.
     */
    public int receiverType = ReceiverType.INTERNALUSER.getId();
    private int SenderType;
    public Date ReadDate;
    public Date DeliveryDate;
    /**
     * Kept as a String, not a number, so callers parse or format it themselves.
     */
    public String messageCount;

    /**
     * Passes the entity name to BaseEntity, then seeds the two fields that have no initializer.
     */
    public ChatMessageReceiver() {
        super(ChatMessageReceiver_Entity_Name);
        ChatMessageReceiverId = Utils.emptyUUID().toString();
        SenderType = ReceiverType.INTERNALUSER.getId();
    }

    public static ChatMessageReceiver createEntity() {
        return new ChatMessageReceiver();
    }

    public String getChatMessageReceiverId() {
        return ChatMessageReceiverId;
    }

    public void setChatMessageReceiverId(String chatMessageReceiverId) {
        // The old value must reach setPropertyChanged before it is overwritten. Every setter in
        // this class keeps that order.
        this.setPropertyChanged(ChatMessageReceiverId, chatMessageReceiverId);
        ChatMessageReceiverId = chatMessageReceiverId;
    }

    public String getChatMessageId() {
        return ChatMessageId;
    }

    public void setChatMessageId(String chatMessageId) {
        this.setPropertyChanged(ChatMessageId, chatMessageId);
        ChatMessageId = chatMessageId;
    }

    public String getChatThreadId() {
        return ChatThreadId;
    }

    public void setChatThreadId(String chatThreadId) {
        this.setPropertyChanged(ChatThreadId, chatThreadId);
        ChatThreadId = chatThreadId;
    }

    public String getTenantId() {
        return TenantId;
    }

    public void setTenantId(String tenantId) {
        this.setPropertyChanged(TenantId, tenantId);
        TenantId = tenantId;
    }

    public String getSenderId() {
        return SenderId;
    }

    public void setSenderId(String senderId) {
        this.setPropertyChanged(SenderId, senderId);
        SenderId = senderId;
    }

    public int getSenderType() {
        return SenderType;
    }

    public void setSenderType(int senderType) {
        this.setPropertyChanged(SenderType, senderType);
        SenderType = senderType;
    }

    public String getReceiverId() {
        return ReceiverId;
    }

    public void setReceiverId(String receiverId) {
        this.setPropertyChanged(ReceiverId, receiverId);
        ReceiverId = receiverId;
    }

    public int getReceiverType() {
        return receiverType;
    }

    public void setReceiverType(int receiverType) {
        this.setPropertyChanged(this.receiverType, receiverType);
        this.receiverType = receiverType;
    }

    public Date getReadDate() {
        return ReadDate;
    }

    public void setReadDate(Date readDate) {
        this.setPropertyChanged(ReadDate, readDate);
        ReadDate = readDate;
    }

    public Date getDeliveryDate() {
        return DeliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.setPropertyChanged(DeliveryDate, deliveryDate);
        DeliveryDate = deliveryDate;
    }

    public String getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(String messageCount) {
        this.setPropertyChanged(this.messageCount, messageCount);
        this.messageCount = messageCount;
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
        // Returns null when the target's entity name differs, ignoring case. The cast below relies
        // on this check.
        if (!entity.getEntityName().equalsIgnoreCase(entityName))
            return null;
        ChatMessageReceiver chatMessageReceiver = (ChatMessageReceiver) entity;
        // Values go through the target's setters, so each copied field is reported to the target's
        // setPropertyChanged.
        chatMessageReceiver.setChatMessageReceiverId(ChatMessageReceiverId);
        chatMessageReceiver.setChatThreadId(ChatThreadId);
        chatMessageReceiver.setChatMessageId(ChatMessageId);
        chatMessageReceiver.setTenantId(TenantId);
        chatMessageReceiver.setDeliveryDate(DeliveryDate);
        chatMessageReceiver.setSenderId(SenderId);
        chatMessageReceiver.setSenderType(SenderType);
        chatMessageReceiver.setReceiverId(ReceiverId);
        chatMessageReceiver.setReceiverType(receiverType);
        // BaseEntity audit fields are copied after the receiver data.
        chatMessageReceiver.setUpdatedAt(updatedAt);
        chatMessageReceiver.setUpdatedBy(updatedBy);
        chatMessageReceiver.setCreatedAt(createdAt);
        chatMessageReceiver.setCreatedBy(createdBy);
        // Returns the filled target itself.
        return chatMessageReceiver;

    }
}
