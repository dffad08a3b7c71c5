/*
 * A mutable holder for one chat attachment's message details, kept as public fields with plain
 * getters and setters. UploadAttachmentService reads these values and sends them as request
 * headers on a chat upload. Nearly every value is a String and is sent as written. The thread
 * type, shared flag and date flag are typed values.
 */
package com.pelnevio.platform.commons;

import com.pelnevio.platform.utils.enums.ChatThreadType;

public class TempAttachmentModel{

    /**
     * Sent as written in the "ThumbnailFileSizeInKB" header of a per-field chat upload.
     */
    public String getThumbnailFileSizeInKB() {
        return ThumbnailFileSizeInKB;
    }

    public void setThumbnailFileSizeInKB(String thumbnailFileSizeInKB) {
        ThumbnailFileSizeInKB = thumbnailFileSizeInKB;
    }

    public String ThumbnailFileSizeInKB;

    public String getAttachmentPath() {
        return attachmentPath;
    }

    public void setAttachmentPath(String attachmentPath) {
        this.attachmentPath = attachmentPath;
    }

    public String attachmentPath;

    /**
     * The upload service sends this in a header named "SendDate", not "SentDate".
     */
    public String getSentDate() {
        return SentDate;
    }

    public void setSentDate(String sentDate) {
        SentDate = sentDate;
    }

    public String SentDate;
    public String getMessageType() {
        return MessageType;
    }

    public void setMessageType(String messageType) {
        MessageType = messageType;
    }

    public String MessageType;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String Message;

    public String getThreadId() {
        return ThreadId;
    }

    public void setThreadId(String threadId) {
        ThreadId = threadId;
    }

    public String ThreadId;

    public String getSender() {
        return Sender;
    }

    public void setSender(String sender) {
        Sender = sender;
    }

    public String Sender;

    public String getChatMessageId() {
        return ChatMessageId;
    }

    public void setChatMessageId(String chatMessageId) {
        ChatMessageId = chatMessageId;
    }

    public String ChatMessageId;

    public String getChatMessageReceiverId() {
        return ChatMessageReceiverId;
    }

    public void setChatMessageReceiverId(String chatMessageReceiverId) {
        ChatMessageReceiverId = chatMessageReceiverId;
    }

    public String ChatMessageReceiverId;

    public String getIsSenderInternal() {
        return IsSenderInternal;
    }

    public void setIsSenderInternal(String isSenderInternal) {
        IsSenderInternal = isSenderInternal;
    }

    public String IsSenderInternal;

    public String getThumbnailId() {
        return ThumbnailId;
    }

    public void setThumbnailId(String thumbnailId) {
        ThumbnailId = thumbnailId;
    }

    public String ThumbnailId;

    public String getDocumentId() {
        return DocumentId;
    }

    public void setDocumentId(String documentId) {
        DocumentId = documentId;
    }

    public String DocumentId;

    /**
     * Height and Width are sent both as the requested thumbnail size and as the Height and Width
     * headers. When no model is passed, the upload uses "300" by "300" instead.
     */
    public String getHeight() {
        return Height;
    }

    public void setHeight(String height) {
        Height = height;
    }

    public String Height;

    public String getWidth() {
        return Width;
    }

    public void setWidth(String width) {
        Width = width;
    }

    public String Width;

    /**
     * The upload service uses this as the file name for the FileName header, the DocumentFileName
     * header and the multipart filename. It reads FileName only for a log line.
     */
    public String getDocumentFileName() {
        return DocumentFileName;
    }

    public void setDocumentFileName(String documentFileName) {
        DocumentFileName = documentFileName;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String DocumentFileName;
    public String FileName;
    /**
     * Defaults to ADHOC and is sent as its numeric id. A chat upload calls getId() on it, so it
     * must not be set to null.
     */
    public ChatThreadType ThreadType=ChatThreadType.ADHOC;

    // Shared file variable
    public boolean IsShared;
    public String SharedThumbnailId;
    public boolean HasNTPDate;

    public ChatThreadType getThreadType() {
        return ThreadType;
    }

    public void setThreadType(ChatThreadType threadType) {
        ThreadType = threadType;
    }

    /**
     * Sent as the text "true" or "false" in the IsShared header, with SharedThumbnailId alongside.
     */
    public boolean isShared() {
        return IsShared;
    }

    public void setShared(boolean shared) {
        IsShared = shared;
    }

    public String getSharedThumbnailId() {
        return SharedThumbnailId;
    }

    public void setSharedThumbnailId(String sharedThumbnailId) {
        SharedThumbnailId = sharedThumbnailId;
    }

    public boolean isHasNTPDate() {
        return HasNTPDate;
    }

    public void setHasNTPDate(boolean hasNTPDate) {
        HasNTPDate = hasNTPDate;
    }
}
