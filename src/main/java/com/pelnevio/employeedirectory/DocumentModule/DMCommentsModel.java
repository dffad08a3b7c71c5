/*
 * View model for document comments that loads a document's comments through DMCommentData and
 * turns each cursor row into a DMCommentsModel. getDMCommentModelList drives the read: it fetches
 * the cursor, maps the rows in order and closes the cursor, so the returned list keeps the query's
 * newest-first order. Each row is copied field by field, and empty or null columns are skipped so
 * the defaults set on the fields stay in place.
 */
package com.pelnevio.employeedirectory.DocumentModule;

import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DMCommentsModel extends BaseModel implements Serializable {
    /**
     * Assigned a fresh random UUID for each instance and has no setter, so two objects describing
     * the same stored comment still differ here.
     */
    private UUID tempCommentId = UUID.randomUUID();
    /**
     * Like AuthorId and DocumentId, this starts as Utils.emptyUUIDString(); the row mapper does
     * not write it, because it stores the CommentId column through setEntityId instead.
     */
    private String CommentId = Utils.emptyUUIDString();
    private String AuthorId = Utils.emptyUUIDString();
    private String DocumentId = Utils.emptyUUIDString();
    private String CommentText = "";
    /**
     * Package-private and defaults to 0; a row whose VersionNumber is null or 0 leaves it at 0.
     */
    int versionNumber = 0;
    public String createdBy;
    public String fullName;
    public String firstName;
    public String lastName;

    /**
     * Get CommentId
     * @return CommentId
     */
    public String getCommentId() {
        return CommentId;
    }

    public void setCommentId(String commentId) {
        CommentId = commentId;
    }

    /**
     * Get AuthorId
     * @return AuthorId
     */
    public String getAuthorId() {
        return AuthorId;
    }

    public void setAuthorId(String authorId) {
        AuthorId = authorId;
    }

    /**
     * Get Comment Text
     * @return CommentText
     */
    public String getCommentText() {
        return CommentText;
    }

    public void setCommentText(String commentText) {
        CommentText = commentText;
    }

    /**
     * Returns versionnumber
     * @return versionnumber
     */
    public int getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    /**
     * Get Created By
     * @return createdBy
     */
    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public UUID getTempCommentId() {
        return tempCommentId;
    }
    public String getDocumentId() {
        return DocumentId;
    }

    public void setDocumentId(String documentId) {
        DocumentId = documentId;
    }

    /**
     * Get Full name of the Comment Creator
     *
     * @return fullName
     */
    @Override
    public String getFullName() {
        return fullName;
    }

    /**
     * Set Full name of creator
     *
     * @param fullName
     */
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * Get First name
     *
     * @return FirstName
     */
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Get Last Name
     *
     * @return lastName
     */
    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
    /**
     * Returns an empty list, not null, when the cursor is null or has no rows; the parameter is
     * handed straight to getCommentList.
     */
    public static List<DMCommentsModel> getDMCommentModelList(String DocumentId) throws EwpException {
        DMCommentData dmCommentData = new DMCommentData();
        LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "get task tag detail data from database");
        Cursor dr = dmCommentData.getCommentList(DocumentId);
        List<DMCommentsModel> DMCommentModelModels = new ArrayList<>();
        // The cursor is closed only after all rows are read, since getDMCommentModel reads from
        // the current row.
        if (dr != null) {
            while (dr.moveToNext()) {
                DMCommentModelModels.add(getDMCommentModel(dr));
            }
            dr.close();
        }
        return DMCommentModelModels;
    }
    private static DMCommentsModel getDMCommentModel(Cursor dr) {
        DMCommentsModel commentModel = new DMCommentsModel();

        // The id becomes the model's entity id; UUID.fromString throws IllegalArgumentException if
        // the stored text is not a UUID.
        String entityId = dr.getString(dr.getColumnIndex("CommentId"));
        if (!TextUtils.isEmpty(entityId)) {
            UUID commentId = UUID.fromString(entityId);
            commentModel.setEntityId(commentId);
        }

        String commentText = dr.getString(dr.getColumnIndex("CommentText"));
        if (!TextUtils.isEmpty(commentText)) {
            commentModel.setCommentText(commentText);
        }

        String authorId = dr.getString(dr.getColumnIndex("AuthorId"));
        if (!TextUtils.isEmpty(authorId)) {
            commentModel.setAuthorId(authorId);
        }

        // isNull guards the read, so a null column leaves the default of 0.
        if (!dr.isNull(dr.getColumnIndex("VersionNumber"))) {
            int versionNumber = dr.getInt(dr.getColumnIndex("VersionNumber"));
            if (versionNumber != 0) {
                commentModel.setVersionNumber(versionNumber);
            }
        }

        // A value containing Z has its last character dropped, which strips a trailing UTC marker,
        // before the fractional seconds are shortened to three digits and parsed.
        String createdDate = dr.getString(dr.getColumnIndex("CreatedDate"));
        if (!TextUtils.isEmpty(createdDate) && createdDate.contains("Z")) {
            createdDate = createdDate.substring(0, createdDate.length() - 1);
        }
        // Unlike ModifiedDate below, this conversion runs even when CreatedDate is empty or null;
        // only a non-empty result is parsed and stored.
        createdDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(createdDate);
        if (createdDate != null && !"".equals(createdDate))
        { commentModel.setCreatedDate(Utils.dateFromString(createdDate,true,true)); }

        // The whole ModifiedDate path sits inside the emptiness check, so a null or empty column
        // leaves the modified date unset.
        String modifiedDate = dr.getString(dr.getColumnIndex("ModifiedDate"));
        if (!TextUtils.isEmpty(modifiedDate))
        {
            if (modifiedDate.contains("Z"))
            {
                modifiedDate = modifiedDate.substring(0, modifiedDate.length() - 1);
            }
            modifiedDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(modifiedDate);
            if (modifiedDate != null && !"".equals(modifiedDate))
            { commentModel.setModifiedDate(Utils.dateFromString(modifiedDate,true,true)); }
        }

        String createdBy = dr.getString(dr.getColumnIndex("CreatedBy"));
        if (!TextUtils.isEmpty(createdBy)) {
            commentModel.setCreatedBy(createdBy);
        }

        // Names are trimmed because the SQL builds them from joined columns, and FullName joins
        // first and last name with a space.
        String senderFirstName = dr.getString(dr.getColumnIndex("FirstName"));
        if (!TextUtils.isEmpty(senderFirstName)) {
            commentModel.firstName = senderFirstName.trim();
        }
        String senderLastName = dr.getString(dr.getColumnIndex("LastName"));
        if (!TextUtils.isEmpty(senderLastName)) {
            commentModel.lastName = senderLastName.trim();
        }
        String senderFullName = dr.getString(dr.getColumnIndex("FullName"));
        if (!TextUtils.isEmpty(senderFullName)) {
            commentModel.setFullName(senderFullName.trim());
        }
        // The thumbnail id and file name come from the pfthumbnail join and are empty when no
        // employee or thumbnail matched, in which case they are skipped.
        String senderThumbnailId = dr.getString(dr.getColumnIndex("SenderThumbnailId"));
        if (!TextUtils.isEmpty(senderThumbnailId)) {
            commentModel.setThumbnailId(UUID.fromString(senderThumbnailId));
        }
        String senderThumbnailFilename = dr.getString(dr.getColumnIndex("SenderThumbnailFilename"));
        if (!TextUtils.isEmpty(senderThumbnailFilename)) {
            commentModel.setFileName(senderThumbnailFilename);
        }

        return commentModel;
    }

}
