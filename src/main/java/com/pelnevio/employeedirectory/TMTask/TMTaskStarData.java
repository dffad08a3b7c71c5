/*
 * Writes and reads TMTaskStar rows in the local database through BaseData. insertEntity fills
 * named columns from a TMTaskStar entity. insertInTMTaskStar and deleteRecordsTMTaskStar build SQL
 * text from a TMTaskStarModel together with the session's employee, user and tenant. Timestamps
 * come from the device clock mapped to accurate UTC time.
 */
package com.pelnevio.employeedirectory.TMTask;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;
import com.pelnevio.platform.utils.Utils;

import java.util.Date;
import java.util.UUID;

public class TMTaskStarData extends BaseData<TMTaskStar> {

    @Override
    public TMTaskStar createEntity() {
        return TMTaskStar.createEntity();
    }

    @Override
    public long insertEntity(TMTaskStar obj) {
        ContentValues values = new ContentValues();

        // Both date columns get this one value, so a newly inserted row has equal created and
        // modified times.
        Date currentDateTime = DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext())
                .getAccurateUTCTimeFromDeviceTime(new Date());
        String currentDateTimeStr = Utils.dateAsStringWithoutUTC(currentDateTime);

        // The entity's tenant is replaced by the session tenant before writing, and the TenantId
        // column also comes from the session.
        obj.setTenantId(EwpSession.getSharedInstance().getTenantId());

        values.put("TaskStarId",obj.getEntityId().toString());
        values.put("TaskId",obj.getTaskId().toString());
        values.put("EmployeeId",obj.getEmployeeId().toString());
        values.put("CreatedBy",obj.getCreatedBy());
        values.put("ModifiedBy",obj.getUpdatedBy());
        values.put("CreatedDate",currentDateTimeStr);
        values.put("ModifiedDate",currentDateTimeStr);
        values.put("TenantId",EwpSession.getSharedInstance().getStringTenantId());

        return super.insert("TMTaskStar", values);
    }

    public void insertInTMTaskStar(TMTaskStarModel tmTaskStar) {

        Date createdDateTime;
        String createdAt = "";

        createdDateTime = DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext())
                .getAccurateUTCTimeFromDeviceTime(new Date());
        createdAt = Utils.dateAsStringWithoutUTC(createdDateTime);

        String createdBy = EwpSession.getSharedInstance().getStringUserId();
        final String modifiedBy = createdBy;
        final String modifiedAt = createdAt;
        String empId = EwpSession.getSharedInstance().getEmpID();

        String tenantId = EwpSession.getSharedInstance().getStringTenantId();
        String addTaskStar = "";

        // Values are positional, so their order must match the table's column order: star id, task
        // id, session employee, created date, created by, modified date, modified by, tenant, a
        // new random UUID, then an empty string. The model's own employeeId is not used. With
        // "insert or replace", SQLite removes a row that clashes on a unique key and inserts this
        // one.
        addTaskStar = "insert or replace into TMTaskStar values" + "('" + tmTaskStar.getEntityId().toString() + "'," + "'" + tmTaskStar.getTaskId().toString() + "'," + "'"
                + empId + "'," + "'" + createdAt + "'," + "'" + createdBy + "'," + "'"
                + modifiedAt + "'," + "'" + modifiedBy + "'," + "'" + tenantId + "'," + "'" + UUID.randomUUID() + "','" + "" + "')";
        try {
            super.executeNonQuery(addTaskStar);
        } catch (Exception ex) {
        }
    }

    public void deleteRecordsTMTaskStar(TMTaskStarModel tmTaskStar) {

        String empId = EwpSession.getSharedInstance().getEmpID();
        String addTaskStar = "";
        // All three conditions must match, so only the current session employee's row for this
        // star and task is removed.
        addTaskStar = "Delete from TMTaskStar where" + " "+ "TaskStarId = " + "'" + tmTaskStar.getEntityId().toString() + "'" + " and "+ "TaskId = " + "'" + tmTaskStar.getTaskId().toString() + "'"
                + " and " + "EmployeeId ='" + empId + "'";
        try {
            super.executeNonQuery(addTaskStar);
        } catch (Exception ex) {
        }
    }

    @Override
    public Cursor getEntityAsResultSet(Object identifier) throws EwpException {
        // Filters on TaskId, not TaskStarId, so the cursor can hold one row for each employee who
        // starred the task.
        return super.executeSqlAndGetResultSet("SELECT * From TMTaskStar where TaskId =" + " '" + identifier.toString() + "' ");
    }

    private String getSQL() {
        return "Select EmployeeId,TaskId,TenantId,CreatedBy,CreatedDate,ModifiedBy,ModifiedDate From TMTaskStar";
    }
}
