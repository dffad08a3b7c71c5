/*
 * Carries the metadata of a media thumbnail or attachment: encoded image text, thumbnail,
 * shared-thumbnail and document ids, size in pixels, media type, duration, share flag, file name,
 * extension and size in kilobytes. Apart from the size setter, which replaces non-positive input,
 * every accessor just reads or writes its field. Cloneable lets the overridden clone return a
 * field-by-field copy, and every field is a primitive or an immutable String, so the copy is
 * independent of the original.
 */
package com.galnelia.bizchat.chatbackend.model;

import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;

public class ChatThumbanilAddModel implements Cloneable {

    private String Base64String;
    private String ThumbnailId;
    public int Height;
    private int Width;
    /**
     * Defaults to the attachment message type until setMediaType or a direct write changes it.
     */
    public int MediaType = ChatMessageType.ATTACHMENT.getId();
    private double Duration;
    private boolean IsShared;
    private String sharedThumbnailId;
    private String documentId;

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId ){
        this.documentId = documentId;
    }

    public String getSharedThumbnailId() {
        return sharedThumbnailId;
    }

    public void setSharedThumbnailId(String sharedThumbnailId) {
        this.sharedThumbnailId = sharedThumbnailId;
    }

    public String getDocumentReferenceId() {
        return DocumentReferenceId;
    }

    public void setDocumentReferenceId(String documentReferenceId) {
        DocumentReferenceId = documentReferenceId;
    }

    private String DocumentReferenceId;

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String FileName;

    public String getFileExtension() {
        return FileExtension;
    }

    public void setFileExtension(String fileExtension) {
        FileExtension = fileExtension;
    }

    public String FileExtension;

    public double getFileSizeInKB() {
        return FileSizeInKB;
    }

    public void setFileSizeInKB(double fileSizeInKB) {
        // Any value that is not greater than zero becomes 1.0: 0 gives 1.0 and -5 gives 1.0. NaN
        // also fails the test and becomes 1.0, while 2.5 is stored unchanged. FileSizeInKB is
        // public, so writing the field directly skips this replacement.
        if(fileSizeInKB > 0) {
            FileSizeInKB = fileSizeInKB;
        }else{
            fileSizeInKB = 1.0;
            FileSizeInKB = fileSizeInKB;
        }
    }

    public double FileSizeInKB;

    public String getBase64String() {
        return Base64String;
    }

    public void setBase64String(String base64String) {
        Base64String = base64String;
    }

    public int getHeight() {
        return Math.round(Height);
    }

    public void setHeight(int height) {
        Height = height;
    }

    public int getWidth() {
        return Math.round(Width);
    }

    public void setWidth(int width) {
        Width = width;
    }

    public int getMediaType() {
        return MediaType;
    }

    public void setMediaType(int mediaType) {
        MediaType = mediaType;
    }

    public double getDuration() {
        return Duration;
    }

    public void setDuration(double duration) {
        Duration = duration;
    }

    public boolean isShared() {
        return IsShared;
    }

    public void setIsShared(boolean shared) {
        IsShared = shared;
    }

    public String getThumbnailId() {
        return ThumbnailId;
    }

    public void setThumbnailId(String thumbnailId) {
        ThumbnailId = thumbnailId;
    }

    /**
     * Copies every field through Object.clone. Because the class implements Cloneable, super.clone
     * does not throw here.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
