/*
 * Describes one thumbnail or media attachment in a chat thread. It holds owner and thread ids,
 * file name and extension, size, requested height and width as text, a Base64 thumbnail, media
 * type, document ids, URLs and duration, as a BaseEntity whose name sits in a mutable static
 * field. Several values have two setters writing the same field, one reporting to
 * setPropertyChanged and one not. getHeight and getWidth turn the stored text into rounded
 * integers. copyTo moves the fields into another thumbnail and then clears isDirty on this source
 * object.
 */
package com.galnelia.bizchat.chatbackend.entities;

import android.text.TextUtils;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.MediaType;

public class ChatThumbnail extends BaseEntity {
    /**
     * The field is not final and has a public static setter, so changing it alters the name that
     * every ChatThumbnail constructed afterwards passes to BaseEntity, and with it the name copyTo
     * compares.
     */
    private static String ChatThumbnail_Entity_Name = "ChatThumbnail";
    /**
     * Both start as empty strings rather than null. setDbFilePath assigns without calling
     * setPropertyChanged.
     */
    private String dbFilePath = "";
    private String senderName = "";

    public String getDbFilePath() {
        return dbFilePath;
    }

    public void setDbFilePath(String dbFilePath) {
        this.dbFilePath = dbFilePath;
    }

    public ChatThumbnail() {
        super(ChatThumbnail_Entity_Name);
    }

    public static String getChatThumbnail_Entity_Name() {
        return ChatThumbnail_Entity_Name;
    }

    public static void setChatThumbnail_Entity_Name(String chatThumbnail_Entity_Name) {
        ChatThumbnail_Entity_Name = chatThumbnail_Entity_Name;
    }

    /**
     * This is an instance method, so an existing thumbnail is needed to obtain a new one.
     */
    public ChatThumbnail createEntity() {
        return new ChatThumbnail();
    }

    /**
     * The public fields can be assigned directly, bypassing setPropertyChanged. The id fields
     * start as Utils.emptyUUIDString().
     */
    public String OwnerEntityId = Utils.emptyUUIDString();
    public String ChatThreadId = Utils.emptyUUIDString();
    public String TenantId = Utils.emptyUUIDString();
    private String OwnerEntityType;
    public String FileName;
    private String FileExtension;
    /**
     * Size, height and width are kept as text; only getHeight and getWidth parse them to numbers.
     */
    private String ThumbnailFileSizeInKB;
    private String ReqThumbnailHeight;
    private String ReqThumbnailWidth;
    private String ThumbnailBase64String;
    public String ThumbnailId = Utils.emptyUUIDString();
    /**
     * This is the integer id of a MediaType and defaults to DOCUMENT's id.
     */
    public int mediaType = MediaType.DOCUMENT.getId();
    private String DocumentId = Utils.emptyUUIDString();
    private String ClientDocReferenceId = Utils.emptyUUIDString();
    private String ThumbnailModifiedDate;
    private String ThumbnailUrl;
    private String DocumentUrl;
    public String DocumentFileName;
    /**
     * It is a primitive double, so an unset duration reads as 0.0.
     */
    private double Duration;

    public String getOwnerEntityId() {
        return OwnerEntityId;
    }

    public void setOwnerEntityId(String ownerEntityId) {
        setPropertyChanged(OwnerEntityId, ownerEntityId);
        OwnerEntityId = ownerEntityId;
    }

    public String getChatThreadId() {
        return ChatThreadId;
    }

    public void setChatThreadId(String chatThreadId) {
        setPropertyChanged(ChatThreadId, chatThreadId);
        ChatThreadId = chatThreadId;
    }

    public String getTenantId() {
        return TenantId;
    }

    public void setTenantId(String tenantId) {
        setPropertyChanged(TenantId, tenantId);
        TenantId = tenantId;
    }

    public String getOwnerEntityType() {
        return OwnerEntityType;
    }

