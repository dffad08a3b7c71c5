/*
 * Persists EDDeletedParticipant entities in the EDDeletedParticipant table through BaseData. Reads
 * run the select from getSQL through BaseData's executeSql helpers, and setPropertiesFromResultSet
 * maps a cursor row by column name. Writes build ContentValues; insertEntity stamps a fresh id and
 * the session tenant onto the model first, while update and delete find the row by
 * DeletedParticipantId compared in lower case on both sides, so id text differing only in letter
 * case still matches.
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

public class EDDeletedParticipantData extends BaseData<EDDeletedParticipant> {
    @Override
    public EDDeletedParticipant createEntity() {
        return EDDeletedParticipant.createEntity();
    }

    /**
     * Matches the row whose DeletedParticipantId equals the given id ignoring case; entityId must
     * not be null because toString is called on it.
     */
    @Override
    public EDDeletedParticipant getEntity(Object entityId) throws EwpException {

        // Quotes are doubled so the id cannot break out of the SQL literal
        String sql = getSQL() + " where " + "LOWER(DeletedParticipantId) = LOWER ('" + entityId.toString().replace("'", "''") + "')";
        return executeSqlAndGetEntity(sql);
    }

    /**
     * Returns every row in the table with no tenant or other filter.
     */
    @Override
    public List<EDDeletedParticipant> getList() throws EwpException {

        String sql = new String();
        sql += getSQL();
        return executeSqlAndGetEntityList(sql);
    }

    /**
     * The id is bound as a parameter and lowercased to match LOWER on the column, so the row is
     * found whatever case was stored.
     */
    @Override
    public void delete(EDDeletedParticipant modelEntity) throws EwpException {
        super.deleteRows("EDDeletedParticipant",
                "LOWER(DeletedParticipantId)=?",
                new String[]{modelEntity.getEntityId().toString().toLowerCase()});
    }

    @Override
    public long insertEntity(EDDeletedParticipant edTransModel) {
        ContentValues values = new ContentValues();

        // The passed model is changed in place: any earlier tenant and entity id are replaced, so
        // after the call it carries the id that was written.
        edTransModel.setTenantId(EwpSession.getSharedInstance().getTenantId());
        edTransModel.setEntityId(UUID.randomUUID());

        values.put("DeletedParticipantId", edTransModel.getEntityId().toString());
        values.put("ParticipantId", edTransModel.getParticipantId().toString());
        values.put("ParticipantType", edTransModel.getParticipantType());
        values.put("ParticipantName", edTransModel.getParticipantName());
        values.put("CreatedBy", edTransModel.getCreatedBy());

        // CreatedDate is the device clock at insert time, while ModifiedDate comes from the
        // model's updatedAt.
        values.put("CreatedDate", Utils.stringFromDate(new Date()));
        values.put("ModifiedDate", Utils.stringFromDate(edTransModel.getUpdatedAt()));
        values.put("TenantId", edTransModel.getTenantId().toString());

        return super.insert("EDDeletedParticipant", values);
    }

    /**
     * Writes only participant id, type, name and ModifiedDate; tenant and creation columns keep
     * their inserted values.
     */
    @Override
    public void update(EDDeletedParticipant edTransModel) throws EwpException {
        ContentValues values = new ContentValues();

        values.put("ParticipantId", edTransModel.getParticipantId().toString());
        values.put("ParticipantType", edTransModel.getParticipantType());
        values.put("ParticipantName", edTransModel.getParticipantName());

        values.put("ModifiedDate", Utils.stringFromDate(edTransModel.getUpdatedAt()));
        super.update("EDDeletedParticipant", values,
                "LOWER(DeletedParticipantId)=?",
                new String[]{edTransModel.getEntityId().toString().toLowerCase()});
    }

    @Override
    public void setPropertiesFromResultSet(EDDeletedParticipant edDeletedParticipant, Cursor cursor) throws EwpException {

        // getColumnIndex looks columns up by name, so every name read here must appear in the
        // select from getSQL.
        String columnValue = cursor.getString(cursor.getColumnIndex("DeletedParticipantId"));
        if (!TextUtils.isEmpty(columnValue)) {
            edDeletedParticipant.setEntityId(UUID.fromString(columnValue));
        }

        // A stored 0 is treated as absent and leaves the default, which is also 0, so the result
        // is the same either way.
        int participantType = cursor.getInt(cursor.getColumnIndex("ParticipantType"));
        if (participantType != 0) {
            edDeletedParticipant.setParticipantType(participantType);
        }

        columnValue = cursor.getString(cursor.getColumnIndex("ParticipantId"));
        if (!TextUtils.isEmpty(columnValue)) {
            edDeletedParticipant.setParticipantId(UUID.fromString(columnValue));
        }

        columnValue = cursor.getString(cursor.getColumnIndex("ParticipantName"));
        if (!TextUtils.isEmpty(columnValue)) {
            edDeletedParticipant.setParticipantName(columnValue);
        }

        columnValue = cursor.getString(cursor.getColumnIndex("TenantId"));
        if (!TextUtils.isEmpty(columnValue)) {
            edDeletedParticipant.setTenantId(UUID.fromString(columnValue));
        }

        columnValue = cursor.getString(cursor.getColumnIndex("CreatedBy"));
        if (!TextUtils.isEmpty(columnValue)) {
            edDeletedParticipant.setCreatedBy(columnValue);
        }

        columnValue = cursor.getString(cursor.getColumnIndex("CreatedDate"));
        if (!TextUtils.isEmpty(columnValue)) {
            edDeletedParticipant.setCreatedAt(Utils.dateFromString(columnValue, true, true));
        }

        columnValue = cursor.getString(cursor.getColumnIndex("ModifiedDate"));
        if (!TextUtils.isEmpty(columnValue)) {
            edDeletedParticipant.setUpdatedAt(Utils.dateFromString(columnValue, true, true));
        }

        // Runs after every setter so the loaded entity ends with the dirty flag false.
        edDeletedParticipant.setDirty(false);
    }

    private String getSQL() {

        // ModifiedBy is selected but not mapped in setPropertiesFromResultSet.
        String sql = "Select DeletedParticipantId, "
                + "ParticipantType,"
                + "ParticipantId,"
                + "ParticipantName ,"
                + "TenantId,"
                + "CreatedBy,"
                + "CreatedDate,"
                + "ModifiedBy, "
                + "ModifiedDate" +
                " from EDDeletedParticipant";

        return sql;
    }
}
