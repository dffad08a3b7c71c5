/*
 * Persists EDDeletedThumbnail entities in the EDDeletedThumbnail table through BaseData. Reads run
 * the select from getSQL through BaseData's executeSql helpers, and setPropertiesFromResultSet
 * maps a cursor row by column name, including the Base64 image text. insertEntity gives the model
 * a new random id and the session tenant before writing, and update and delete find the row by
 * ThumbnailId with both sides lowered, so case differences in the id text do not matter.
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

public class EDDeletedThumbnailData extends BaseData<EDDeletedThumbnail> {
    @Override
    public EDDeletedThumbnail createEntity() {
        return EDDeletedThumbnail.createEntity();
    }

    /**
     * Finds the row whose ThumbnailId equals the given id ignoring case; toString is called on
     * entityId, so it must not be null.
     */
    @Override
    public EDDeletedThumbnail getEntity(Object entityId) throws EwpException {

        // Quotes are doubled so the id cannot break out of the SQL literal
        String sql = getSQL() + " where " + "LOWER(ThumbnailId) = LOWER ('" + entityId.toString().replace("'", "''") + "')";
        return executeSqlAndGetEntity(sql);
    }

    /**
     * Loads every row, each including its Base64 content, with no filter.
     */
    @Override
    public List<EDDeletedThumbnail> getList() throws EwpException {

        String sql = new String();
        sql += getSQL();
        return executeSqlAndGetEntityList(sql);
    }

    /**
     * The id is bound as a parameter and lowercased to match LOWER on the column.
     */
    @Override
    public void delete(EDDeletedThumbnail modelEntity) throws EwpException {
        super.deleteRows("EDDeletedThumbnail",
                "LOWER(ThumbnailId)=?",
                new String[]{modelEntity.getEntityId().toString().toLowerCase()});
    }

    @Override
    public long insertEntity(EDDeletedThumbnail edTransModel) {
        ContentValues values = new ContentValues();

        // The caller's model is mutated: tenant comes from the current EwpSession and a new UUID
        // replaces any entity id it had, so inserting the same object twice writes two rows with
        // different ids.
        edTransModel.setTenantId(EwpSession.getSharedInstance().getTenantId());
        edTransModel.setEntityId(UUID.randomUUID());

        values.put("ThumbnailId", edTransModel.getEntityId().toString());
        values.put("OwnerEntityType", edTransModel.getOwnerEntityType());
        values.put("OwnerEntityId", edTransModel.getOwnerEntityId().toString());
        values.put("FileName", edTransModel.getFileName());
        values.put("FileExtension", edTransModel.getFileExtension());
        // The column is spelled FileSizeinKB here, in getSQL and in setPropertiesFromResultSet;
        // all three must agree.
        values.put("FileSizeinKB", edTransModel.getFileSizeInKB());
        values.put("Base64String", edTransModel.getBase64String());
        values.put("CreatedBy", edTransModel.getCreatedBy());

        // CreatedDate uses the device clock at the moment of insert; ModifiedDate is taken from
        // the model's updatedAt.
        values.put("CreatedDate", Utils.stringFromDate(new Date()));
        values.put("ModifiedDate", Utils.stringFromDate(edTransModel.getUpdatedAt()));
        values.put("TenantId", edTransModel.getTenantId().toString());

        return super.insert("EDDeletedThumbnail", values);
    }

    /**
     * Rewrites the owner, file and Base64 fields and ModifiedDate of the row whose ThumbnailId
     * matches ignoring case; tenant and creation columns are not written.
     */
    @Override
    public void update(EDDeletedThumbnail edTransModel) throws EwpException {
        ContentValues values = new ContentValues();

        values.put("DocumentId", edTransModel.getEntityId().toString());
        values.put("OwnerEntityType", edTransModel.getOwnerEntityType());
        values.put("OwnerEntityId", edTransModel.getOwnerEntityId().toString());
        values.put("FileName", edTransModel.getFileName());
        values.put("FileExtension", edTransModel.getFileExtension());
        values.put("FileSizeinKB", edTransModel.getFileSizeInKB());
        values.put("Base64String", edTransModel.getBase64String());

        values.put("ModifiedDate", Utils.stringFromDate(edTransModel.getUpdatedAt()));
        super.update("EDDeletedThumbnail", values,
                "LOWER(ThumbnailId)=?",
                new String[]{edTransModel.getEntityId().toString().toLowerCase()});
    }

    @Override
    public void setPropertiesFromResultSet(EDDeletedThumbnail edDeletedThumbnail, Cursor cursor) throws EwpException {

        // Each column is found by name, so the read order here need not follow the select order,
        // but every name must be in it.
        String columnValue = cursor.getString(cursor.getColumnIndex("ThumbnailId"));
        if (!TextUtils.isEmpty(columnValue)) {
            edDeletedThumbnail.setEntityId(UUID.fromString(columnValue));
        }

        // 0 counts as absent; since the default owner type is also 0 the result is the same.
        int ownerEntityType = cursor.getInt(cursor.getColumnIndex("OwnerEntityType"));
        if (ownerEntityType != 0) {
            edDeletedThumbnail.setOwnerEntityType(ownerEntityType);
        }

        columnValue = cursor.getString(cursor.getColumnIndex("OwnerEntityId"));
        if (!TextUtils.isEmpty(columnValue)) {
            edDeletedThumbnail.setOwnerEntityId(UUID.fromString(columnValue));
        }

        columnValue = cursor.getString(cursor.getColumnIndex("FileName"));
        if (!TextUtils.isEmpty(columnValue)) {
            edDeletedThumbnail.setFileName(columnValue);
        }

        columnValue = cursor.getString(cursor.getColumnIndex("FileExtension"));
        if (!TextUtils.isEmpty(columnValue)) {
            edDeletedThumbnail.setFileExtension(columnValue);
        }

        columnValue = cursor.getString(cursor.getColumnIndex("FileSizeinKB"));
        if (!TextUtils.isEmpty(columnValue)) {
            edDeletedThumbnail.setFileSizeInKB(columnValue);
        }

        // An empty Base64 column leaves the default empty string in place.
        columnValue = cursor.getString(cursor.getColumnIndex("Base64String"));
        if (!TextUtils.isEmpty(columnValue)) {
            edDeletedThumbnail.setBase64String(columnValue);
        }

        columnValue = cursor.getString(cursor.getColumnIndex("TenantId"));
        if (!TextUtils.isEmpty(columnValue)) {
            edDeletedThumbnail.setTenantId(UUID.fromString(columnValue));
        }

        columnValue = cursor.getString(cursor.getColumnIndex("CreatedBy"));
        if (!TextUtils.isEmpty(columnValue)) {
            edDeletedThumbnail.setCreatedBy(columnValue);
        }

        columnValue = cursor.getString(cursor.getColumnIndex("CreatedDate"));
        if (!TextUtils.isEmpty(columnValue)) {
            edDeletedThumbnail.setCreatedAt(Utils.dateFromString(columnValue, true, true));
        }

        columnValue = cursor.getString(cursor.getColumnIndex("ModifiedDate"));
        if (!TextUtils.isEmpty(columnValue)) {
            edDeletedThumbnail.setUpdatedAt(Utils.dateFromString(columnValue, true, true));
        }

        // Runs after every setter so the loaded entity ends with the dirty flag false.
        edDeletedThumbnail.setDirty(false);
    }

    private String getSQL() {

        // getColumnIndex returns -1 for a name missing from this list and reading index -1 fails,
        // so any column added to setPropertiesFromResultSet must also be added here.
        String sql = "Select ThumbnailId,"
                + "OwnerEntityType,"
                + "OwnerEntityId,"
                + "FileName,"
                + "FileExtension," +
                "FileSizeinKB," +
                "Base64String," +
                "TenantId," +
                "CreatedBy, " +
                "CreatedDate," +
                "ModifiedDate" +
                " from EDDeletedThumbnail ";

        return sql;
    }
}
