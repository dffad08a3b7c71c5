/*
 * Pairs a parent message entity with the list of its reply messages and can load that list for a
 * given parent and thread through ChatMessageModelData.
 */
package com.galnelia.bizchat.chatbackend.model;

import com.galnelia.bizchat.chatbackend.data.ChatMessageModelData;
import com.galnelia.bizchat.chatbackend.entities.ChatParentMessage;
import com.pelnevio.platform.exception.EwpException;

import java.util.List;

public class ChatReplyMessageModel {
    public ChatParentMessage chatParentMessage;
    /**
     * Holds entities.ChatMessageModel objects, not the ChatMessageModel of this package; the full
     * name keeps the two apart.
     */
    private List<com.galnelia.bizchat.chatbackend.entities.ChatMessageModel> chatReplyMessageList;

    public ChatParentMessage getChatParentMessage() {
        return chatParentMessage;
    }

    public void setChatParentMessage(ChatParentMessage chatParentMessage) {
        this.chatParentMessage = chatParentMessage;
    }

    public List<com.galnelia.bizchat.chatbackend.entities.ChatMessageModel> getChatReplyMessageList() {
        return chatReplyMessageList;
    }

    public void setChatReplyMessageList(List<com.galnelia.bizchat.chatbackend.entities.ChatMessageModel> chatReplyMessageList) {
        this.chatReplyMessageList = chatReplyMessageList;
    }

    /**
     * Asks a new ChatMessageModelData for the reply details of the given parent message in the
     * given thread. It stores the list on this instance and also on a new ChatReplyMessageModel,
     * which it returns; that model's chatParentMessage stays null, so a caller who needs the
     * parent must set it. Any EwpException from the data call passes straight out.
     */
    public ChatReplyMessageModel fetchReplyModel(String parentMessageId, String chatThreadId) throws EwpException {

        ChatReplyMessageModel replyModel = new ChatReplyMessageModel();

        ChatMessageModelData chatModel = new ChatMessageModelData();
        this.chatReplyMessageList = chatModel.getChatReplyMessageDetails(parentMessageId, chatThreadId);
        replyModel.setChatReplyMessageList(chatReplyMessageList);

        return replyModel;
    }
}
