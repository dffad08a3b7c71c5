/*
 * Holds a summary of a thread's latest message as a BaseEntity named "LastMessageDetail": its
 * text, sender name and picture, ChatMessageType and delivery date as text. Each setter passes the
 * old and new value to setPropertyChanged before assigning.
 */
package com.galnelia.bizchat.chatbackend.entities;

import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.utils.Utils;

public class LastMessageDetail extends BaseEntity {

    /**
     * The public fields can be assigned directly, which skips setPropertyChanged.
     */
    public String message;
    public String senderName;
    /**
     * This field is private and starts as Utils.emptyUUIDString() instead of null, unlike the
     * other fields.
     */
    private String senderPicture = Utils.emptyUUIDString();
    public ChatMessageType messageType;
    /**
     * The date is kept as a String; nothing here parses or formats it.
     */
    public String deliveryDate;

    public LastMessageDetail() {
        super("LastMessageDetail");
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        setPropertyChanged(this.message, message);
        this.message = message;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        setPropertyChanged(this.senderName, senderName);
        this.senderName = senderName;
    }

    public String getSenderPicture() {
        return senderPicture;
    }

    public void setSenderPicture(String senderPicture) {
        setPropertyChanged(this.senderPicture, senderPicture);
        this.senderPicture = senderPicture;
    }

    public ChatMessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(ChatMessageType messageType) {
        setPropertyChanged(this.messageType, messageType);
        this.messageType = messageType;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        setPropertyChanged(this.deliveryDate, deliveryDate);
        this.deliveryDate = deliveryDate;
    }
}
