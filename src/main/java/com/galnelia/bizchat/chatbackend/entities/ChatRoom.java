package com.galnelia.bizchat.chatbackend.entities;

import com.pelnevio.platform.entity.BaseEntity;

/**
 * Chat room entity registered under the name "ChatRoom": a row of the ChatRoom table with the
 * room's group thumbnail. The room received from the server
 * (ChatThreadAndRoomAndRoomMemberDetail.ChatRoom) extends it with its JSON fields, whose getters
 * take the place of these; the fields here are therefore named in lower case, so that Gson sees
 * no field twice.
 */
public class ChatRoom extends BaseEntity {

    private static String ChatRoom_Entity_Name = "ChatRoom";
    private String chatRoomId;
    private String name;
    private String description;
    private boolean privateRoom;
    private String ownerUserId;
    private boolean systemDefined;
    private String thumbnailId;
    private String fileName;

    public ChatRoom() {
        super(ChatRoom_Entity_Name);
    }

    public static ChatRoom createEntity() {
        return new ChatRoom();
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isPrivate() {
        return privateRoom;
    }

    public void setPrivate(boolean aPrivate) {
        privateRoom = aPrivate;
    }

    public String getOwnerUserId() {
        return ownerUserId;
    }

    public void setOwnerUserId(String ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    public boolean isSystemDefined() {
        return systemDefined;
    }

    public void setSystemDefined(boolean systemDefined) {
        this.systemDefined = systemDefined;
    }

    public String getThumbnailId() {
        return thumbnailId;
    }

    public void setThumbnailId(String thumbnailId) {
        this.thumbnailId = thumbnailId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
