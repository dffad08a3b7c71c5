/*
 * Holds a thumbnail image carried as Base64 text, with its file name, extension, size text, owning
 * entity type and id, and tenant, under the entity name EDDeletedThumbnail and stored by
 * EDDeletedThumbnailData. Every setter reports old and new values through setPropertyChanged
 * before assigning. copyTo moves all seven fields into another entity with the same name, then
 * clears that entity's dirty flag.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.utils.Utils;

import java.io.Serializable;
import java.util.UUID;

public class EDDeletedThumbnail extends BaseEntity implements Serializable {

    private static final String ED_DELETED_THUMBNAIL_ENTITY_NAME = "EDDeletedThumbnail";

    /**
     * The file size is kept as text, not a number, matching how EDDeletedThumbnailData reads and
     * writes the FileSizeinKB column.
     */
    private String base64String, fileName, fileExtension, fileSizeInKB;
    private int ownerEntityType;
    private UUID ownerEntityId, tenantId;

    /**
     * All strings start empty and ids as the empty UUID, so a fresh instance can go through
     * insertEntity, which calls toString on ownerEntityId and tenantId, without null checks.
     */
    public EDDeletedThumbnail() {
        super(ED_DELETED_THUMBNAIL_ENTITY_NAME);
        base64String = "";
        fileName = "";
        fileExtension = "";
        fileSizeInKB = "";

        ownerEntityType = 0;
        ownerEntityId = Utils.emptyUUID();
        tenantId = Utils.emptyUUID();
    }

    public static EDDeletedThumbnail createEntity() {
        return new EDDeletedThumbnail();
    }

    /**
     * @return base64String
     */
    public String getBase64String() {
        return base64String;
    }

    /**
     * @param base64String base64String
     */
    public void setBase64String(String base64String) {
        // Reading the current field before assignment gives setPropertyChanged the real old value;
        // swapping the two lines would pass the new value twice.
        setPropertyChanged(this.base64String, base64String);

        this.base64String = base64String;
    }

    /**
     * @return fileName
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @param fileName fileName
     */
    public void setFileName(String fileName) {
        setPropertyChanged(this.fileName, fileName);

        this.fileName = fileName;
    }

    /**
     * @return fileExtension
     */
    public String getFileExtension() {
        return fileExtension;
    }

    /**
     * @param fileExtension fileExtension
     */
    public void setFileExtension(String fileExtension) {
        setPropertyChanged(this.fileExtension, fileExtension);

        this.fileExtension = fileExtension;
    }

    /**
     * @return fileSizeInKB
     */
    public String getFileSizeInKB() {
        return fileSizeInKB;
    }

    /**
     * @param fileSizeInKB fileSizeInKB
     */
    public void setFileSizeInKB(String fileSizeInKB) {
        setPropertyChanged(this.fileSizeInKB, fileSizeInKB);

        this.fileSizeInKB = fileSizeInKB;
    }

    /**
     * @return ownerEntityType
     */
    public int getOwnerEntityType() {
        return ownerEntityType;
    }

    /**
     * @param ownerEntityType ownerEntityType
     */
    public void setOwnerEntityType(int ownerEntityType) {
        setPropertyChanged(this.ownerEntityType, ownerEntityType);

        this.ownerEntityType = ownerEntityType;
    }

    /**
     * @return ownerEntityId
     */
    public UUID getOwnerEntityId() {
        return ownerEntityId;
    }

    /**
     * @param ownerEntityId ownerEntityId
     */
    public void setOwnerEntityId(UUID ownerEntityId) {
        setPropertyChanged(this.ownerEntityId, ownerEntityId);

        this.ownerEntityId = ownerEntityId;
    }

    /**
     * @return tenantId
     */
    public UUID getTenantId() {
        return tenantId;
    }

    /**
     * @param tenantId tenantId
     */
    public void setTenantId(UUID tenantId) {
        setPropertyChanged(this.tenantId, tenantId);

        this.tenantId = tenantId;
    }

    @Override
    public BaseEntity copyTo(BaseEntity entityToCopyTo) {
        // Mismatched entity names return null without touching the target; the cast below relies
        // on this check.
        if (!entityToCopyTo.getEntityName().equals(this.entityName)) {
            return null;
        }

        // Entity id and audit fields of the target are kept; only the seven data fields, including
        // the possibly large Base64 text, are overwritten.
        EDDeletedThumbnail edThumbnail = (EDDeletedThumbnail) entityToCopyTo;
        edThumbnail.setTenantId(this.tenantId);
        edThumbnail.setBase64String(this.base64String);
        edThumbnail.setOwnerEntityType(this.ownerEntityType);
        edThumbnail.setOwnerEntityId(this.ownerEntityId);
        edThumbnail.setFileName(this.fileName);
        edThumbnail.setFileExtension(this.fileExtension);
        edThumbnail.setFileSizeInKB(this.fileSizeInKB);

        // Reset after all setters so the target ends the copy with the dirty flag false.
        entityToCopyTo.setDirty(false);
        return edThumbnail;
    }
}
