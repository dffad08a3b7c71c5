/*
 * Reads document-user rows from the local database. Every query starts from one SELECT that joins
 * DMDocumentUser to the employee, team and department views and resolves a display name by linked
 * entity type. Callers narrow that SELECT with a DocumentId filter, optional grouping, or nothing.
 * setPropertiesFromResultSet maps each row onto a DMDocumentUser, and delete removes rows by the
 * entity id taken as a DocumentId.
 */
package com.pelnevio.employeedirectory.DocumentModule;

import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.EDEntityType;

import java.util.List;
import java.util.UUID;

public class DMDocumentUserData extends BaseData<DMDocumentUser>
{
    public DMDocumentUserData()
    {
    }
    public DMDocumentUser createEntity()
    {
        return DMDocumentUser.createEntity();
    }
    /**
     * Filters on DocumentId, not DocumentUserId, so pk is a document id, and a document shared by
     * several users matches several rows. pk must be non-null because toString is called on it.
     */
    @Override
    public DMDocumentUser getEntity(Object pk) throws EwpException {
        // quotes are doubled so the id cannot break out of the SQL literal
        String sql = getSQL() + " where (ddu.DocumentId) =  ('" + pk.toString().replace("'", "''") + "')";
        return executeSqlAndGetEntity(sql);
    }

    @Override
    public List<DMDocumentUser> getList() throws EwpException {
        // Returns every document-user row with no filter.
        String sql = getSQL();
        return executeSqlAndGetEntityList(sql);
    }
    /**
     * Returns a raw cursor that the caller must close. A null documentId becomes the text null
     * through String.valueOf instead of throwing. With isGroupByList true, rows sharing a
     * LinkedEntityId collapse into one, so a team linked twice to a document yields a single row.
     */
    public Cursor getDocumentMemberById(String documentId,boolean isGroupByList) throws EwpException {
        String sql = getSQL() + " where (ddu.DocumentId) =  ('" + String.valueOf(documentId).replace("'", "''") + "') ";
        if(isGroupByList){
            sql+=" group By ddu.LinkedEntityId ";

        }

        return super.executeSqlAndGetResultSet(sql);
    }

    @Override
    public void delete(DMDocumentUser taskMember) throws EwpException {

        // Lower-cases the entity id and compares it with LOWER(DocumentId), so a UUID stored in
        // either case matches. Every row for that document is removed, not just one user.
        String[] args = new String[] {taskMember.getEntityId().toString().toLowerCase()};
        super.deleteRows("DMDocumentUser","LOWER(DocumentId)=?", args);
    }

    private String getSQL() {
        String sql = "";
        // Each LEFT JOIN carries its own type check, so for an EMPLOYEE row only emp can match and
        // team and dept stay null. The CASE then takes emp.FullName for EMPLOYEE, team.Name for
        // EMPLOYEE_GROUP, and dept.DepartmentName for any other type, which is null unless the
        // type is DEPARTMENT.
        sql = "Select  ddu.DocumentUserId as DocumentUserId,ddu.UserId as UserId,ddu.DocumentId as DocumentId, ddu.LinkedEntityId as LinkedEntityId," +
                "ddu.LinkedEntityType as LinkedEntityType, CASE WHEN ddu.LinkedEntityType = " + EDEntityType.EMPLOYEE.getId() + "" +
                "  THEN emp.FullName  WHEN ddu.LinkedEntityType = " + EDEntityType.EMPLOYEE_GROUP.getId() +
                " Then team.Name  else dept.DepartmentName  END As LinkedEntityName,  ddu.RoleId as RoleId,ddu.TenantId as TenantId," +
                "ddu.CreatedBy as CreatedBy, ddu.ModifiedBy as ModifiedBy,ddu.CreatedDate as CreatedDate,ddu.ModifiedDate as ModifiedDate" +
                "  from DMDocumentUser as ddu  Left Join vEDEmployee emp on " +
                "emp.UserId = ddu.LinkedEntityId And  ddu.LinkedEntityType = " + EDEntityType.EMPLOYEE.getId() +
                "  Left Join vEDTeam team on team.TeamId = ddu.LinkedEntityId And  ddu.LinkedEntityType = " + EDEntityType.EMPLOYEE_GROUP.getId() +
                "  Left Join vEDDepartment dept on dept.DepartmentId = ddu.LinkedEntityId And  ddu.LinkedEntityType = " + EDEntityType.DEPARTMENT.getId() + " ";

        return sql;
    }

    @Override
    public void setPropertiesFromResultSet(DMDocumentUser entity, Cursor rs) throws EwpException
    {
        // DocumentId becomes both the entity id and the DocumentId field; UUID.fromString throws
        // IllegalArgumentException if the stored text is not a UUID.
        int index = rs.getColumnIndex("DocumentId");
        String entityId = rs.getString(index);
        if (!TextUtils.isEmpty(entityId)) {
            entity.setEntityId(UUID.fromString(entityId));
            entity.setDocumentId(entityId);
        }

        index = rs.getColumnIndex("DocumentUserId");
        String value = rs.getString(index);
        if (!TextUtils.isEmpty(value))
            entity.setDocumentUserId(value);

        index = rs.getColumnIndex("UserId");
        value = rs.getString(index);
        if (!TextUtils.isEmpty(value))
            entity.setUserId(value);

        index = rs.getColumnIndex("LinkedEntityId");
        value = rs.getString(index);
        if (!TextUtils.isEmpty(value))
            entity.setLinkedEntityId(value);

        // Checks isNull first so a null type leaves the default 0 instead of being read as a
        // number.
        index = rs.getColumnIndex("LinkedEntityType");
        if (!rs.isNull(index))
            entity.setLinkedEntityType(rs.getInt(index));

        index = rs.getColumnIndex("LinkedEntityName");
        value = rs.getString(index);
        if (!TextUtils.isEmpty(value))
            entity.setLinkedEntityName(value);

        index = rs.getColumnIndex("RoleId");
        value = rs.getString(index);
        if (!TextUtils.isEmpty(value))
            entity.setRoleId(value);

        index = rs.getColumnIndex("CreatedBy");
        String createdBy = rs.getString(index);
        if (!TextUtils.isEmpty(createdBy))
            entity.setCreatedBy(createdBy);

        index = rs.getColumnIndex("CreatedDate");
        String createdAt = rs.getString(index);
        if (!TextUtils.isEmpty(createdAt))
            entity.setCreatedAt(Utils.dateFromString(createdAt, true, true));

        index = rs.getColumnIndex("ModifiedDate");
        String modifiedAt = rs.getString(index);
        if (!TextUtils.isEmpty(modifiedAt))
            entity.setUpdatedAt(Utils.dateFromString(modifiedAt, true, true));

        // Clears the dirty flag after loading, whatever the setters above did to it.
        entity.setDirty(false);

    }



}
