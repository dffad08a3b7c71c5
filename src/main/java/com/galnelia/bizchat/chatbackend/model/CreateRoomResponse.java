/*
 * Holds the result of creating a chat room: room id, name, description, privacy and system-defined
 * flags, owner id, member list, linked thread and thread-member ids, default-entity-room flag,
 * system message details, and source entity id and type. Every method just reads or writes one
 * field. Several fields are also public, so they can be reached either way. The list setters store
 * the given list reference itself, so later changes to that list show through the getters.
 */
package com.galnelia.bizchat.chatbackend.model;

import com.galnelia.bizchat.chatbackend.entities.SystemMessageModel;

import java.util.List;

public class CreateRoomResponse {

    public String getRoomId() {
        return RoomId;
    }

    public void setRoomId(String roomId) {
        RoomId = roomId;
    }

    public String RoomId;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String Name;

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String Description;

    public boolean isPrivate() {
        return Private;
    }

    public void setPrivate(boolean aPrivate) {
        Private = aPrivate;
    }

    public boolean Private;

    public boolean isSystemDefined() {
        return SystemDefined;
    }

    public void setSystemDefined(boolean systemDefined) {
        SystemDefined = systemDefined;
    }

    private boolean SystemDefined;

    public String getOwnerUserId() {
        return OwnerUserId;
    }

    public void setOwnerUserId(String ownerUserId) {
        OwnerUserId = ownerUserId;
    }

    private String OwnerUserId;

    public List<AddRoomMember> getRoomMembers() {
        return RoomMembers;
    }

    public void setRoomMembers(List<AddRoomMember> roomMembers) {
        RoomMembers = roomMembers;
    }

    /**
     * Null until setRoomMembers is called, so callers must check it before iterating.
     */
    private List<AddRoomMember> RoomMembers;

    public String getChatThreadId() {
        return ChatThreadId;
    }

    public void setChatThreadId(String chatThreadId) {
        ChatThreadId = chatThreadId;
    }

    public String ChatThreadId;

    public String getChatThreadMemberId() {
        return ChatThreadMemberId;
    }

    public void setChatThreadMemberId(String chatThreadMemberId) {
        ChatThreadMemberId = chatThreadMemberId;
    }

    public String ChatThreadMemberId;

    public boolean isDefaultEntityRoom() {
        return DefaultEntityRoom;
    }

    public void setDefaultEntityRoom(boolean defaultEntityRoom) {
        DefaultEntityRoom = defaultEntityRoom;
    }

    private boolean DefaultEntityRoom;

    public List<SystemMessageModel> getSystemMessageDetails() {
        return SystemMessageDetails;
    }

    public void setSystemMessageDetails(List<SystemMessageModel> systemMessageDetails) {
        SystemMessageDetails = systemMessageDetails;
    }

    /**
     * Null until set, like RoomMembers.
     */
    private List<SystemMessageModel> SystemMessageDetails;
    public String getSourceEntityId() {
        return SourceEntityId;
    }

    public void setSourceEntityId(String sourceEntityId) {
        SourceEntityId = sourceEntityId;
    }

    public String SourceEntityId;

    public int getSourceEntityType() {
        return SourceEntityType;
    }

    public void setSourceEntityType(int sourceEntityType) {
        SourceEntityType = sourceEntityType;
    }

    /**
     * An int here, while the thread summary model keeps sourceEntityType as text.
     */
    public int SourceEntityType;
}
