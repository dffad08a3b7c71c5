/*
 * Holds a stored-file record as a platform entity: a storage id, a file name, a size in KB kept as
 * a String, and integer mime and storage type codes, all defaulting to empty or 0.
 * DMFileStorageData creates it through createEntity.
 */
package com.pelnevio.employeedirectory.DocumentModule;

import com.pelnevio.platform.entity.BaseEntity;

public class DMFileStorage extends BaseEntity {
    private static final String DM_FILE_STORAGE_ENTITY_NAME="DMFileStorage";
    private String fileStorageId ="";
    private String fileName ="";
    /**
     * Kept as text, while DMDocumentVersion keeps its size as a double.
     */
    private String fileSizeInKB="";
    /**
     * Numeric codes with 0 as the unset default; this class does not define their meanings.
     */
    private int mimeType =0;
    private int storageType =0;
    public DMFileStorage() {
        super(DM_FILE_STORAGE_ENTITY_NAME);
    }



    public static DMFileStorage createEntity() {
        return new DMFileStorage();
    }

    public String getFileStorageId() {
        return fileStorageId;
    }

    public void setFileStorageId(String fileStorageId) {
        this.fileStorageId = fileStorageId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSizeInKB() {
        return fileSizeInKB;
    }

    public void setFileSizeInKB(String fileSizeInKB) {
        this.fileSizeInKB = fileSizeInKB;
    }

    public int getMimeType() {
        return mimeType;
    }

    public void setMimeType(int mimeType) {
        this.mimeType = mimeType;
    }

    public int getStorageType() {
        return storageType;
    }

    public void setStorageType(int storageType) {
        this.storageType = storageType;
    }
}
