/*
 * Holds one chat thread member's ids, name and receiver type, with the type defaulting to
 * ReceiverType.INTERNALUSER's id and plain getters and setters with no checks.
 */
package com.galnelia.bizchat.chatbackend.model;

public class AddChatThreadMember {

    public String ChatThreadMemberId;
    /**
     * ReceiverId and ChatThreadMemberId start null, and nothing here requires either to be set.
     */
    public String ReceiverId;
    // The field shadows the enum's simple name, so the enum is referenced fully qualified
    public int ReceiverType = com.galnelia.bizchat.chatbackend.chatenum.ReceiverType.INTERNALUSER.getId();
    public String MemberName;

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

    public void setReceiverType(int receiverType) {
        // No check ties the int to a ReceiverType value; any number is stored.
        ReceiverType = receiverType;
    }

    public String getMemberName() {
        return MemberName;
    }

    public void setMemberName(String memberName) {
        MemberName = memberName;
    }
}
