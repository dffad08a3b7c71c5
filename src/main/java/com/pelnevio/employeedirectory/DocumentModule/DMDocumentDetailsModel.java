/*
 * Holds the full detail of one document as a plain data graph: one document record, one thumbnail
 * and one folder link, plus lists of comments, versions and user links. The outer class only
 * stores and hands out these parts through public fields and matching get/set pairs, and no method
 * validates, copies or derives anything. All six part types are non-static inner classes, so each
 * instance is bound to an enclosing model object. The lists start empty while the single parts
 * start null, so readers must check the single parts before use.
 */
package com.pelnevio.employeedirectory.DocumentModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Every field is public and also reached through a getter and setter; both routes read and write
 * the same field, so a change made one way is seen the other way.
 */
public class DMDocumentDetailsModel {

    /**
     * Null until set. Inside this class the name DMDocument in an expression resolves to this
     * field rather than to the nested type, because Java prefers a variable over a type with the
     * same simple name. Code that needs the type where both could fit must write
     * DMDocumentDetailsModel.DMDocument.
     */
    public DMDocument DMDocument;


    /**
     * Returns the stored reference itself, not a copy, so edits made through the result show up in
     * this model; the qualified return type names the same nested class the field declares.
     */
    public DMDocumentDetailsModel.DMDocument getDMDocument() {
        return DMDocument;
    }

    /**
     * Replaces the reference outright and accepts null; the earlier object leaves this model but
     * stays usable by anyone still holding it.
     */
    public void setDMDocument(DMDocument DMDocument) {
        this.DMDocument = DMDocument;
    }

    /**
     * Single thumbnail slot, null until set; the same name rule as the document field applies, so
     * DMThumbnail in an expression here means this field.
     */
    public DMThumbnail DMThumbnail;

    public DMDocumentDetailsModel.DMThumbnail getDMThumbnail() {
        return DMThumbnail;
    }

    public void setDMThumbnail(DMDocumentDetailsModel.DMThumbnail DMThumbnail) {
        this.DMThumbnail = DMThumbnail;
    }

    /**
     * Unlike the two fields above, the field name differs from its type name
     * DMDocumentFolderLinking, so the accessors follow the field name; it holds one link only and
     * is null until set.
     */
    public DMDocumentFolderLinking DocumentFolderLinking;

    public DMDocumentDetailsModel.DMDocumentFolderLinking getDocumentFolderLinking() {
        return DocumentFolderLinking;
    }

    public void setDocumentFolderLinking(DMDocumentDetailsModel.DMDocumentFolderLinking DocumentFolderLinking) {
        this.DocumentFolderLinking = DocumentFolderLinking;
    }


    /**
     * Starts as an empty ArrayList, so getComment gives a usable list on a fresh model; the list
     * is mutable, keeps insertion order and does not remove duplicates.
     */
    public List<DMComment> Comment = new ArrayList<DMComment>();

    /**
     * Hands out the live list, so adding or removing through the result changes this model
     * directly.
     */
    public List<DMDocumentDetailsModel.DMComment> getComment() {
        return Comment;
    }

    /**
     * Stores the caller's list as is, with no copy; passing null replaces the empty default, after
     * which getComment returns null and a caller that iterates it throws NullPointerException.
     */
    public void setComment(List<DMDocumentDetailsModel.DMComment> Comment) {
        this.Comment = Comment;
    }


    /**
     * Version entries, empty on a fresh model; their order is whatever callers add, since nothing
     * here sorts by VersionNumber.
     */
    public List<DMDocumentVersion> DocumentVersion = new ArrayList<DMDocumentVersion>();

    public List<DMDocumentDetailsModel.DMDocumentVersion> getDocumentVersion() {
        return DocumentVersion;
    }

    /**
     * Like setComment, keeps the given list by reference, so later edits to the caller's list are
     * visible here.
     */
    public void setDocumentVersion(List<DMDocumentDetailsModel.DMDocumentVersion> DocumentVersion) {
        this.DocumentVersion = DocumentVersion;
    }

    /**
     * User links, empty by default; unlike the other list accessors, these signatures use the
     * simple name DMDocumentUser, which names the same nested class.
     */
    public List<DMDocumentUser> DocumentUser = new ArrayList<DMDocumentUser>();

    public List<DMDocumentUser> getDocumentUser() {
        return DocumentUser;
    }

    public void setDocumentUser(List<DMDocumentUser> DocumentUser) {
        this.DocumentUser = DocumentUser;
    }

