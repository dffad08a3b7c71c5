/*
 * Bundles the three parts of a request that creates a thread and sends a message in it:
 * thread-and-members data, the message details, and a thumbnail model nested in
 * UpdateChatThreadModel. It implements Cloneable so that clone() can copy the bundle.
 */
package com.galnelia.bizchat.chatbackend.model;

import com.galnelia.bizchat.chatbackend.entities.UpdateChatThreadModel;

public class AddThreadAndSendMessageRequest implements Cloneable {

    //Thread and chat thread member model
    public AddChatThreadAndMembers AddChatThreadAndMembers;

    //Send message model
    public AddSendMessageDetailModel AddSendMessageDetailModel;

    //Thumbnail add and update model
    public UpdateChatThreadModel.ThumbnailAddAndUpdateModel ThumbnailAddAndUpdateModel;


    public AddThreadAndSendMessageRequest() {
    }

    public AddChatThreadAndMembers getAddChatThreadAndMembers() {
        return AddChatThreadAndMembers;
    }

    public void setAddChatThreadAndMembers(AddChatThreadAndMembers addChatThreadAndMembers) {
        AddChatThreadAndMembers = addChatThreadAndMembers;
    }


    public com.galnelia.bizchat.chatbackend.model.AddSendMessageDetailModel getAddSendMessageDetailModel() {
        return AddSendMessageDetailModel;
    }

    public void setAddSendMessageDetailModel(com.galnelia.bizchat.chatbackend.model.AddSendMessageDetailModel addSendMessageDetailModel) {
        AddSendMessageDetailModel = addSendMessageDetailModel;
    }

    public UpdateChatThreadModel.ThumbnailAddAndUpdateModel getThumbnailAddAndUpdateModel() {
        return ThumbnailAddAndUpdateModel;
    }

    public void setThumbnailAddAndUpdateModel(UpdateChatThreadModel.ThumbnailAddAndUpdateModel thumbnailAddAndUpdateModel) {
        ThumbnailAddAndUpdateModel = thumbnailAddAndUpdateModel;
    }


    /**
     * Object.clone copies fields one by one, so the copy shares the same three nested objects with
     * the original and a change to a nested object shows in both; implementing Cloneable keeps
     * super.clone() from throwing, and as a protected method it is callable only from this package
     * or subclasses.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