    public void setOwnerEntityType(String ownerEntityType) {
        setPropertyChanged(OwnerEntityType, ownerEntityType);
        OwnerEntityType = ownerEntityType;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        setPropertyChanged(FileName, fileName);
        FileName = fileName;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        setPropertyChanged(this.senderName, senderName);
        this.senderName = senderName;
    }

    public String getFileExtension() {
        return FileExtension;
    }

    public void setFileExtension(String fileExtension) {
        setPropertyChanged(FileExtension, fileExtension);
        FileExtension = fileExtension;
    }

    /**
     * This reads the same field as getThumbnailFileSizeInKB. setFileSizeinKB reports the change,
     * while setThumbnailFileSizeInKB does not.
     */
    public String getFileSizeinKB() {
        return ThumbnailFileSizeInKB;
    }

    public void setFileSizeinKB(String thumbnailFileSizeInKB) {
        setPropertyChanged(ThumbnailFileSizeInKB, thumbnailFileSizeInKB);
        ThumbnailFileSizeInKB = thumbnailFileSizeInKB;
    }

    /**
     * A null or empty height is written back into the field as "0", without setPropertyChanged, so
     * getReqThumbnailHeight then returns "0". The text is parsed as a float and rounded, so
     * "120.5" gives 121 and "120" gives 120. Non-numeric text throws NumberFormatException.
     */
    public int getHeight() {
        if (TextUtils.isEmpty(ReqThumbnailHeight)) {
            ReqThumbnailHeight = "0";
        }
        return Math.round(Float.valueOf(ReqThumbnailHeight));
    }

    public void setHeight(String reqThumbnailHeight) {
        setPropertyChanged(ReqThumbnailHeight, reqThumbnailHeight);
        ReqThumbnailHeight = reqThumbnailHeight;
    }

    /**
     * Same rules as getHeight. An empty width is stored as "0", and non-numeric text throws
     * NumberFormatException.
     */
    public int getWidth() {
        if (TextUtils.isEmpty(ReqThumbnailWidth)) {
            ReqThumbnailWidth = "0";
        }
        return Math.round(Float.valueOf(ReqThumbnailWidth));
    }

    public void setWidth(String reqThumbnailWidth) {
        setPropertyChanged(ReqThumbnailWidth, reqThumbnailWidth);
        ReqThumbnailWidth = reqThumbnailWidth;
    }

    public String getBase64String() {
        return ThumbnailBase64String;
    }

    /**
     * This writes the same field as setThumbnailBase64String, but only this one calls
     * setPropertyChanged first.
     */
    public void setBase64String(String base64String) {
        setPropertyChanged(ThumbnailBase64String, base64String);
        ThumbnailBase64String = base64String;
    }

    public String getThumbnailFileSizeInKB() {
        return ThumbnailFileSizeInKB;
    }

    public void setThumbnailFileSizeInKB(String thumbnailFileSizeInKB) {
        ThumbnailFileSizeInKB = thumbnailFileSizeInKB;
    }

    public String getReqThumbnailHeight() {
        return ReqThumbnailHeight;
    }

    /**
     * This writes the field that getHeight parses without calling setPropertyChanged, whereas
     * setHeight does call it; setReqThumbnailWidth pairs with setWidth the same way.
     */
    public void setReqThumbnailHeight(String reqThumbnailHeight) {
        ReqThumbnailHeight = reqThumbnailHeight;
    }

    public String getReqThumbnailWidth() {
        return ReqThumbnailWidth;
    }

    public void setReqThumbnailWidth(String reqThumbnailWidth) {
        ReqThumbnailWidth = reqThumbnailWidth;
    }

    public String getThumbnailBase64String() {
        return ThumbnailBase64String;
    }

    public void setThumbnailBase64String(String thumbnailBase64String) {
        ThumbnailBase64String = thumbnailBase64String;
    }

    public double getDuration() {
        return Duration;
    }

    public void setDuration(double Duration) {
        this.Duration = Duration;
    }


