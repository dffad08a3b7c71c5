/*
 * Groups a room's name, description, privacy flag, member list, owner and thread ids, and gives
 * each instance a random UUID transaction id. Three inner subclasses reuse these fields for an
 * owner update and for create and update results. Each subclass inherits all base fields and adds
 * its own, so a result object carries both the inherited RoomName or RoomMemberList and its own
 * separate Name or member list. The subclasses are non-static inner classes, so building one needs
 * an existing AddChatRoomAndMembers as the enclosing instance.
 */
package com.galnelia.bizchat.chatbackend.model;

import com.galnelia.bizchat.chatbackend.chatenum.ReceiverType;
import com.galnelia.bizchat.chatbackend.entities.SystemMessageModel;
import com.galnelia.bizchat.chatbackend.entities.UpdateChatThreadModel;

import java.util.List;
import java.util.UUID;

public class AddChatRoomAndMembers {
    public String RoomName;
    public String RoomDescription;
    public boolean PrivateRoom;
    /**
     * The setter stores the caller's list by reference, so later edits to that list show in
     * getRoomMemberList; its AddRoomMember elements compare equal by MemberId alone.
     */
    public List<AddRoomMember> RoomMemberList;
    public String DeviceId;
    private String RoomId;
    private String ChatThreadId;
    private String ChatThreadMemberId;
    /**
     * Subclass instances also run this initialiser for their base part, so every object, base or
     * subclass, gets its own random id.
     */
    private String SyncTransactionId = String.valueOf(UUID.randomUUID());
    /**
     * Its type is UpdateChatThreadModel's inner thumbnail class, so a value here must be built
     * from an UpdateChatThreadModel instance.
     */
    private UpdateChatThreadModel.ThumbnailAddAndUpdateModel ThumbnailAddAndUpdateModel;

    public String getRoomName() {
        return RoomName;
    }

    public void setRoomName(String roomName) {
        RoomName = roomName;
    }

    public String getRoomDescription() {
        return RoomDescription;
    }

    public void setRoomDescription(String roomDescription) {
        RoomDescription = roomDescription;
    }

    public boolean isPrivateRoom() {
        return PrivateRoom;
    }

    public void setPrivateRoom(boolean privateRoom) {
        PrivateRoom = privateRoom;
    }

    public List<AddRoomMember> getRoomMemberList() {
        return RoomMemberList;
    }

