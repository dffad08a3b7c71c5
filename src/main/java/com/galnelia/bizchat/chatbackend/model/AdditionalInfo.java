/*
 * Describes one member entry of a chat thread: thread id, thread-member id, receiver id, receiver
 * type code and a removed flag. The type code starts as INTERNALUSER's id and the flag as false,
 * so an entry built without setters is an internal, not-removed member.
 */
package com.galnelia.bizchat.chatbackend.model;

public class AdditionalInfo {

    public String ChatThreadId;
    public String ChatThreadMemberId;
    public String ReceiverId;
    // fully qualified because the field name hides the enum's simple name
    public int ReceiverType= com.galnelia.bizchat.chatbackend.chatenum.ReceiverType.INTERNALUSER.getId();
    public boolean Removed=false;

    public AdditionalInfo() {
    }

    public String getChatThreadId() {
        return ChatThreadId;
    }

    public void setChatThreadId(String chatThreadId) {
        ChatThreadId = chatThreadId;
    }

    public String getChatThreadMemberId() {
        return ChatThreadMemberId;
    }

    public void setChatThreadMemberId(String chatThreadMemberId) {
        ChatThreadMemberId = chatThreadMemberId;
    }

    public String getReceiverId() {
        return ReceiverId;
    }

    public void setReceiverId(String receiverId) {
        ReceiverId = receiverId;
    }

    public int getReceiverType() {
        return ReceiverType;
    }

    /**
     * Accepts any int; nothing here checks that it matches a ReceiverType id.
     */
    public void setReceiverType(int receiverType) {
        ReceiverType = receiverType;
    }

    public boolean isRemoved() {
        return Removed;
    }

    public void setRemoved(boolean removed) {
        Removed = removed;
    }
}
