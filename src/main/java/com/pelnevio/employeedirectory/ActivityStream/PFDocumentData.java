/*
 * Maps PFDocument entities to rows of the PFDocument table through the BaseData helpers. getSQL
 * gives the column list that getList runs as is and getEntity narrows by document id.
 * setPropertiesFromResultSet fills an entity from one cursor row and marks it clean. insertEntity
 * stamps a new id and the session tenant before writing, update rewrites the document columns by
 * id, and delete removes by id, all matching DocumentId case-insensitively.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.Utils;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class PFDocumentData extends BaseData<PFDocument> {
    public PFDocument createEntity() {
        return PFDocument.createEntity();
    }

    /**
     * LOWER on both sides lets a DocumentId stored in upper case match the lower-case text that
     * UUID.toString produces.
     */
    public PFDocument getEntity(Object id) throws EwpException {
        // Quotes in the id are doubled so it stays inside the SQL string literal
        return super.executeSqlAndGetEntity(getSQL() + " where LOWER(DocumentId) = LOWER ('" + id.toString().replace("'", "''") + "')");
    }

    public List<PFDocument> getList() throws EwpException {
        return super.executeSqlAndGetEntityList(getSQL());
    }

    public void delete(PFDocument pfDocument) throws EwpException {
        // The id is lowercased here because the column side is wrapped in LOWER, so a mixed-case
        // argument would match nothing.
        super.deleteRows("PFDocument", "LOWER(DocumentId)=?", new String[]{pfDocument.getEntityId().toString().toLowerCase()});
    }

    public long insertEntity(PFDocument pfDocument) {
        ContentValues values = new ContentValues();
        // Any tenant and id already on the entity are overwritten, so each call inserts a new row
        // under a fresh random DocumentId, and the caller's object carries that id afterwards.
        pfDocument.setTenantId(EwpSession.getSharedInstance().getTenantId());
        pfDocument.setEntityId(UUID.randomUUID());

        values.put("DocumentId", pfDocument.getEntityId().toString());
        values.put("OwnerEntityType", pfDocument.getOwnerEntityType());
        values.put("OwnerEntityId", pfDocument.getOwnerEntityId().toString());
        values.put("ThumbnailId", pfDocument.getThumbnailId().toString());
        values.put("FileName", pfDocument.getFileName());
        values.put("FileExtension", pfDocument.getFileExtension());
        // The column is spelled FileSizeinKB, unlike the property; getSQL and the reader use the
        // same spelling.
        values.put("FileSizeinKB", pfDocument.getFileSizeInKB());
        values.put("Base64String", pfDocument.getBase64String());

        values.put("CreatedBy", pfDocument.getCreatedBy());
        // CreatedDate is the insert time, while ModifiedDate comes from the entity's updatedAt.
        values.put("CreatedDate", Utils.stringFromDate(new Date()));
        values.put("ModifiedDate", Utils.stringFromDate(pfDocument.getUpdatedAt()));
        values.put("TenantId", pfDocument.getTenantId().toString());

        return super.insert("PFDocument", values);
    }

    /**
     * Writes the document columns and ModifiedDate for the row with this entity's id; CreatedBy,
     * CreatedDate and TenantId keep their stored values.
     */
    public void update(PFDocument pfDocument) throws EwpException {
        ContentValues values = new ContentValues();

        values.put("DocumentId", pfDocument.getEntityId().toString());
        values.put("OwnerEntityType", pfDocument.getOwnerEntityType());
        values.put("OwnerEntityId", pfDocument.getOwnerEntityId().toString());
        values.put("ThumbnailId", pfDocument.getThumbnailId().toString());
        values.put("FileName", pfDocument.getFileName());
        values.put("FileExtension", pfDocument.getFileExtension());
        values.put("FileSizeinKB", pfDocument.getFileSizeInKB());
        values.put("Base64String", pfDocument.getBase64String());

        values.put("ModifiedDate", Utils.stringFromDate(pfDocument.getUpdatedAt()));

        super.update("PFDocument", values, "LOWER(DocumentId)=?", new String[]{pfDocument.getEntityId().toString().toLowerCase()});
    }

    /**
     * Each column is applied only when it is non-empty, so null or empty text leaves the entity's
     * default in place; an OwnerEntityType of 0 is skipped the same way.
     */
    public void setPropertiesFromResultSet(PFDocument pfDocument, Cursor resultSet) throws EwpException {
        String docId = resultSet.getString(resultSet.getColumnIndex("DocumentId"));
        if (!TextUtils.isEmpty(docId)) {
            // UUID.fromString throws IllegalArgumentException for text that is not a UUID, and
            // nothing here catches it.
            pfDocument.setEntityId(UUID.fromString(docId));
        }

        int ownerEntityType = resultSet.getInt(resultSet.getColumnIndex("OwnerEntityType"));
        if (ownerEntityType != 0){
            pfDocument.setOwnerEntityType(ownerEntityType);
        }

        String val = resultSet.getString(resultSet.getColumnIndex("OwnerEntityId"));
        if (!TextUtils.isEmpty(val)) {
            pfDocument.setOwnerEntityId(UUID.fromString(val));
        }

        val = resultSet.getString(resultSet.getColumnIndex("ThumbnailId"));
        if (!TextUtils.isEmpty(val)) {
            pfDocument.setThumbnailId(UUID.fromString(val));
        }

        val = resultSet.getString(resultSet.getColumnIndex("FileName"));
        if (!TextUtils.isEmpty(val)) {
            pfDocument.setFileName(val);
        }

        val = resultSet.getString(resultSet.getColumnIndex("FileExtension"));
        if (!TextUtils.isEmpty(val)) {
            pfDocument.setFileExtension(val);
        }

        val = resultSet.getString(resultSet.getColumnIndex("FileSizeinKB"));
        if (!TextUtils.isEmpty(val)) {
            pfDocument.setFileSizeInKB(val);
        }

        val = resultSet.getString(resultSet.getColumnIndex("Base64String"));
        if (!TextUtils.isEmpty(val)) {
            pfDocument.setBase64String(val);
        }

        val = resultSet.getString(resultSet.getColumnIndex("TenantId"));
        if (!TextUtils.isEmpty(val)) {
            pfDocument.setTenantId(UUID.fromString(val));
        }

        val = resultSet.getString(resultSet.getColumnIndex("CreatedBy"));
        if (!TextUtils.isEmpty(val)) {
            pfDocument.setCreatedBy(val);
        }

        val = resultSet.getString(resultSet.getColumnIndex("CreatedDate"));
        if (!TextUtils.isEmpty(val)) {
            pfDocument.setCreatedAt(Utils.dateFromString(val, true, true));
        }

        val = resultSet.getString(resultSet.getColumnIndex("ModifiedDate"));
        if (!TextUtils.isEmpty(val)) {
            pfDocument.setUpdatedAt(Utils.dateFromString(val, true, true));
        }

        // Runs last because every setter above went through setPropertyChanged; clearing the flag
        // makes a freshly loaded entity count as unchanged.
        pfDocument.setDirty(false);
    }

    /**
     * Has no WHERE clause so that getEntity can append one; each column the reader asks for must
     * appear here, or getColumnIndex returns -1.
     */
    private String getSQL() {
        return "Select DocumentId,OwnerEntityType,OwnerEntityId,ThumbnailId,FileName,FileExtension,FileSizeinKB,Base64String, TenantId,CreatedBy,ModifiedBy,CreatedDate,ModifiedDate from PFDocument";
    }
}
