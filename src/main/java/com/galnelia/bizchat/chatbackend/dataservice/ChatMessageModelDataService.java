/*
 * Read-only pass-through for chat message lookups: given a message id, with or without an
 * attachment id, it asks its ChatMessageModelData delegate for thumbnail details or the message
 * status and returns the result unchanged. The same delegate is what getDataClass hands the base
 * class.
 */
package com.galnelia.bizchat.chatbackend.dataservice;

import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageStatus;
import com.galnelia.bizchat.chatbackend.data.ChatMessageModelData;
import com.galnelia.bizchat.chatbackend.entities.ChatThumbnail;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseDataService;
import com.pelnevio.platform.exception.EwpException;

public class ChatMessageModelDataService extends BaseDataService {
    ChatMessageModelData dataDelegate = new ChatMessageModelData();

    public ChatMessageModelDataService() {
        super("ChatMessageModelDataService");
    }

    @Override
    public BaseData getDataClass() {
        return dataDelegate;
    }

    public ChatThumbnail getChatThumbnailAttachmentDetails(String chatMessageId, String attachmentId)throws  EwpException{
        return dataDelegate.getChatThumbnailAttachmentDetails(chatMessageId, attachmentId);
    }

    public ChatMessageStatus getChatMessageStatus(String chatMessageId)throws EwpException{
        return dataDelegate.getChatMessageStatus(chatMessageId);
    }
}
