package com.galnelia.bizchat.chatbackend.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.galnelia.bizchat.chatbackend.entities.ChatThumbnail;
import com.pelnevio.platform.db.DatabaseOps;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Local SQLite access for the ChatThumbnail table: one row per chat attachment, owned by its
 * message (OwnerEntityId = ChatMessageId) within a thread. Media are audio, video, image and gif
 * attachments (MediaType 1, 2, 3, 8); every other type is a document.
 */
public class ChatThumbnailData extends BaseData<ChatThumbnail> {

    private static final String MEDIA_TYPES = "(1, 2, 3, 8)";

    @Override
    public BaseEntity createEntity() {
        return new ChatThumbnail();
    }

    /**
     * Every attachment of the thread with its type and file name, newest first.
     */
    public List<ChatThumbnail> getChatAttachmentShortDetail(String threadId) throws EwpException {
        return getThumbnailList("SELECT * FROM ChatThumbnail WHERE ChatThreadId = ? COLLATE NOCASE ORDER BY CreatedDate DESC", threadId);
    }

    public List<ChatThumbnail> getChatThumbnailListForMedia(String threadId) throws EwpException {
        return getThumbnailList("SELECT * FROM ChatThumbnail WHERE ChatThreadId = ? COLLATE NOCASE AND MediaType IN " + MEDIA_TYPES + " ORDER BY CreatedDate DESC", threadId);
    }

    public List<ChatThumbnail> getChatThumbnailListForDocs(String threadId) throws EwpException {
        return getThumbnailList("SELECT * FROM ChatThumbnail WHERE ChatThreadId = ? COLLATE NOCASE AND MediaType NOT IN " + MEDIA_TYPES + " ORDER BY CreatedDate DESC", threadId);
    }

    /**
     * The attachment of a message, or null when the message has none.
     */
    public ChatThumbnail getThumbnailOfMessage(String chatMessageId) throws EwpException {
        List<ChatThumbnail> thumbnails = getThumbnailList("SELECT * FROM ChatThumbnail WHERE OwnerEntityId = ? COLLATE NOCASE", chatMessageId);
        return thumbnails.isEmpty() ? null : thumbnails.get(0);
    }

    /**
     * The document behind a thumbnail, or null when the thumbnail is not stored.
     */
    public String getDocumentIdFromThumbNailId(String thumbnailId) throws EwpException {
        return getFirstValue("SELECT DocumentId FROM ChatThumbnail WHERE ThumbnailId = ? COLLATE NOCASE", thumbnailId);
    }

    /**
     * The stored size in KB of a message's attachment, or null when it has none.
     */
    public String getFileSize(String chatMessageId) throws EwpException {
        return getFirstValue("SELECT FileSizeinKB FROM ChatThumbnail WHERE OwnerEntityId = ? COLLATE NOCASE", chatMessageId);
    }

    /**
     * Stores an attachment row. Values are kept as given, numbers as text. The tenant comes from
     * the session, and the creator is also the modifier.
     */
    public void insertIntoChatThumbnail(String thumbnailId, String ownerEntityId, String threadId, String fileName, String fileExtension,
                                        String fileSizeInKB, String height, String width, String duration, String documentFileName,
                                        String mediaType, String createdDate, String createdBy, String documentId) {
        ContentValues values = thumbnailValues(thumbnailId, fileName, fileExtension, fileSizeInKB, height, width, duration,
                documentFileName, mediaType, createdDate, createdBy, documentId);
        values.put("OwnerEntityId", ownerEntityId);
        values.put("ChatThreadId", threadId);
        values.put("TenantId", EwpSession.getSharedInstance().getStringTenantId());
        values.put("CreatedBy", createdBy);
        values.put("CreatedDate", createdDate);
        super.insert("ChatThumbnail", values);
    }

