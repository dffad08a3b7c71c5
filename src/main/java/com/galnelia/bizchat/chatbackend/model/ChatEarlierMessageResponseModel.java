/*
 * Holds the response for loading earlier messages: a list of ChatMessageModel entries, a list of
 * EalierMessageModel entries and an EarlierMsgCount. The two lists are private and null until set,
 * while the count is public and starts at 0.
 */
package com.galnelia.bizchat.chatbackend.model;

import java.util.List;

public class ChatEarlierMessageResponseModel {

    private List<ChatMessageModel> ChatMessageModels;
    private List<EalierMessageModel>LoadEalierMessageModelList;
    /**
     * Stored as given; nothing here derives it from either list's size, so it can differ from
     * them.
     */
    public int EarlierMsgCount;

    public ChatEarlierMessageResponseModel() {
    }

    public List<ChatMessageModel> getChatMessageModels() {
        return ChatMessageModels;
    }

    public void setChatMessageModels(List<ChatMessageModel> chatMessageModels) {
        ChatMessageModels = chatMessageModels;
    }
    public List<EalierMessageModel> getLoadEalierMessageModelList() {
        return LoadEalierMessageModelList;
    }

    public void setLoadEalierMessageModelList(List<EalierMessageModel> loadEalierMessageModelList) {
        LoadEalierMessageModelList = loadEalierMessageModelList;
    }

    public int getEarlierMsgCount() {
        return EarlierMsgCount;
    }

    public void setEarlierMsgCount(int earlierMsgCount) {
        this.EarlierMsgCount = earlierMsgCount;
    }
}
