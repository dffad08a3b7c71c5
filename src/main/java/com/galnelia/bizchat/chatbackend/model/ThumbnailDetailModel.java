/*
 * Plain data holder describing one media thumbnail and the document it belongs to. Every member is
 * a field with a getter and setter, and there is no validation or conversion logic. Callers fill
 * it through the setters or the public fields and read it back the same way. The only value set at
 * construction is MediaType, which starts as the attachment message-type id.
 */
package com.galnelia.bizchat.chatbackend.model;

import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;

public class ThumbnailDetailModel  {
/**
 * Starts at 0.0 and is stored exactly as given; nothing here fixes its unit.
 */
private double Duration;
    /**
     * Defaults to the ATTACHMENT id from ChatMessageType, so a freshly built model is typed as an
     * attachment until setMediaType overrides it.
     */
    public int MediaType = ChatMessageType.ATTACHMENT.getId();
    //Required Parameter for thumbnails(Image) in request
    private String DocumentId;
    private String ClientDocReferenceId;
    /**
     * Public, and also exposed through getThumbnailId/setThumbnailId; both routes read and write
     * this same field.
     */
    public String ThumbnailId;
    /**
     * Kept exactly as passed in; no byte-to-kilobyte conversion happens in this class.
     */
    private double ThumbnailFileSizeInKB;
    /**
     * Requested height and width are independent ints with no range check, so zero or negative
     * values are stored unchanged.
     */
    private int ReqThumbnailHeight;
    private int ReqThumbnailWidth;

    /**
     * Holds the encoded image text as a plain String; nothing here decodes or validates it.
     */
    private String ThumbnailBase64String;
    public String ThumbnailFileName;
    private String ThumbnailUrl;
    /**
     * Kept as text rather than a Date, so any parsing is left to the code that reads it.
     */
    private String ThumbnailModifiedDate;
    public String DocumentFileName;
    private String DocumentUrl;
    public String getDocumentId() {
        return DocumentId;
    }
    public void setDocumentId(String documentId) {
        DocumentId = documentId;
    }
    public String getThumbnailId() {
        return ThumbnailId;
    }
    public void setThumbnailId(String thumbnailId) {
        ThumbnailId = thumbnailId;
    }
    public double getThumbnailFileSizeInKB() {
        return ThumbnailFileSizeInKB;
    }

    public void setThumbnailFileSizeInKB(double thumbnailFileSizeInKB) {
        ThumbnailFileSizeInKB = thumbnailFileSizeInKB;
    }

    public int getReqThumbnailHeight() {
        return ReqThumbnailHeight;
    }

    public void setReqThumbnailHeight(int reqThumbnailHeight) {
        ReqThumbnailHeight = reqThumbnailHeight;
    }

   public int getReqThumbnailWidth() {
        return ReqThumbnailWidth;
    }

    public void setReqThumbnailWidth(int reqThumbnailWidth) {
        ReqThumbnailWidth = reqThumbnailWidth;
    }



    public String getThumbnailBase64String() {
        return ThumbnailBase64String;
    }

    public void setThumbnailBase64String(String thumbnailBase64String) {
        ThumbnailBase64String = thumbnailBase64String;
    }

    public String getThumbnailModifiedDate() {
        return ThumbnailModifiedDate;
    }

    public void setThumbnailModifiedDate(String thumbnailModifiedDate) {
        ThumbnailModifiedDate = thumbnailModifiedDate;
    }

    /**
     * Leaves every field at its Java default except MediaType, which its initializer sets.
     */
    public ThumbnailDetailModel() {
    }

    public String getClientDocReferenceId() {
        return ClientDocReferenceId;
    }

    public void setClientDocReferenceId(String clientDocReferenceId) {
        ClientDocReferenceId = clientDocReferenceId;
    }

    public double getDuration() {
        return Duration;
    }

    public void setDuration(double duration) {
        Duration = duration;
    }

    public int getMediaType() {
        return MediaType;
    }

    public void setMediaType(int mediaType) {
        MediaType = mediaType;
    }

    public String getThumbnailUrl() {
        return ThumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        ThumbnailUrl = thumbnailUrl;
    }

    public String getThumbnailFileName() {
        return ThumbnailFileName;
    }

    public void setThumbnailFileName(String thumbnailFileName) {
        ThumbnailFileName = thumbnailFileName;
    }

    public String getDocumentFileName() {
        return DocumentFileName;
    }

    public void setDocumentFileName(String documentFileName) {
        DocumentFileName = documentFileName;
    }

    public String getDocumentUrl() {
        return DocumentUrl;
    }

    public void setDocumentUrl(String documentUrl) {
        DocumentUrl = documentUrl;
    }
}
