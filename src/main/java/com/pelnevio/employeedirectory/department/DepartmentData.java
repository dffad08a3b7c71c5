/*
 * Every query starts from one SELECT that left-joins each department to its manager in EDEmployee
 * and to its parent in EDDepartment. getEntity, both getList methods and the recursive query all
 * reuse it. setPropertiesFromResultSet turns one row of it, including the aliased ManagerName and
 * ParentDepartmentName, into a Department.
 */
package com.pelnevio.employeedirectory.department;

import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.employeedirectory.employee.EmployeeData;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;

import java.util.List;

/**
 * Reads departments (EDDepartment) with the names of their head and parent department, ordered by
 * name.
 */
public class DepartmentData extends BaseData<Department> {

    /**
     * LEFT JOINs keep a department whose Manager or ParentDepartmentId matches no row; its joined
     * name columns are then null.
     */
    private static final String SQL = "SELECT d.*, m.FullName AS ManagerName, p.Name AS ParentDepartmentName FROM EDDepartment d"
            + " LEFT JOIN EDEmployee m ON m.EmployeeId = d.Manager LEFT JOIN EDDepartment p ON p.DepartmentId = d.ParentDepartmentId";
    /**
     * NOCASE sorts "alpha" before "Beta"; a plain text sort would put "Beta" first, since 'B' is
     * below 'a'.
     */
    private static final String ORDER = " ORDER BY d.Name COLLATE NOCASE";

    @Override
    public Department createEntity() {
        return Department.createEntity();
    }

    @Override
    public Department getEntity(Object departmentId) throws EwpException {
        // Both sides are lowered, so an id written in upper case still matches. No match gives
        // null.
        List<Department> list = queryList(SQL + " WHERE LOWER(d.DepartmentId) = LOWER(?)", departmentId.toString());
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<Department> getList() throws EwpException {
        return queryList(SQL + ORDER);
    }

    /**
     * The departments the given one may be moved under: all but those below it, since a
     * department under its own descendant would close a loop. The department itself is listed;
     * an empty id lists all.
     */
    public List<Department> getList(String departmentId) throws EwpException {
        if (TextUtils.isEmpty(departmentId)) {
            return getList();
        }
        // Below starts with the direct children of the given department and adds their children
        // one level at a time, with UNION dropping repeats. Example: with A over B over C,
        // getList(A) puts B and C in Below and lists A and every other department.
        return queryList("WITH RECURSIVE Below(DepartmentId) AS (SELECT DepartmentId FROM EDDepartment WHERE LOWER(ParentDepartmentId) = LOWER(?)"
                + " UNION SELECT c.DepartmentId FROM EDDepartment c INNER JOIN Below b ON c.ParentDepartmentId = b.DepartmentId) "
                + SQL + " WHERE d.DepartmentId NOT IN (SELECT DepartmentId FROM Below)" + ORDER, departmentId);
    }

    @Override
    public void setPropertiesFromResultSet(Department department, Cursor cursor) throws EwpException {
        // The base class reads its own fields before the department's columns are copied.
        super.setPropertiesFromResultSet(department, cursor);
        department.setName(EmployeeData.orEmpty(EmployeeData.text(cursor, "Name")));
        department.setDescription(EmployeeData.orEmpty(EmployeeData.text(cursor, "Description")));
        department.setHeadOfDepartment(EmployeeData.uuid(cursor, "Manager", department.getHeadOfDepartment()));
        department.setHeadOfDepartmentName(EmployeeData.orEmpty(EmployeeData.text(cursor, "ManagerName")));
        department.setParentDepartmentId(EmployeeData.uuid(cursor, "ParentDepartmentId", department.getParentDepartmentId()));
        department.setParentDepartmentName(EmployeeData.orEmpty(EmployeeData.text(cursor, "ParentDepartmentName")));
        department.setDepDefaultChatRoomId(EmployeeData.uuid(cursor, "DefaultChatRoomId", department.getDepDefaultChatRoomId()));
        department.setTenantId(EmployeeData.uuid(cursor, "TenantId", department.getTenantId()));
        // The setters above called setPropertyChanged for each column just read. Clearing dirty
        // last leaves a freshly read department not dirty.
        department.setDirty(false);
    }
}
