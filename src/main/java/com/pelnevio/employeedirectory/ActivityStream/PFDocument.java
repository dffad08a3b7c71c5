/*
 * Holds one stored document as an entity: its Base64 content, file name, extension, size text,
 * owner type and id, thumbnail id and tenant id. Each setter hands the old and new value to
 * setPropertyChanged before storing the new one. copyTo pushes these same fields onto another
 * entity of the same entity name through those setters, then clears that entity's dirty flag.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.utils.Utils;

import java.io.Serializable;
import java.util.UUID;

public class PFDocument extends BaseEntity implements Serializable {
    /**
     * Passed to the BaseEntity constructor; copyTo compares the target's entity name with it
     * before casting.
     */
    private static final String PF_DOCUMENT_ENTITY_NAME = "PFDocument";
    /**
     * Strings start empty and ids start as Utils.emptyUUID(), so a just-constructed entity returns
     * no nulls; the reader in PFDocumentData keeps these defaults for empty columns.
     */
    private String base64String = "";
    private String fileName = "";
    private String fileExtension = "";
    private String fileSizeInKB = "";
    private int ownerEntityType = 0;
    private UUID ownerEntityId = Utils.emptyUUID();
    private UUID thumbnailId = Utils.emptyUUID();
    private UUID tenantId = Utils.emptyUUID();

    public PFDocument() {
        super(PF_DOCUMENT_ENTITY_NAME);
    }

    public static PFDocument createEntity(){
        return new PFDocument();
    }

    public String getBase64String() {
        return base64String;
    }
    public void setBase64String(String base64String) {
        // Must come before the assignment, while the field still holds the old value it passes
        // along.
        setPropertyChanged(this.base64String, base64String);
        this.base64String = base64String;
    }

    public String getFileName() {
        return fileName;
    }
    public void setFileName(String fileName) {
        setPropertyChanged(this.fileName, fileName);
        this.fileName = fileName;
    }

    public String getFileExtension() {
        return fileExtension;
    }
    public void setFileExtension(String fileExtension) {
        setPropertyChanged(this.fileExtension, fileExtension);
        this.fileExtension = fileExtension;
    }

    public String getFileSizeInKB() {
        return fileSizeInKB;
    }
    public void setFileSizeInKB(String fileSizeInKB) {
        setPropertyChanged(this.fileSizeInKB, fileSizeInKB);
        this.fileSizeInKB = fileSizeInKB;
    }

    public int getOwnerEntityType() {
        return ownerEntityType;
    }
    public void setOwnerEntityType(int ownerEntityType) {
        setPropertyChanged(this.ownerEntityType, ownerEntityType);
        this.ownerEntityType = ownerEntityType;
    }

    public UUID getOwnerEntityId() {
        return ownerEntityId;
    }
    public void setOwnerEntityId(UUID ownerEntityId) {
        setPropertyChanged(this.ownerEntityId, ownerEntityId);
        this.ownerEntityId = ownerEntityId;
    }

    public UUID getThumbnailId() {
        return thumbnailId;
    }
    public void setThumbnailId(UUID thumbnailId) {
        setPropertyChanged(this.thumbnailId, thumbnailId);
        this.thumbnailId = thumbnailId;
    }

    public UUID getTenantId() {
        return tenantId;
    }
    public void setTenantId(UUID tenantId) {
        setPropertyChanged(this.tenantId, tenantId);
        this.tenantId = tenantId;
    }

    @Override
    public BaseEntity copyTo(BaseEntity entity) {
        // A target of another entity name yields null rather than a ClassCastException from the
        // cast below.
        if (!entity.getEntityName().equals(entityName)) {
            return null;
        }

        PFDocument copyTo = (PFDocument) entity;
        // Only the eight document fields are copied; entity id, creator and dates are left as they
        // are on the target.
        copyTo.setTenantId(tenantId);
        copyTo.setBase64String(base64String);
        copyTo.setOwnerEntityType(ownerEntityType);
        copyTo.setOwnerEntityId(ownerEntityId);
        copyTo.setThumbnailId(thumbnailId);
        copyTo.setFileName(fileName);
        copyTo.setFileExtension(fileExtension);
        copyTo.setFileSizeInKB(fileSizeInKB);

        // Runs after every setter so the copy ends up counted as unchanged.
        entity.setDirty(false);

        return copyTo;
    }
}