    /**
     * Non-static inner class, so code outside creates one through an enclosing model, as in
     * model.new DMDocument(); the new object is not placed in that model until it is passed to
     * setDMDocument.
     */
    public class DMDocument {
        public String DocumentId;
        public String Description;
        /**
         * Plain int code with no mapping in this class; a fresh object reads 0, which cannot be
         * told apart from an explicit 0.
         */
        public int OwnerEntityType;
        public String OwnerEntityId;
        public String ThumbnailId;
        public String FileName;
        public String FileExtension;
        /**
         * Held as a double exactly as given; nothing here converts units or rounds, so a stored
         * 1536.5 comes back from getFileSizeinKB as 1536.5.
         */
        public double FileSizeinKB;
        /**
         * Plain int with no bound or ordering check; a fresh object reports 0.
         */
        public int VersionNumber;
        public String PhysicalPath;
        public String FileStorageId;
        public int StorageType;
        /**
         * Both flags start false and are independent: setting Deleted leaves ParentDeleted as it
         * was, and no code here hides or filters a document when either is true.
         */
        public boolean Deleted;
        public boolean ParentDeleted;
        public String DeviceId;
        public String SyncTransactionId;
        public String CreatedBy;
        /**
         * Dates are kept as String, so no parsing, time zone or format check happens here; two
         * dates compare only as text unless callers parse them.
         */
        public String CreatedDate;
        public String ModifiedBy;
        public String ModifiedDate;
        /**
         * Free text with no check against the other parts; the document, its thumbnail and its
         * versions each carry their own TenantId and nothing here keeps them equal.
         */
        public String TenantId;

        public String getDocumentId() {
            return DocumentId;
        }

        public void setDocumentId(String documentId) {
            this.DocumentId = documentId;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            this.Description = description;
        }

        public int getOwnerEntityType() {
            return OwnerEntityType;
        }

        public void setOwnerEntityType(int ownerEntityType) {
            this.OwnerEntityType = ownerEntityType;
        }

        public String getOwnerEntityId() {
            return OwnerEntityId;
        }

        public void setOwnerEntityId(String ownerEntityId) {
            this.OwnerEntityId = ownerEntityId;
        }

        public String getThumbnailId() {
            return ThumbnailId;
        }

        public void setThumbnailId(String thumbnailId) {
            this.ThumbnailId = thumbnailId;
        }

        public String getFileName() {
            return FileName;
        }

        public void setFileName(String fileName) {
            this.FileName = fileName;
        }

        public String getFileExtension() {
            return FileExtension;
        }

        public void setFileExtension(String fileExtension) {
            this.FileExtension = fileExtension;
        }

        public double getFileSizeinKB() {
            return FileSizeinKB;
        }

        public void setFileSizeinKB(double fileSizeinKB) {
            this.FileSizeinKB = fileSizeinKB;
        }

        public int getVersionNumber() {
            return VersionNumber;
        }

        public void setVersionNumber(int versionNumber) {
            this.VersionNumber = versionNumber;
        }

        public String getPhysicalPath() {
            return PhysicalPath;
        }

        public void setPhysicalPath(String physicalPath) {
            this.PhysicalPath = physicalPath;
        }

        public String getFileStorageId() {
            return FileStorageId;
        }

        public void setFileStorageId(String fileStorageId) {
            this.FileStorageId = fileStorageId;

        }

        public int getStorageType() {
            return StorageType;
        }

        public void setStorageType(int StorageType) {
            this.StorageType = StorageType;
        }

        public boolean isDeleted() {
            return Deleted;
        }

        public void setDeleted(boolean Deleted) {
            this.Deleted = Deleted;
        }

        public boolean isParentDeleted() {
            return ParentDeleted;
        }

        public void setParentDeleted(boolean ParentDeleted) {
            this.ParentDeleted = ParentDeleted;
        }

        public String getDeviceId() {
            return DeviceId;
        }

        public void setDeviceId(String DeviceId) {
            this.DeviceId = DeviceId;

        }

        public String getSyncTransactionId() {
            return SyncTransactionId;
        }

        public void setSyncTransactionId(String SyncTransactionId) {
            this.SyncTransactionId = SyncTransactionId;

        }

        public String getCreatedBy() {
            return CreatedBy;
        }

        public void setCreatedBy(String CreatedBy) {
            this.CreatedBy = CreatedBy;

        }


        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String CreatedDate) {
            this.CreatedDate = CreatedDate;

        }

        public String getModifiedBy() {
            return ModifiedBy;
        }