    public void setRoomMemberList(List<AddRoomMember> roomMemberList) {
        RoomMemberList = roomMemberList;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getRoomId() {
        return RoomId;
    }

    public void setRoomId(String roomId) {
        RoomId = roomId;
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

    /**
     * Starts null, and no rule here links it to the Owner flag on the AddRoomMember entries in
     * RoomMemberList.
     */
    private String OwnerUserId;

    public String getOwnerUserId() {
        return OwnerUserId;
    }

    public void setOwnerUserId(String ownerUserId) {
        OwnerUserId = ownerUserId;
    }

    public UpdateChatThreadModel.ThumbnailAddAndUpdateModel getThumbnailAddAndUpdateModel() {
        return ThumbnailAddAndUpdateModel;
    }

    public void setThumbnailAddAndUpdateModel(UpdateChatThreadModel.ThumbnailAddAndUpdateModel thumbnailAddAndUpdateModel) {
        ThumbnailAddAndUpdateModel = thumbnailAddAndUpdateModel;
    }

    /**
     * Being both a subclass and a non-static inner class, each instance has its own inherited room
     * fields plus a separate reference to the enclosing object; the inherited getters read the
     * instance's own fields, not the enclosing object's.
     */
    public class UpdateChatRoomModel extends AddChatRoomAndMembers {
        public String OwnerMemberId;
        private int OwnerMemberType = ReceiverType.INTERNALUSER.getId(); // owner type is Internal user

        public String getOwnerMemberId() {
            return OwnerMemberId;
        }

        public void setOwnerMemberId(String ownerMemberId) {
            OwnerMemberId = ownerMemberId;
        }

        public int getOwnerMemberType() {
            return OwnerMemberType;
        }

        /**
         * Any int is accepted here and overwrites the ReceiverType default set at construction.
         */
        public void setOwnerMemberType(int ownerMemberType) {
            OwnerMemberType = ownerMemberType;
        }

    }

    /**
     * Its Name, Description, Private and RoomMembers are fields of its own, separate from the
     * inherited RoomName, RoomDescription, PrivateRoom and RoomMemberList, so filling one set
     * leaves the other at its defaults.
     */
    public class CreateRoomResponseModel extends AddChatRoomAndMembers {

        /**
         * Name starts as an empty string while Description starts null, so getName returns
         * non-null until something sets it to null.
         */
        public String Name = "";
        public String Description;
        public boolean Private;
        private boolean SystemDefined;
        private boolean DefaultEntityRoom;
        public List<AddRoomMember> RoomMembers;
        /**
         * Null until set; the setter keeps the caller's list by reference.
         */
        private List<SystemMessageModel> SystemMessageDetails;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }

        public boolean isPrivate() {
            return Private;
        }

        public void setPrivate(boolean aPrivate) {
            Private = aPrivate;
        }

        public boolean isSystemDefined() {
            return SystemDefined;
        }

        public void setSystemDefined(boolean systemDefined) {
            SystemDefined = systemDefined;
        }

        public boolean isDefaultEntityRoom() {
            return DefaultEntityRoom;
        }

        public void setDefaultEntityRoom(boolean defaultEntityRoom) {
            DefaultEntityRoom = defaultEntityRoom;
        }

        public List<AddRoomMember> getRoomMembers() {
            return RoomMembers;
        }

        public void setRoomMembers(List<AddRoomMember> roomMembers) {
            RoomMembers = roomMembers;
        }

        public List<SystemMessageModel> getSystemMessageDetails() {
            return SystemMessageDetails;
        }

        public void setSystemMessageDetails(List<SystemMessageModel> systemMessageDetails) {
            SystemMessageDetails = systemMessageDetails;
        }
    }

    /**
     * Like CreateRoomResponseModel it declares its own Name, Description and Private beside the
     * inherited room fields, but its member list is named ChatRoomMember and system messages come
     * as two single models rather than a list.
     */
    public class UpdateRoomResponseModel extends AddChatRoomAndMembers {
        /**
         * Unlike CreateRoomResponseModel.Name, this Name has no initial value and reads null until
         * set.
         */
        public String Name;
        public String Description;
        public boolean Private;
        private boolean SystemDefined;
        private boolean DefaultEntityRoom;
        public List<AddRoomMember> ChatRoomMember;
        private SystemMessageModel RoomUpdateSystemMessageModel;
        private SystemMessageModel OwnerChangeSystemMessageModel;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }

        public boolean isPrivate() {
            return Private;
        }

        public void setPrivate(boolean aPrivate) {
            Private = aPrivate;
        }

        public boolean isSystemDefined() {
            return SystemDefined;
        }

        public void setSystemDefined(boolean systemDefined) {
            SystemDefined = systemDefined;
        }

        public boolean isDefaultEntityRoom() {
            return DefaultEntityRoom;
        }

        public void setDefaultEntityRoom(boolean defaultEntityRoom) {
            DefaultEntityRoom = defaultEntityRoom;
        }

        public List<AddRoomMember> getChatRoomMember() {
            return ChatRoomMember;
        }

        public void setChatRoomMember(List<AddRoomMember> chatRoomMember) {
            ChatRoomMember = chatRoomMember;
        }

        public SystemMessageModel getRoomUpdateSystemMessageModel() {
            return RoomUpdateSystemMessageModel;
        }

        public void setRoomUpdateSystemMessageModel(SystemMessageModel roomUpdateSystemMessageModel) {
            RoomUpdateSystemMessageModel = roomUpdateSystemMessageModel;
        }

        public SystemMessageModel getOwnerChangeSystemMessageModel() {
            return OwnerChangeSystemMessageModel;
        }

        public void setOwnerChangeSystemMessageModel(SystemMessageModel ownerChangeSystemMessageModel) {
            OwnerChangeSystemMessageModel = ownerChangeSystemMessageModel;
        }
    }


}