    public String getDocumentId() {
        return DocumentId;
    }

    /**
     * From here down to setDocumentFileName, including setMediaType, each setter assigns directly
     * with no setPropertyChanged call.
     */
    public void setDocumentId(String documentId) {
        DocumentId = documentId;
    }

    public String getThumbnailId() {
        return ThumbnailId;
    }

    public void setThumbnailId(String thumbnailId) {
        ThumbnailId = thumbnailId;
    }

    public String getThumbnailModifiedDate() {
        return ThumbnailModifiedDate;
    }

    public void setThumbnailModifiedDate(String thumbnailModifiedDate) {
        ThumbnailModifiedDate = thumbnailModifiedDate;
    }

    public String getClientDocReferenceId() {
        return ClientDocReferenceId;
    }

    public void setClientDocReferenceId(String clientDocReferenceId) {
        ClientDocReferenceId = clientDocReferenceId;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * It is private, so outside code can set the URL but not read it back; copyTo reads it here to
     * carry the value across.
     */
    private String getThumbnailUrl() {
        return ThumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        ThumbnailUrl = thumbnailUrl;
    }

    public String getDocumentUrl() {
        return DocumentUrl;
    }

    public void setDocumentUrl(String documentUrl) {
        DocumentUrl = documentUrl;
    }

    public String getDocumentFileName() {
        return DocumentFileName;
    }

    public void setDocumentFileName(String documentFileName) {
        DocumentFileName = documentFileName;
    }

    @Override
    public BaseEntity copyTo(BaseEntity entity) {
        // A null target throws NullPointerException here, and a target whose entity name differs,
        // ignoring case, gives null.
        if (!entity.getEntityName().equalsIgnoreCase(this.entityName))
            return null;

        // The cast relies on the name check, so a matching name on another class throws
        // ClassCastException.
        ChatThumbnail chatThumbnail = ((ChatThumbnail) entity);
        // The inherited entity id is copied too, so the target takes on this thumbnail's identity.
        chatThumbnail.setEntityId(this.entityId);
        chatThumbnail.setOwnerEntityType(this.OwnerEntityType);
        chatThumbnail.setOwnerEntityId(this.OwnerEntityId);
        chatThumbnail.setChatThreadId(this.ChatThreadId);
        chatThumbnail.setFileName(this.FileName);
        chatThumbnail.setSenderName(this.senderName);
        chatThumbnail.setFileExtension(this.FileExtension);
        chatThumbnail.setFileSizeinKB(this.ThumbnailFileSizeInKB);
        // The raw height and width text goes through setHeight and setWidth. An empty value
        // therefore stays empty on the target, unless getHeight or getWidth has already rewritten
        // this object's field to "0".
        chatThumbnail.setHeight(this.ReqThumbnailHeight);
        chatThumbnail.setWidth(this.ReqThumbnailWidth);
        chatThumbnail.setBase64String(this.ThumbnailBase64String);
        chatThumbnail.setTenantId(this.TenantId);
        // These values go through setters that skip setPropertyChanged, unlike the ids, names and
        // sizes above.
        chatThumbnail.setMediaType(this.mediaType);
        chatThumbnail.setClientDocReferenceId(this.ClientDocReferenceId);
        chatThumbnail.setThumbnailModifiedDate(this.ThumbnailModifiedDate);
        chatThumbnail.setThumbnailId(this.ThumbnailId);
        chatThumbnail.setDocumentId(this.DocumentId);
        chatThumbnail.setDuration(this.Duration);
        chatThumbnail.setDocumentUrl(this.DocumentUrl);
        chatThumbnail.setThumbnailUrl(this.getThumbnailUrl());
        chatThumbnail.setDuration(this.Duration);
        chatThumbnail.setDocumentFileName(this.DocumentFileName);
        // This clears isDirty on this source object, not on the target, once all values are
        // copied.
        this.isDirty = false;
        return chatThumbnail;
    }
}
