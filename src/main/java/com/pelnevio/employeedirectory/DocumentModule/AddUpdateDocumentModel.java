/*
 * Gathers what describes one document to be added or updated: ids for the document, its owner
 * entity and folder, the file name, title, description, size, media type, duration and requested
 * thumbnail size, plus three child lists of permissions, comments and tags. Every field is public
 * and is also mirrored by a getter and setter, so callers can fill it either way. The child lists
 * start empty, and their setters replace a list as a whole rather than merging into it.
 */
package com.pelnevio.employeedirectory.DocumentModule;

import java.util.ArrayList;
import java.util.List;

public class AddUpdateDocumentModel  {
    public String DocumentId;
    public int DocOwnerEntityType;
    public String DocOwnerEntityId;
    public String DocFileName;
    public String Description;
    /**
     * Size is held as a double in kilobytes, unlike DMDocument, which keeps its size as a String.
     */
    public double DocFileSizeInKB;
    /**
     * Both thumbnail dimensions default to 0 when not set.
     */
    public int ReqThumbnailHeight;
    public int ReqThumbnailWidth;
    public int MediaType;
    public double Duration;
    public String FolderId;
    public String Title;
    /**
     * Created empty so the getters return a usable list until a setter swaps it out; callers can
     * add entries here or pass in a whole new list.
     */
    public List<DMRolePermissionModel> AddUpdateUserPermissionModel = new ArrayList<>();
    public List<AddCommentModel> CommentModel = new ArrayList<>();
    public List<DMTagDetailModel> AddUpdateTagModel = new ArrayList<>();

    public String getDocumentId() {
        return DocumentId;
    }

    public void setDocumentId(String documentId) {
        DocumentId = documentId;
    }

    public int getDocOwnerEntityType() {
        return DocOwnerEntityType;
    }

    public void setDocOwnerEntityType(int docOwnerEntityType) {
        DocOwnerEntityType = docOwnerEntityType;
    }

    public String getDocOwnerEntityId() {
        return DocOwnerEntityId;
    }

    public void setDocOwnerEntityId(String docOwnerEntityId) {
        DocOwnerEntityId = docOwnerEntityId;
    }

    public String getDocFileName() {
        return DocFileName;
    }

    public void setDocFileName(String docFileName) {
        DocFileName = docFileName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public double getDocFileSizeInKB() {
        return DocFileSizeInKB;
    }

    public void setDocFileSizeInKB(double docFileSizeInKB) {
        DocFileSizeInKB = docFileSizeInKB;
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

    public String getFolderId() {
        return FolderId;
    }

    public void setFolderId(String folderId) {
        FolderId = folderId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public List<DMRolePermissionModel> getAddUpdateUserPermissionModel() {
        return AddUpdateUserPermissionModel;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show up here, and
     * passing null makes the getter return null.
     */
    public void setAddUpdateUserPermissionModel(List<DMRolePermissionModel> permissionModelList) {
        this.AddUpdateUserPermissionModel = permissionModelList;
    }

    public List<AddCommentModel> getCommentModel() {
        return CommentModel;
    }

    /**
     * The same reference rule as the permission setter applies to the comment and tag lists.
     */
    public void setCommentModel(List<AddCommentModel> commentModelList) {
        this.CommentModel = commentModelList;
    }

    public List<DMTagDetailModel> getAddUpdateTagModel() {
        return AddUpdateTagModel;
    }

    public void setAddUpdateTagModel(List<DMTagDetailModel> tagModelList) {
        this.AddUpdateTagModel = tagModelList;
    }
}