    /**
     * Replaces the attachment of a message with what the server stored (its thumbnail id, file
     * and size), or adds the row when the message had none yet.
     */
    public void updateThumbnailInfo(String thumbnailId, String fileName, String fileExtension, String fileSizeInKB, String height,
                                    String width, String duration, String documentFileName, String mediaType, String ownerEntityId,
                                    String threadId, String modifiedDate, String modifiedBy, String documentId) {
        ContentValues values = thumbnailValues(thumbnailId, fileName, fileExtension, fileSizeInKB, height, width, duration,
                documentFileName, mediaType, modifiedDate, modifiedBy, documentId);
        if (super.update("ChatThumbnail", values, "OwnerEntityId = ? COLLATE NOCASE", new String[]{ownerEntityId}) == 0) {
            insertIntoChatThumbnail(thumbnailId, ownerEntityId, threadId, fileName, fileExtension, fileSizeInKB, height, width,
                    duration, documentFileName, mediaType, modifiedDate, modifiedBy, documentId);
        }
    }

    private ContentValues thumbnailValues(String thumbnailId, String fileName, String fileExtension, String fileSizeInKB, String height,
                                          String width, String duration, String documentFileName, String mediaType, String modifiedDate,
                                          String modifiedBy, String documentId) {
        ContentValues values = new ContentValues();
        values.put("ThumbnailId", thumbnailId);
        values.put("FileName", fileName);
        values.put("FileExtension", fileExtension);
        values.put("FileSizeinKB", fileSizeInKB);
        values.put("Height", height);
        values.put("Width", width);
        values.put("Duration", duration);
        values.put("DocumentFileName", documentFileName);
        values.put("MediaType", mediaType);
        values.put("DocumentId", documentId);
        values.put("ModifiedBy", modifiedBy);
        values.put("ModifiedDate", modifiedDate);
        return values;
    }

    /**
     * Fills the attachment from a ChatThumbnail row (or the same columns of a join). Empty
     * columns keep the entity's defaults.
     */
    @Override
    public void setPropertiesFromResultSet(ChatThumbnail thumbnail, Cursor data) throws EwpException {
        super.setPropertiesFromResultSet(thumbnail, data);
        String value;
        if (!TextUtils.isEmpty(value = columnText(data, "ThumbnailId"))) thumbnail.setThumbnailId(value);
        if (!TextUtils.isEmpty(value = columnText(data, "OwnerEntityId"))) thumbnail.setOwnerEntityId(value);
        if (!TextUtils.isEmpty(value = columnText(data, "ChatThreadId"))) thumbnail.setChatThreadId(value);
        if (!TextUtils.isEmpty(value = columnText(data, "TenantId"))) thumbnail.setTenantId(value);
        if (!TextUtils.isEmpty(value = columnText(data, "FileName"))) thumbnail.setFileName(value);
        if (!TextUtils.isEmpty(value = columnText(data, "FileExtension"))) thumbnail.setFileExtension(value);
        if (!TextUtils.isEmpty(value = columnText(data, "FileSizeinKB"))) thumbnail.setFileSizeinKB(value);
        if (!TextUtils.isEmpty(value = columnText(data, "Height"))) thumbnail.setHeight(value);
        if (!TextUtils.isEmpty(value = columnText(data, "Width"))) thumbnail.setWidth(value);
        if (!TextUtils.isEmpty(value = columnText(data, "Duration"))) thumbnail.setDuration(Double.parseDouble(value));
        if (!TextUtils.isEmpty(value = columnText(data, "MediaType"))) thumbnail.setMediaType(Integer.parseInt(value));
        if (!TextUtils.isEmpty(value = columnText(data, "DocumentFileName"))) thumbnail.setDocumentFileName(value);
        if (!TextUtils.isEmpty(value = columnText(data, "DocumentId"))) thumbnail.setDocumentId(value);
    }

    private List<ChatThumbnail> getThumbnailList(String sql, String... args) throws EwpException {
        List<ChatThumbnail> thumbnails = new ArrayList<>();
        try (Cursor cursor = DatabaseOps.defaultDatabase().executeQuery(sql, args)) {
            while (cursor.moveToNext()) {
                ChatThumbnail thumbnail = new ChatThumbnail();
                setPropertiesFromResultSet(thumbnail, cursor);
                thumbnails.add(thumbnail);
            }
        }
        return thumbnails;
    }

    private String getFirstValue(String sql, String... args) {
        try (Cursor cursor = DatabaseOps.defaultDatabase().executeQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
