/*
 * Serves department data: the base service reaches a DepartmentData delegate through getDataClass,
 * getDepartmentEntityAsModel joins a department with its communications, thumbnail and members
 * from the employee and thumbnail services, and getDepartmentShortInformation builds picker rows
 * from EmployeeDataService's shared group SQL.
 */
package com.pelnevio.employeedirectory.department;

import com.pelnevio.employeedirectory.employee.EmployeeData;
import com.pelnevio.employeedirectory.employee.EmployeeDataService;
import com.pelnevio.employeedirectory.employee.GroupBy;
import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseDataService;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.thumbnail.ThumbnailDataService;
import com.pelnevio.platform.utils.enums.EDEntityType;

import java.util.List;
import java.util.UUID;

public class DepartmentDataService extends BaseDataService<Department> {

    /**
     * The one delegate behind both getDataClass and getList, so base-class operations and this
     * service's own reads use the same object.
     */
    private final DepartmentData dataDelegate = new DepartmentData();

    public DepartmentDataService() {
        super("DepartmentDataService");
    }

    @Override
    public BaseData<Department> getDataClass() {
        return dataDelegate;
    }

    public List<Department> getList() throws EwpException {
        return dataDelegate.getList();
    }

    /**
     * The department with its contact entries, picture and employees; null for an unknown one.
     */
    public DepartmentModel getDepartmentEntityAsModel(UUID departmentId) throws EwpException {
        // An unknown id returns null here, before any of the three lookups below run.
        Department department = dataDelegate.getEntity(departmentId);
        if (department == null) {
            return null;
        }
        DepartmentModel model = new DepartmentModel();
        model.setDepartment(department);
        model.setCommunications(new EmployeeData().getOwnerCommunications(departmentId));
        model.setThumbnail(new ThumbnailDataService().getThumbNailFromOwnerId(departmentId));
        // getGroupEmployeeList drops entries whose employee id is the empty UUID, so the list
        // holds only actual members.
        model.setEmployeeList(new EmployeeDataService().getGroupEmployeeList(GroupBy.DEPARTMENT, departmentId));
        return model;
    }

    /**
     * The departments as picker models, by name; with withMembersOnly only those that have
     * employees.
     */
    public List<BaseModel> getDepartmentShortInformation(boolean withMembersOnly) throws EwpException {
        // The ? gets "0" or "1": with "0" the test '0' = '0' holds on every row and all
        // departments come back; with "1" only departments that some EDEmployee row points at
        // survive. The WHERE follows straight on groupShortSql's join, whose g alias these clauses
        // use.
        return EmployeeData.toBaseModels(EmployeeData.query(EmployeeDataService.groupShortSql("EDDepartment", "DepartmentId", EDEntityType.DEPARTMENT)
                + " WHERE ? = '0' OR EXISTS (SELECT 1 FROM EDEmployee e WHERE e.DepartmentId = g.DepartmentId) ORDER BY g.Name COLLATE NOCASE",
                withMembersOnly ? "1" : "0"), EDEntityType.DEPARTMENT.getId());
    }
}
