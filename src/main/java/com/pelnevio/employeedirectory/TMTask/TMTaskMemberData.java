/*
 * Reads and writes TMTaskMember rows. Reads go through getSQL, which left-joins employee, team and
 * department views to add a display name, last name, file name and thumbnail for each member;
 * TMTaskMemberModel reads those cursors by column index. insertEntity stamps a fresh id, the
 * session tenant and both timestamps, while update rewrites only the assigned and owner flags.
 */
package com.pelnevio.employeedirectory.TMTask;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.EDEntityType;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class TMTaskMemberData extends BaseData<TMTaskMember> {

    @Override
    public TMTaskMember createEntity() {
        return TMTaskMember.createEntity();
    }

    /**
     * The key is compared with TaskMemberId, so it must be a task member id.
     */
    @Override
    public TMTaskMember getEntity(Object primaryKey) throws EwpException {
        return executeSqlAndGetEntity(getSQL() + " where (tm.TaskMemberId) =  (" + DatabaseUtils.sqlEscapeString(primaryKey.toString()) + ")");
    }

    @Override
    public List<TMTaskMember> getList() throws EwpException {
        return executeSqlAndGetEntityList(getSQL());
    }

    /**
     * Deletes every member row of the given task in one statement. The argument is turned into
     * text and escaped, so any object whose text is a task id works.
     */
    public void deleteStatement(Object taskId) {

        String sql = "DELETE from TMTaskMember " + "Where (TaskId) = (" + DatabaseUtils.sqlEscapeString(String.valueOf(taskId)) + ")";

        executeNonQuery(sql);
    }

    @Override
    public long insertEntity(TMTaskMember entity) {

        ContentValues values = new ContentValues();

        // The tenant and the id are overwritten on every call. Inserting the same entity twice
        // gives two rows with different random TaskMemberIds, and any tenant the caller set is
        // replaced by the session's tenant.
        entity.setTenantId(EwpSession.getSharedInstance().getTenantId());
        entity.setEntityId(UUID.randomUUID());
        values.put("TaskMemberId", entity.getEntityId().toString());
        values.put("TaskId", entity.getTaskId().toString());
        values.put("MemberId", entity.getMemberId().toString());
        values.put("MemberType", String.valueOf(entity.getMemberType()));
        // Flags are stored as the text "1" or "0", and TMTaskMemberModel turns them back into
        // booleans by comparing with "1".
        values.put("AssignedTo", entity.isAssigned() ? "1" : "0");
        values.put("Owner", entity.isOwner() ? "1" : "0");
        values.put("CreatedBy", entity.getCreatedBy());
        // On insert, ModifiedBy copies CreatedBy. The two dates come from separate new Date()
        // calls, so they can differ by a few milliseconds.
        values.put("ModifiedBy", entity.getCreatedBy());
        values.put("CreatedDate", Utils.stringFromDate(new Date()));
        values.put("ModifiedDate", Utils.stringFromDate(new Date()));
        values.put("TenantId", entity.getTenantId().toString());

        return super.insert("TMTaskMember", values);
    }

    @Override
    public void update(TMTaskMember entity) throws EwpException {
        // Only AssignedTo, Owner and ModifiedDate are written; changes to the task, member or type
        // on the entity are not stored here.
        entity.setUpdatedAt(new Date());

        ContentValues values = new ContentValues();
        values.put("AssignedTo", entity.isAssigned() ? "1" : "0");
        values.put("Owner", entity.isOwner() ? "1" : "0");
        values.put("ModifiedDate", Utils.stringFromDate(new Date()));

        // Lowercasing matches the ids written by insertEntity, since UUID.toString already gives
        // lowercase hex.
        super.update("TMTaskMember", values, "TaskMemberId =?", new String[]{entity.getEntityId().toString().toLowerCase()});
    }

    // Member name, file name and thumbnail come from the employee, team or department row matching the member type.
    private String getSQL() {

        StringBuilder sb = new StringBuilder();

        sb.append("Select tm.TaskMemberId,tm.TaskId,tm.MemberId,tm.MemberType,tm.AssignedTo,tm.Owner,tm.Deleted,tm.TenantId,tm.CreatedBy,");
        // Columns 0-11 are the raw member fields, followed by 12 Name, 13 LastName, 14 FileName
        // and 15 ThumbnailId. Name is picked by type: EMPLOYEE gives emp.FirstName, EMPLOYEE_GROUP
        // gives team.Name, and any other type falls through to dept.DepartmentName, which is null
        // unless the type is DEPARTMENT.
        sb.append("tm.CreatedDate,tm.ModifiedBy,tm.ModifiedDate, CASE WHEN tm.MemberType = " + EDEntityType.EMPLOYEE.getId() + "  THEN emp.FirstName WHEN tm .MemberType = " + EDEntityType.EMPLOYEE_GROUP.getId() + " Then team.Name else dept.DepartmentName END As Name, ");
        sb.append("emp.LastName ").append(", ").append("CASE WHEN tm.MemberType = " + EDEntityType.EMPLOYEE.getId() + "  THEN emp.FileName WHEN tm .MemberType = " + EDEntityType.EMPLOYEE_GROUP.getId() + " Then team.FileName else dept.FileName END As FileName, ");
        sb.append("CASE WHEN tm.MemberType = " + EDEntityType.EMPLOYEE.getId() + "  THEN emp.ThumbnailId WHEN tm .MemberType = " + EDEntityType.EMPLOYEE_GROUP.getId() + " Then team.ThumbnailId else dept.ThumbnailId END As ThumbnailId ");
        sb.append("From TMTaskMember as tm ");
        // Each join also tests the member type, so at most one of emp, team and dept matches a
        // row. The left joins keep members whose referenced row is missing, leaving their name
        // columns null, and LastName is null for teams and departments.
        sb.append("Left Join vEDEmployee emp on emp.EmployeeId = tm.MemberId And tm .MemberType = " + EDEntityType.EMPLOYEE.getId() + "  ");
        sb.append("Left Join vEDTeam team on team.TeamId = tm.MemberId And tm .MemberType = " + EDEntityType.EMPLOYEE_GROUP.getId() + " ");
        sb.append("Left Join vEDDepartment dept on dept.DepartmentId = tm.MemberId And tm .MemberType = " + EDEntityType.DEPARTMENT.getId() + " ");
        return sb.toString();
    }

    public Cursor getTaskMemberResultSet(UUID taskId) throws EwpException {
        // The UUID is quoted directly rather than escaped. There is no ORDER BY, so member order
        // is whatever the database returns.
        return super.executeSqlAndGetResultSet(getSQL() + " Where (TaskId) = ('" + taskId + "') ");

    }

    public Cursor getTaskOwnerName(UUID taskId) throws EwpException {
        // The owner and type conditions sit in the join rather than the WHERE, so every member of
        // the task is returned and only an employee owner gets a non-null FullName.
        // TMTaskMemberModel.getTaskOwnerName scans the rows for that one.
        String sql = "Select tm.TaskMemberId,tm.MemberType,tm.Owner,emp.FullName From TMTaskMember as tm  Left Join vEDEmployee emp on emp.EmployeeId = tm.MemberId And  tm .MemberType = " + EDEntityType.EMPLOYEE.getId() + " And tm.Owner = 1 Where (TaskId) = ('" + taskId + "')";
        return super.executeSqlAndGetResultSet(sql);
    }

    public void deleteReferenceMember(String memberId, EDEntityType type) {
        // Removes the given employee, team or department from every task it belongs to, matching
        // on both type and id.
        super.executeNonQuerySuccess("DELETE from TMTaskMember where MemberType = " + type.getId() + " And MemberId = " + DatabaseUtils.sqlEscapeString(String.valueOf(memberId)) + " ");
    }

}