        public void setModifiedBy(String ModifiedBy) {
            this.ModifiedBy = ModifiedBy;

        }

        public String getModifiedDate() {
            return ModifiedDate;
        }

        public void setModifiedDate(String ModifiedDate) {
            this.ModifiedDate = ModifiedDate;

        }

        public String getTenantId() {
            return TenantId;
        }

        public void setTenantId(String TenantId) {
            this.TenantId = TenantId;

        }

        /**
         * Title is separate from FileName; setting one leaves the other unchanged.
         */
        public String Title;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;

        }
    }

    /**
     * Built the same way as DMDocument, through an enclosing model; its ThumbnailId and DocumentId
     * are values of its own, and nothing ties them to the ThumbnailId or DocumentId on the
     * document record.
     */
    public class DMThumbnail {

        public String ThumbnailId;
        public int OwnerEntityType;
        public String OwnerEntityId;
        public String FileName;
        public String FileExtension;
        public double FileSizeinKB;
        /**
         * Height, Width and Duration are raw ints with no unit or range check, so negative values
         * are stored as given; all read 0 on a fresh object.
         */
        public int Height;
        public int Width;
        public int Duration;
        public int MediaType;
        /**
         * DocumentFileName is separate from FileName, so the thumbnail can carry its own file name
         * and a document file name without either overwriting the other.
         */
        public String DocumentFileName;

        public String SyncTransactionId;
        public String DeviceId;
        public String CreatedBy;
        public String CreatedDate;
        public String ModifiedBy;
        public String ModifiedDate;
        public String TenantId;
        /**
         * The only private field among the nested classes; outside the outer class it is reached
         * only through getDocumentId and setDocumentId, while DMDocumentDetailsModel can still
         * read it directly, since Java lets an outer class use an inner class's private members.
         */
        private String DocumentId;

        public String getThumbnailId() {
            return ThumbnailId;
        }

        public void setThumbnailId(String ThumbnailId) {
            this.ThumbnailId = ThumbnailId;

        }

        public int getOwnerEntityType() {
            return OwnerEntityType;
        }

        public void setOwnerEntityType(int ownerEntityType) {
            this.OwnerEntityType = ownerEntityType;
        }

        public String getFileName() {
            return FileName;
        }

        public void setFileName(String fileName) {
            this.FileName = fileName;
        }

        public String getFileExtension() {
            return FileExtension;
        }

        public void setFileExtension(String fileExtension) {
            this.FileExtension = fileExtension;
        }

        public double getFileSizeinKB() {
            return FileSizeinKB;
        }

        public void setFileSizeinKB(double fileSizeinKB) {
            this.FileSizeinKB = fileSizeinKB;
        }

        public int getHeight() {
            return Height;
        }

        public void setHeight(int height) {
            this.Height = height;

        }

        public int getWidth() {
            return Width;
        }

        public void setWidth(int width) {
            this.Width = width;

        }

        public int getDuration() {
            return Duration;
        }

        public void setDuration(int Duration) {
            this.Duration = Duration;

        }

        public int getMediaType() {
            return MediaType;
        }

        public void setMediaType(int MediaType) {
            this.MediaType = MediaType;

        }

        public String getDocumentFileName() {
            return DocumentFileName;
        }

        public void setDocumentFileName(String DocumentFileName) {
            this.DocumentFileName = DocumentFileName;

        }


        public String getSyncTransactionId() {
            return SyncTransactionId;
        }

        public void setSyncTransactionId(String SyncTransactionId) {
            this.SyncTransactionId = SyncTransactionId;

        }

        public String getDocumentId() {
            return DocumentId;
        }

        public void setDocumentId(String DocumentId) {
            this.DocumentId = DocumentId;

        }

        public String getCreatedBy() {
            return CreatedBy;
        }

        public void setCreatedBy(String CreatedBy) {
            this.CreatedBy = CreatedBy;

        }


        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String CreatedDate) {
            this.CreatedDate = CreatedDate;

        }

        public String getModifiedBy() {
            return ModifiedBy;
        }

        public void setModifiedBy(String ModifiedBy) {
            this.ModifiedBy = ModifiedBy;

        }

        public String getModifiedDate() {
            return ModifiedDate;
        }

        public void setModifiedDate(String ModifiedDate) {
            this.ModifiedDate = ModifiedDate;
        }

        public String getTenantId() {
            return TenantId;
        }

        public void setTenantId(String TenantId) {
            this.TenantId = TenantId;

        }

        public String getOwnerEntityId() {
            return OwnerEntityId;
        }

        public void setOwnerEntityId(String ownerEntityId) {
            this.OwnerEntityId = ownerEntityId;
        }

        public String getDeviceId() {
            return DeviceId;
        }

        public void setDeviceId(String DeviceId) {
            this.DeviceId = DeviceId;

        }


    }

    /**
     * Document Folder Linkings
     */
    public class DMDocumentFolderLinking {

        /**
         * Holds one DocumentId and one FolderId per link; the model has a single slot for this
         * type, so a document placed in several folders cannot be expressed through it.
         */
        public String DocumentFolderLinkingId;

        public String FolderId;

        public String getDocumentFolderLinkingId() {
            return DocumentFolderLinkingId;
        }

        public void setDocumentFolderLinkingId(String DocumentFolderLinkingId) {
            this.DocumentFolderLinkingId = DocumentFolderLinkingId;

        }

        public String getFolderId() {
            return FolderId;
        }

        public void setFolderId(String FolderId) {
            this.FolderId = FolderId;

        }


        /**
         * UserId sits beside FolderId, so the link records a user as well; nothing here checks it
         * against CreatedBy.
         */
        public String UserId;

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String UserId) {
            this.UserId = UserId;

        }

        public String DocumentId;

        public String getDocumentId() {
            return DocumentId;
        }

        public void setDocumentId(String DocumentId) {
            this.DocumentId = DocumentId;

        }

        /**
         * Int code with no mapping in this class; reads 0 until set.
         */
        public int FolderType;

        public int getFolderType() {
            return FolderType;
        }

        public void setFolderType(int FolderType) {
            this.FolderType = FolderType;

        }

        /**
         * Unlike the other parts, this class has no DeviceId or SyncTransactionId fields, only the
         * created, modified and tenant fields.
         */
        public String CreatedBy;

        public String getCreatedBy() {
            return CreatedBy;
        }

        public void setCreatedBy(String CreatedBy) {
            this.CreatedBy = CreatedBy;

        }

        public String CreatedDate;

        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String CreatedDate) {
            this.CreatedDate = CreatedDate;

        }

        public String ModifiedBy;

        public String getModifiedBy() {
            return ModifiedBy;
        }

        public void setModifiedBy(String ModifiedBy) {
            this.ModifiedBy = ModifiedBy;

        }

        public String ModifiedDate;

        public String getModifiedDate() {
            return ModifiedDate;
        }

        public void setModifiedDate(String ModifiedDate) {
            this.ModifiedDate = ModifiedDate;

        }

        public String TenantId;

        public String getTenantId() {
            return TenantId;
        }

        public void setTenantId(String TenantId) {
            this.TenantId = TenantId;

        }
    }


    /**
     * One entry of the Comment list; to add one from outside, create it with model.new DMComment()
     * and pass it to getComment().add, since the list holds references.
     */
    public class DMComment {
        public String CommentId;
        public String CommentText;
        /**
         * Stored per comment; nothing checks that it matches the document in the enclosing model.
         */
        public String DocumentId;
        public String AuthorId;
        /**
         * FileStorageId and VersionNumber sit on each comment, so a comment can carry a storage
         * key and version of its own; no code here matches them to a DMDocumentVersion.
         */
        public String FileStorageId;
        public int VersionNumber;
        public String DeviceId;
        public String SyncTransactionId;
        public String CreatedBy;
        public String CreatedDate;
        public String ModifiedBy;
        public String ModifiedDate;
        public String TenantId;

        public String getCommentId() {
            return CommentId;
        }

        public void setCommentId(String CommentId) {
            this.CommentId = CommentId;

        }

        public String getCommentText() {
            return CommentText;
        }

        public void setCommentText(String CommentText) {
            this.CommentText = CommentText;

        }

        public String getDocumentId() {
            return DocumentId;
        }

        public void setDocumentId(String DocumentId) {
            this.DocumentId = DocumentId;

        }

        public String getAuthorId() {
            return AuthorId;
        }

        public void setAuthorId(String AuthorId) {
            this.AuthorId = AuthorId;

        }

        public String getFileStorageId() {
            return FileStorageId;
        }

        public void setFileStorageId(String FileStorageId) {
            this.FileStorageId = FileStorageId;

        }

        public int getVersionNumber() {
            return VersionNumber;
        }

        public void setVersionNumber(int VersionNumber) {
            this.VersionNumber = VersionNumber;

        }

        public String getDeviceId() {
            return DeviceId;
        }

        public void setDeviceId(String DeviceId) {
            this.DeviceId = DeviceId;

        }


        public String getSyncTransactionId() {
            return SyncTransactionId;
        }

        public void setSyncTransactionId(String SyncTransactionId) {
            this.SyncTransactionId = SyncTransactionId;

        }


        public String getCreatedBy() {
            return CreatedBy;
        }

        public void setCreatedBy(String CreatedBy) {
            this.CreatedBy = CreatedBy;

        }


        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String CreatedDate) {
            this.CreatedDate = CreatedDate;

        }

        public String getModifiedBy() {
            return ModifiedBy;
        }

        public void setModifiedBy(String ModifiedBy) {
            this.ModifiedBy = ModifiedBy;
        }

        public String getModifiedDate() {
            return ModifiedDate;
        }

        public void setModifiedDate(String ModifiedDate) {
            this.ModifiedDate = ModifiedDate;

        }

        public String getTenantId() {
            return TenantId;
        }

        public void setTenantId(String TenantId) {
            this.TenantId = TenantId;

        }


    }

    /**
     * Carries most of DMDocument's fields plus DocumentVersionId, but has no Description, Deleted
     * or ParentDeleted, so those stay on the document record only.
     */
    public class DMDocumentVersion {

        public String DocumentVersionId;
        public String DocumentId;
        public String FileStorageId;
        public int StorageType;
        public int OwnerEntityType;
        public String OwnerEntityId;
        public String ThumbnailId;
        public String FileName;
        public String Title;
        public String FileExtension;
        public double FileSizeinKB;
        /**
         * Each version keeps its own number, apart from DMDocument.VersionNumber; nothing here
         * keeps the document's number equal to the highest one in the list.
         */
        public int VersionNumber;
        public String PhysicalPath;
        public String DeviceId;
        public String SyncTransactionId;
        public String CreatedBy;
        public String CreatedDate;
        public String ModifiedBy;
        public String ModifiedDate;
        public String TenantId;


        public String getDocumentVersionId() {
            return DocumentVersionId;
        }

        public void setDocumentVersionId(String documentVersionId) {
            this.DocumentVersionId = documentVersionId;
        }

        public String getDocumentId() {
            return DocumentId;
        }

        public void setDocumentId(String documentId) {
            this.DocumentId = documentId;
        }

        public String getFileStorageId() {
            return FileStorageId;
        }

        public void setFileStorageId(String fileStorageId) {
            this.FileStorageId = fileStorageId;
        }

        public int getStorageType() {
            return StorageType;
        }

        public void setStorageType(int StorageType) {
            this.StorageType = StorageType;
        }

        public int getOwnerEntityType() {
            return OwnerEntityType;
        }

        public void setOwnerEntityType(int ownerEntityType) {
            this.OwnerEntityType = ownerEntityType;
        }

        public String getOwnerEntityId() {
            return OwnerEntityId;
        }

        public void setOwnerEntityId(String ownerEntityId) {
            this.OwnerEntityId = ownerEntityId;
        }

        public String getThumbnailId() {
            return ThumbnailId;
        }

        public void setThumbnailId(String thumbnailId) {
            this.ThumbnailId = thumbnailId;
        }

        public String getFileName() {
            return FileName;
        }

        public void setFileName(String fileName) {
            this.FileName = fileName;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            this.Title = title;
        }

        public String getFileExtension() {
            return FileExtension;
        }

        public void setFileExtension(String fileExtension) {
            this.FileExtension = fileExtension;
        }

        public double getFileSizeinKB() {
            return FileSizeinKB;
        }

        public void setFileSizeinKB(double fileSizeinKB) {
            this.FileSizeinKB = fileSizeinKB;
        }

        public int getVersionNumber() {
            return VersionNumber;
        }

        public void setVersionNumber(int versionNumber) {
            this.VersionNumber = versionNumber;
        }

        public String getPhysicalPath() {
            return PhysicalPath;
        }

        public void setPhysicalPath(String physicalPath) {
            this.PhysicalPath = physicalPath;
        }

        public String getDeviceId() {
            return DeviceId;
        }

        public void setDeviceId(String deviceId) {
            this.DeviceId = deviceId;
        }

        public String getSyncTransactionId() {
            return SyncTransactionId;
        }

        public void setSyncTransactionId(String syncTransactionId) {
            this.SyncTransactionId = syncTransactionId;
        }

        public String getCreatedBy() {
            return CreatedBy;
        }

        public void setCreatedBy(String createdBy) {
            this.CreatedBy = createdBy;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String createdDate) {
            this.CreatedDate = createdDate;
        }

        public String getModifiedBy() {
            return ModifiedBy;
        }

        public void setModifiedBy(String modifiedBy) {
            this.ModifiedBy = modifiedBy;
        }

        public String getModifiedDate() {
            return ModifiedDate;
        }

        public void setModifiedDate(String modifiedDate) {
            this.ModifiedDate = modifiedDate;
        }

        public String getTenantId() {
            return TenantId;
        }

        public void setTenantId(String tenantId) {
            this.TenantId = tenantId;
        }
    }

    /**
     * Links a document to a user with a RoleId; the linked entity and linked group member fields
     * each carry an id, an int type and a name, all stored as given.
     */
    public class DMDocumentUser {
        public String DocumentUserId;
        public String DocumentId;
        public String UserId;
        public String RoleId;
        public String LinkedEntityId;
        /**
         * LinkedEntityType and LinkedGroupMemberType are ints with no mapping here, both 0 until
         * set; the matching names are plain text and are not looked up from the ids.
         */
        public int LinkedEntityType;
        public String LinkedEntityName;
        public String LinkedGroupMemberId;
        public int LinkedGroupMemberType;
        public String LinkedGroupMemberName;
        public String DeviceId;
        public String SyncTransactionId;
        public String CreatedBy;
        public String CreatedDate;
        public String ModifiedBy;
        public String ModifiedDate;
        public String TenantId;


        public String getDocumentUserId() {
            return DocumentUserId;
        }

        public void setDocumentUserId(String documentUserId) {
            this.DocumentUserId = documentUserId;
        }

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String userId) {
            this.UserId = userId;
        }

        public String getRoleId() {
            return RoleId;
        }

        public void setRoleId(String roleId) {
            this.RoleId = roleId;
        }

        public String getLinkedEntityId() {
            return LinkedEntityId;
        }

        public void setLinkedEntityId(String linkedEntityId) {
            this.LinkedEntityId = linkedEntityId;
        }

        public int getLinkedEntityType() {
            return LinkedEntityType;
        }

        public void setLinkedEntityType(int linkedEntityType) {
            this.LinkedEntityType = linkedEntityType;
        }

        public String getLinkedEntityName() {
            return LinkedEntityName;
        }

        public void setLinkedEntityName(String linkedEntityName) {
            this.LinkedEntityName = linkedEntityName;
        }

        public String getLinkedGroupMemberId() {
            return LinkedGroupMemberId;
        }

        public void setLinkedGroupMemberId(String linkedGroupMemberId) {
            this.LinkedGroupMemberId = linkedGroupMemberId;
        }

        public int getLinkedGroupMemberType() {
            return LinkedGroupMemberType;
        }

        public void setLinkedGroupMemberType(int linkedGroupMemberType) {
            this.LinkedGroupMemberType = linkedGroupMemberType;
        }

        public String getLinkedGroupMemberName() {
            return LinkedGroupMemberName;
        }

        public void setLinkedGroupMemberName(String linkedGroupMemberName) {
            this.LinkedGroupMemberName = linkedGroupMemberName;
        }

        public String getDeviceId() {
            return DeviceId;
        }

        public void setDeviceId(String deviceId) {
            this.DeviceId = deviceId;
        }

        public String getSyncTransactionId() {
            return SyncTransactionId;
        }

        public void setSyncTransactionId(String syncTransactionId) {
            this.SyncTransactionId = syncTransactionId;
        }

        public String getCreatedBy() {
            return CreatedBy;
        }

        public void setCreatedBy(String createdBy) {
            this.CreatedBy = createdBy;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String createdDate) {
            this.CreatedDate = createdDate;
        }

        public String getModifiedBy() {
            return ModifiedBy;
        }

        public void setModifiedBy(String modifiedBy) {
            this.ModifiedBy = modifiedBy;
        }

        public String getModifiedDate() {
            return ModifiedDate;
        }

        public void setModifiedDate(String modifiedDate) {
            this.ModifiedDate = modifiedDate;
        }

        public String getTenantId() {
            return TenantId;
        }

        public void setTenantId(String tenantId) {
            this.TenantId = tenantId;
        }

        /**
         * Placed last but works like the rest: reads and replaces the public field with no check.
         */
        public String getDocumentId() {
            return DocumentId;
        }

        public void setDocumentId(String documentId) {
            this.DocumentId = documentId;
        }
    }
}
