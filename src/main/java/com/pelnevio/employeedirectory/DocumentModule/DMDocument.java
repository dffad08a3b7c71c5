/*
 * Entity named DMDocument that holds a file's base64 content, name, extension, size, owner entity
 * type and id, thumbnail id and tenant id. Each setter passes the old and new values to
 * setPropertyChanged from BaseEntity before storing the new one. copyTo copies all eight of these
 * fields into another DMDocument.
 */
package com.pelnevio.employeedirectory.DocumentModule;

import com.pelnevio.employeedirectory.ActivityStream.PFDocument;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.utils.Utils;

import java.util.UUID;

public class DMDocument extends BaseEntity {
    private static final String DM_DOCUMENT_ENTITY_NAME = "DMDocument";

    private String base64String = "";

    public String getBase64String() {
        return base64String;
    }

    public void setBase64String(String base64String) {
        // setPropertyChanged must run before the assignment, because afterwards the old value is
        // gone; every setter here follows the same order.
        setPropertyChanged(this.base64String, base64String);
        this.base64String = base64String;
    }

    private String fileName = "";

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        setPropertyChanged(this.fileName, fileName);
        this.fileName = fileName;
    }

    private String fileExtension = "";

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        setPropertyChanged(this.fileExtension, fileExtension);
        this.fileExtension = fileExtension;
    }

    /**
     * The size is kept as a String, so no numeric parsing happens when it is set.
     */
    private String fileSizeInKB = "";

    public String getFileSizeInKB() {
        return fileSizeInKB;
    }

    public void setFileSizeInKB(String fileSizeInKB) {
        setPropertyChanged(this.fileSizeInKB, fileSizeInKB);
        this.fileSizeInKB = fileSizeInKB;
    }

    private int ownerEntityType = 0;

    public int getOwnerEntityType() {
        return ownerEntityType;
    }

    public void setOwnerEntityType(int ownerEntityType) {
        setPropertyChanged(this.ownerEntityType, ownerEntityType);
        this.ownerEntityType = ownerEntityType;
    }

    /**
     * The three UUID fields start as Utils.emptyUUID() rather than null.
     */
    private java.util.UUID ownerEntityId = Utils.emptyUUID();

    public UUID getOwnerEntityId() {
        return ownerEntityId;
    }

    public void setOwnerEntityId(UUID ownerEntityId) {
        setPropertyChanged(this.ownerEntityId, ownerEntityId);
        this.ownerEntityId = ownerEntityId;
    }

    private java.util.UUID thumbnailId = Utils.emptyUUID();

    public UUID getThumbnailId() {
        return thumbnailId;
    }

    public void setThumbnailId(UUID thumbnailId) {
        setPropertyChanged(this.thumbnailId, thumbnailId);
        this.thumbnailId = thumbnailId;
    }

    private java.util.UUID tenantId = Utils.emptyUUID();

    public UUID getTenantId() {
        return tenantId;
    }

    public void setTenantId(UUID tenantId) {
        setPropertyChanged(this.tenantId, tenantId);
        this.tenantId = tenantId;
    }

    public DMDocument() {
        super(DM_DOCUMENT_ENTITY_NAME);
    }

    public static DMDocument createEntity() {
        return new DMDocument();
    }

    /**
     * Returns null when the target's entity name differs from this one's, which also guards the
     * cast below; otherwise it returns the same object it was given, now filled in.
     */
    @Override
    public BaseEntity copyTo(BaseEntity baseNewEntity) {
        if (!baseNewEntity.getEntityName().equals(this.entityName)) {
            return null;
        }
        DMDocument newEntity = (DMDocument) baseNewEntity;
        // Values go through the setters, so the target records each change the same way it would
        // record a caller's edits.
        newEntity.setTenantId(this.tenantId);
        newEntity.setBase64String(this.base64String);
        newEntity.setOwnerEntityType(this.ownerEntityType);
        newEntity.setOwnerEntityId(this.ownerEntityId);
        newEntity.setThumbnailId(this.thumbnailId);
        newEntity.setFileName(this.fileName);
        newEntity.setFileExtension(this.fileExtension);
        newEntity.setFileSizeInKB(this.fileSizeInKB);
        // Cleared last so the copy ends with its dirty flag false, whatever the setters above
        // recorded.
        baseNewEntity.setDirty(false);
        return newEntity;
    }
}
