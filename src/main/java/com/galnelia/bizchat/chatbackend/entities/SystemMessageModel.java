/*
 * Holds one system message's data as a plain mutable bean, where each field is read and written
 * through its own getter and setter with no validation, derived values or cross-field rules, so
 * any mix of values, nulls included, can be stored. Two fields nest types from elsewhere, a
 * MuteSetting.ChatResponseData and an UpdateChatThreadModel.ThumbnailAddAndUpdateModel. The room
 * response models in AddChatRoomAndMembers carry instances of this class, either as a list or as
 * single values.
 */
package com.galnelia.bizchat.chatbackend.entities;

import com.galnelia.bizchat.chatbackend.model.MuteSetting;

public class SystemMessageModel {
    /**
     * ChatMessageId, RoomId, ThreadName, SystemThreadName and OneToOne are public, so callers can
     * assign them directly as well as through the setters; both routes write the same field.
     */
    public String ChatMessageId;
    public String RoomId;
    public String ThreadName;
    private String DefaultThreadName;
    /**
     * CustomName and the other booleans start false, so an instance never given a value reports
     * false from isCustomName, isOneToOne and isRemoveXMPP.
     */
    private boolean CustomName;
    public String SystemThreadName;
    public boolean OneToOne;
    private boolean RemoveXMPP;
    private String SenderThumbnailUrl;
    private String SenderFullName;
    /**
     * Kept as raw text: nothing here parses or checks it, so malformed JSON is stored and returned
     * unchanged.
     */
    private String SystemMessageJson;
    private String SenderInitial;
    private String AdditionalInfo;
    /**
     * The setter stores the reference it is given, so later changes to that ChatResponseData
     * object show through the getter.
     */
    private MuteSetting.ChatResponseData ChatResponseDataModel;
    /**
     * Its type is a non-static inner class of UpdateChatThreadModel, so any value stored here was
     * created through an enclosing UpdateChatThreadModel object.
     */
    private UpdateChatThreadModel.ThumbnailAddAndUpdateModel ThumbnailAddAndUpdateModel;
    private String AddedBy;
    private String AddedByName;
    private String NewMmeberId;
    private String NewMmeberName;
    /**
     * No range check: any int is accepted, and an unset value reads as 0.
     */
    private int NewMmeberType;
    /**
     * SentDate and Time are plain strings with no format parsed or enforced, so callers must agree
     * on the text form themselves.
     */
    private String SentDate;
    private String Time;

    public String getChatMessageId() {
        return ChatMessageId;
    }

    public void setChatMessageId(String chatMessageId) {
        ChatMessageId = chatMessageId;
    }

    public String getSystemMessageJson() {
        return SystemMessageJson;
    }

    public void setSystemMessageJson(String systemMessageJson) {
        SystemMessageJson = systemMessageJson;
    }

    public String getAdditionalInfo() {
        return AdditionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        AdditionalInfo = additionalInfo;
    }

    public String getThreadName() {
        return ThreadName;
    }

    public void setThreadName(String threadName) {
        ThreadName = threadName;
    }

    public String getDefaultThreadName() {
        return DefaultThreadName;
    }

    public void setDefaultThreadName(String defaultThreadName) {
        DefaultThreadName = defaultThreadName;
    }

    public boolean isCustomName() {
        return CustomName;
    }

    public void setCustomName(boolean customName) {
        CustomName = customName;
    }

    public String getSystemThreadName() {
        return SystemThreadName;
    }

    public void setSystemThreadName(String systemThreadName) {
        SystemThreadName = systemThreadName;
    }

    public boolean isOneToOne() {
        return OneToOne;
    }

    public void setOneToOne(boolean oneToOne) {
        OneToOne = oneToOne;
    }

    public boolean isRemoveXMPP() {
        return RemoveXMPP;
    }

    public void setRemoveXMPP(boolean removeXMPP) {
        RemoveXMPP = removeXMPP;
    }

    public String getSenderThumbnailUrl() {
        return SenderThumbnailUrl;
    }

    public void setSenderThumbnailUrl(String senderThumbnailUrl) {
        SenderThumbnailUrl = senderThumbnailUrl;
    }

    public String getSenderFullName() {
        return SenderFullName;
    }

    public void setSenderFullName(String senderFullName) {
        SenderFullName = senderFullName;
    }

    public String getRoomId() {
        return RoomId;
    }

    public void setRoomId(String roomId) {
        RoomId = roomId;
    }

    public String getSenderInitial() {
        return SenderInitial;
    }

    public void setSenderInitial(String senderInitial) {
        SenderInitial = senderInitial;
    }

    public String getAddedBy() {
        return AddedBy;
    }

    public void setAddedBy(String addedBy) {
        AddedBy = addedBy;
    }

    public String getAddedByName() {
        return AddedByName;
    }

    public void setAddedByName(String addedByName) {
        AddedByName = addedByName;
    }

    public String getNewMmeberId() {
        return NewMmeberId;
    }

    public void setNewMmeberId(String newMmeberId) {
        NewMmeberId = newMmeberId;
    }

    public String getNewMmeberName() {
        return NewMmeberName;
    }

    public void setNewMmeberName(String newMmeberName) {
        NewMmeberName = newMmeberName;
    }

    public int getNewMmeberType() {
        return NewMmeberType;
    }

    public void setNewMmeberType(int newMmeberType) {
        NewMmeberType = newMmeberType;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public MuteSetting.ChatResponseData getChatResponseDataModel() {
        return ChatResponseDataModel;
    }

    public void setChatResponseDataModel(MuteSetting.ChatResponseData chatResponseDataModel) {
        ChatResponseDataModel = chatResponseDataModel;
    }

    public UpdateChatThreadModel.ThumbnailAddAndUpdateModel getThumbnailAddAndUpdateModel() {
        return ThumbnailAddAndUpdateModel;
    }

    public void setThumbnailAddAndUpdateModel(UpdateChatThreadModel.ThumbnailAddAndUpdateModel thumbnailAddAndUpdateModel) {
        ThumbnailAddAndUpdateModel = thumbnailAddAndUpdateModel;
    }

    public String getSentDate() {
        return SentDate;
    }

    public void setSentDate(String sentDate) {
        SentDate = sentDate;
    }
}
