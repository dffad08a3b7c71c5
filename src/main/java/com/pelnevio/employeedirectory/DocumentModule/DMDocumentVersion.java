/*
 * Holds one version of a stored document as a platform entity. It keeps the file name, title,
 * extension, size in KB, storage type, owning document, thumbnail id and file name, and the
 * version number. It also keeps display-ready created and modified date strings.
 * DMDocumentVersionData fills it from a query row, storing the parsed dates in BaseEntity and the
 * formatted strings here.
 */
package com.pelnevio.employeedirectory.DocumentModule;

import com.pelnevio.platform.entity.BaseEntity;

public class DMDocumentVersion extends BaseEntity {
    /**
     * Entity name passed to BaseEntity; it matches the DMDocumentVersion table queried in
     * DMDocumentVersionData.
     */
    private static final String DM_FILE_STORAGE_ENTITY_NAME="DMDocumentVersion";
    private String fileStorageId ="";
    private String fileName ="";
    public String title;
    public String fileExtension;
    /**
     * The size is a double here, while DMFileStorage keeps its size as a String.
     */
    public double fileSizeInKB;
    private int storageType =0;
    private String documentId ="";
    public String thumbnailId="";
    public String thumbFileName="";
    /**
     * The version and formatted dates have package access, so code outside this package reaches
     * them only through the accessors.
     */
    int versionNumber=0;
    String formattedCreatedDate,formattedModifiedDate;
    public DMDocumentVersion() {
        super(DM_FILE_STORAGE_ENTITY_NAME);
    }



    public static DMDocumentVersion createEntity() {
        return new DMDocumentVersion();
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
    public String getFileTitle() {
        return title;
    }

    /**
     * The parameter is stored in title; fileName is set only by setFileName.
     */
    public void setFileTitle(String fileName) {
        this.title = fileName;
    }

    public int getStorageType() {
        return storageType;
    }

    public void setStorageType(int storageType) {
        this.storageType = storageType;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }
    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public double getFileSizeInKB() {
        return fileSizeInKB;
    }

    public void setFileSizeInKB(double fileSizeInKB) {
        this.fileSizeInKB = fileSizeInKB;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    /**
     * Display text made by Utils.getFormattedDate from the raw column, kept apart from the parsed
     * date held by BaseEntity.
     */
    public String getFormattedCreatedDate() {
        return formattedCreatedDate;
    }

    public void setFormattedCreatedDate(String formattedCreatedDate) {
        this.formattedCreatedDate = formattedCreatedDate;
    }

    public String getFormattedModifiedDate() {
        return formattedModifiedDate;
    }

    public void setFormattedModifiedDate(String formattedModifiedDate) {
        this.formattedModifiedDate = formattedModifiedDate;
    }

    public String getThumbnailId() {
        return thumbnailId;
    }

    public void setThumbnailId(String thumbnailId) {
        this.thumbnailId = thumbnailId;
    }

    public String getThumbFileName() {
        return thumbFileName;
    }

    public void setThumbFileName(String thumbFileName) {
        this.thumbFileName = thumbFileName;
    }


}
