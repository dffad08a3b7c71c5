/*
 * Bundles the reply to a create-thread-and-send request: the sent-message result, the thread and
 * members details, a thumbnail model nested in UpdateChatThreadModel, and the requested thread id.
 * The first three are private and reached only through getters and setters, while
 * RequestedThreadId is public as well.
 */
package com.galnelia.bizchat.chatbackend.model;

import com.galnelia.bizchat.chatbackend.entities.UpdateChatThreadModel;

public class AddThreadAndSendMessageResponse {

    //AddSentMessageResponseModel
    private AddSentMessageResponseModel AddSentMessageResponseModel;

    //Chat thread and members details
    private ChatThreadAndMembersDetails ChatThreadAndMembersDetails;

    //Thumbnail add and update model
    private UpdateChatThreadModel.ThumbnailAddAndUpdateModel ThumbnailAddAndUpdateModel;

    //Requested Id
    public String RequestedThreadId;


    /**
     * Every part starts null; nothing here checks RequestedThreadId against the thread held in
     * ChatThreadAndMembersDetails.
     */
    public AddThreadAndSendMessageResponse() {
    }

    public com.galnelia.bizchat.chatbackend.model.AddSentMessageResponseModel getAddSentMessageResponseModel() {
        return AddSentMessageResponseModel;
    }

    public void setAddSentMessageResponseModel(com.galnelia.bizchat.chatbackend.model.AddSentMessageResponseModel addSentMessageResponseModel) {
        AddSentMessageResponseModel = addSentMessageResponseModel;
    }

    public com.galnelia.bizchat.chatbackend.model.ChatThreadAndMembersDetails getChatThreadAndMembersDetails() {
        return ChatThreadAndMembersDetails;
    }

    public void setChatThreadAndMembersDetails(com.galnelia.bizchat.chatbackend.model.ChatThreadAndMembersDetails chatThreadAndMembersDetails) {
        ChatThreadAndMembersDetails = chatThreadAndMembersDetails;
    }


    public String getRequestedThreadId() {
        return RequestedThreadId;
    }

    public void setRequestedThreadId(String requestedThreadId) {
        RequestedThreadId = requestedThreadId;
    }


    public UpdateChatThreadModel.ThumbnailAddAndUpdateModel getThumbnailAddAndUpdateModel() {
        return ThumbnailAddAndUpdateModel;
    }

    public void setThumbnailAddAndUpdateModel(UpdateChatThreadModel.ThumbnailAddAndUpdateModel thumbnailAddAndUpdateModel) {
        ThumbnailAddAndUpdateModel = thumbnailAddAndUpdateModel;
    }
}
