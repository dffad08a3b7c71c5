/*
 * Wraps one ChatThumbnailData instance and forwards each insert, update and list query to it
 * unchanged, so the service adds no checks or conversion of its own. getDataClass hands that same
 * instance to the BaseDataService base class, so the base and the forwarding methods work on one
 * data object.
 */
package com.galnelia.bizchat.chatbackend.dataservice;

import com.galnelia.bizchat.chatbackend.data.ChatThumbnailData;
import com.galnelia.bizchat.chatbackend.entities.ChatThumbnail;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseDataService;
import com.pelnevio.platform.exception.EwpException;

import java.util.List;

/**
 * Chat attachments of the local database, through ChatThumbnailData.
 */
public class ChatThumbnailDataService extends BaseDataService {
    /**
     * Created once per service instance and shared by getDataClass and every forwarding method.
     */
    ChatThumbnailData dataDelegate = new ChatThumbnailData();

    public ChatThumbnailDataService() {
        // The base class receives the service's name as a fixed string.
        super("ChatThumbnailDataService");
    }

    @Override
    public BaseData getDataClass() {
        return dataDelegate;
    }

    /**
     * Every value, including size, height, width, duration and dates, goes through as a string and
     * is not parsed or checked here; unlike the list queries, this method declares no
     * EwpException.
     */
    public void insertIntoChatThumbnail(String thumbnailId, String ownerEntityId, String threadId, String fileName, String fileExtension,
                                        String fileSizeInKB, String height, String width, String duration, String documentFileName,
                                        String mediaType, String createdDate, String createdBy, String documentId) {
        dataDelegate.insertIntoChatThumbnail(thumbnailId, ownerEntityId, threadId, fileName, fileExtension, fileSizeInKB, height, width,
                duration, documentFileName, mediaType, createdDate, createdBy, documentId);
    }

    /**
     * The argument order differs from the insert: here ownerEntityId and threadId come after
     * mediaType, not right after the thumbnail id, so callers must not reuse the insert's order.
     */
    public void updateThumbnailInfo(String thumbnailId, String fileName, String fileExtension, String fileSizeInKB, String height,
                                    String width, String duration, String documentFileName, String mediaType, String ownerEntityId,
                                    String threadId, String modifiedDate, String modifiedBy, String documentId) {
        dataDelegate.updateThumbnailInfo(thumbnailId, fileName, fileExtension, fileSizeInKB, height, width, duration,
                documentFileName, mediaType, ownerEntityId, threadId, modifiedDate, modifiedBy, documentId);
    }

    /**
     * Media and documents of one thread come from separate queries; an EwpException from the data
     * class reaches the caller.
     */
    public List<ChatThumbnail> getChatThumbnailListForMedia(String threadId) throws EwpException {
        return dataDelegate.getChatThumbnailListForMedia(threadId);
    }

    public List<ChatThumbnail> getChatThumbnailListForDocs(String threadId) throws EwpException {
        return dataDelegate.getChatThumbnailListForDocs(threadId);
    }
}
