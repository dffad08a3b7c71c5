/*
 * Groups a thread id and thread member id, a list of participant ids, system message details typed
 * by ChatThreadAndMembersDetails, per-member room details and a thumbnail detail model. Every
 * field is public and also exposed through a getter and setter, with no checks or derived values.
 * Lists are stored by reference, exactly as given.
 */
package com.galnelia.bizchat.chatbackend.model;

import java.util.List;

public class AddRoomMembersResponseModel {

    public String ChatTheradId;
    public String ChatThreadMemberId;
    public List<String> ParticipentIdList;
    /**
     * The element type is a nested type of ChatThreadAndMembersDetails rather than
     * SystemMessageModel, so these entries differ in type from those in the room result models.
     */
    public List<ChatThreadAndMembersDetails.SystemMessageDetails> SystemMessageDetails;
    public List<ChatRoomMemberDetails> ChatRoomMemberDetails;
    /**
     * The field and its type share the name ThumbnailDetailModel; in the accessor signatures
     * below, the name is used as the type.
     */
    public ThumbnailDetailModel ThumbnailDetailModel;

    public List<ChatThreadAndMembersDetails.SystemMessageDetails> getSystemMessageDetails() {
        return SystemMessageDetails;
    }

    public void setSystemMessageDetails(List<ChatThreadAndMembersDetails.SystemMessageDetails> systemMessageDetails) {
        SystemMessageDetails = systemMessageDetails;
    }

    public List<ChatRoomMemberDetails> getChatRoomMemberDetails() {
        return ChatRoomMemberDetails;
    }

    public void setChatRoomMemberDetails(List<ChatRoomMemberDetails> chatRoomMemberDetails) {
        ChatRoomMemberDetails = chatRoomMemberDetails;
    }

    public List<String> getParticipentIdList() {
        return ParticipentIdList;
    }

    public void setParticipentIdList(List<String> participentIdList) {
        ParticipentIdList = participentIdList;
    }

    public String getChatThreadMemberId() {
        return ChatThreadMemberId;
    }

    public void setChatThreadMemberId(String chatThreadMemberId) {
        ChatThreadMemberId = chatThreadMemberId;
    }

    public String getChatTheradId() {
        return ChatTheradId;
    }

    public void setChatTheradId(String chatTheradId) {
        ChatTheradId = chatTheradId;
    }

    public ThumbnailDetailModel getThumbnailDetailModel() {
        return ThumbnailDetailModel;
    }

    public void setThumbnailDetailModel(ThumbnailDetailModel thumbnailDetailModel) {
        ThumbnailDetailModel = thumbnailDetailModel;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing AddRoomMembersResponseModel, as
     * in response.new ChatRoomMemberDetails().
     */
    public class ChatRoomMemberDetails {

        public String RoomId;
        public String ChatRoomMemberId;
        /**
         * MemberType is a raw int with no check against ReceiverType; unset, it reads as 0.
         */
        public int MemberType;
        public String MemberId;

        public String getMemberId() {
            return MemberId;
        }

        public void setMemberId(String memberId) {
            MemberId = memberId;
        }

        public String getChatRoomMemberId() {
            return ChatRoomMemberId;
        }

        public void setChatRoomMemberId(String chatRoomMemberId) {
            ChatRoomMemberId = chatRoomMemberId;
        }

        public String getRoomId() {
            return RoomId;
        }

        public void setRoomId(String roomId) {
            RoomId = roomId;
        }

        public int getMemberType() {
            return MemberType;
        }

        public void setMemberType(int memberType) {
            MemberType = memberType;
        }
    }
}
