package com.pelnevio.employeedirectory.department;

import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.employeedirectory.employee.EmployeeData;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;

import java.util.List;
import java.util.UUID;

/**
 * Reads departments (EDDepartment) with the names of their head and parent department, ordered by
 * name.
 */
public class DepartmentData extends BaseData<Department> {

    private static final String SQL = "SELECT d.*, m.FullName AS ManagerName, p.Name AS ParentDepartmentName FROM EDDepartment d"
            + " LEFT JOIN EDEmployee m ON m.EmployeeId = d.Manager LEFT JOIN EDDepartment p ON p.DepartmentId = d.ParentDepartmentId";
    private static final String ORDER = " ORDER BY d.Name COLLATE NOCASE";

    @Override
    public Department createEntity() {
        return Department.createEntity();
    }

    @Override
    public Department getEntity(Object departmentId) throws EwpException {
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
        return queryList("WITH RECURSIVE Below(DepartmentId) AS (SELECT DepartmentId FROM EDDepartment WHERE LOWER(ParentDepartmentId) = LOWER(?)"
                + " UNION SELECT c.DepartmentId FROM EDDepartment c INNER JOIN Below b ON c.ParentDepartmentId = b.DepartmentId) "
                + SQL + " WHERE d.DepartmentId NOT IN (SELECT DepartmentId FROM Below)" + ORDER, departmentId);
    }

    @Override
    public void setPropertiesFromResultSet(Department department, Cursor cursor) throws EwpException {
        super.setPropertiesFromResultSet(department, cursor);
        department.setName(orEmpty(EmployeeData.text(cursor, "Name")));
        department.setDescription(orEmpty(EmployeeData.text(cursor, "Description")));
        department.setHeadOfDepartment(id(EmployeeData.text(cursor, "Manager"), department.getHeadOfDepartment()));
        department.setHeadOfDepartmentName(orEmpty(EmployeeData.text(cursor, "ManagerName")));
        department.setParentDepartmentId(id(EmployeeData.text(cursor, "ParentDepartmentId"), department.getParentDepartmentId()));
        department.setParentDepartmentName(orEmpty(EmployeeData.text(cursor, "ParentDepartmentName")));
        department.setDepDefaultChatRoomId(id(EmployeeData.text(cursor, "DefaultChatRoomId"), department.getDepDefaultChatRoomId()));
        department.setTenantId(id(EmployeeData.text(cursor, "TenantId"), department.getTenantId()));
        department.setDirty(false);
    }

    static UUID id(String value, UUID fallback) {
        return TextUtils.isEmpty(value) ? fallback : UUID.fromString(value);
    }

    static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
