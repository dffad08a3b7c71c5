/*
 * Holds one room member entry, with a member type defaulting to ReceiverType.CHATROOM's id and a
 * fresh random transaction id per instance. Equality and hashing depend only on MemberId.
 * Hash-based collections and List.contains or remove therefore treat entries for the same member
 * as one, whatever their room, type or owner flag.
 */
package com.galnelia.bizchat.chatbackend.model;

import com.galnelia.bizchat.chatbackend.chatenum.ReceiverType;

import java.util.UUID;

public class AddRoomMember {
    public String RoomId;
    public String MemberId;
    public int MemberType = ReceiverType.CHATROOM.getId();
    public String RoomMemberId;
    public String DeviceId;
    public boolean Owner;
    public String SyncTransactionId = String.valueOf(UUID.randomUUID());

    public String getRoomId() {
        return RoomId;
    }

    public void setRoomId(String roomId) {
        RoomId = roomId;
    }

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String memberId) {
        MemberId = memberId;
    }

    public int getMemberType() {
        return MemberType;
    }

    public void setMemberType(int memberType) {
        MemberType = memberType;
    }

    public String getRoomMemberId() {
        return RoomMemberId;
    }

    public void setRoomMemberId(String roomMemberId) {
        RoomMemberId = roomMemberId;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public boolean isOwner() {
        return Owner;
    }

    public void setOwner(boolean owner) {
        Owner = owner;
    }

    public String getSyncTransactionId() {
        return SyncTransactionId;
    }

    public void setSyncTransactionId(String syncTransactionId) {
        SyncTransactionId = syncTransactionId;
    }

    /**
     * Returns false for null or non-AddRoomMember arguments, since instanceof is false for null.
     * Otherwise only MemberId is compared, so entries for member "m1" in rooms "r1" and "r2" are
     * equal. The receiver's MemberId must be non-null, while a null MemberId on the argument just
     * gives false.
     */
    @Override
    public boolean equals(Object o) {

        if (!(o instanceof AddRoomMember))
            return false;

        AddRoomMember addRoomMember = (AddRoomMember) o;

        return MemberId.equals(addRoomMember.getMemberId());
    }

    /**
     * Matches equals: equal MemberIds give equal hashes, and a null MemberId hashes to 0.
     */
    @Override
    public int hashCode() {
        return MemberId == null ? 0 : MemberId.hashCode();
    }
}
