/*
 * Holds one department as a BaseEntity. Setters of stored columns call setPropertyChanged with the
 * old value before assigning. The two joined names, of the head and of the parent department, are
 * set without it, because DepartmentData fills them from joined rows, not from EDDepartment
 * columns.
 */
package com.pelnevio.employeedirectory.department;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.utils.Utils;

import java.util.UUID;

/**
 * A department (an EDDepartment row). The head of department is the employee in the Manager
 * column; the head's and the parent department's names are joined in when read. A department
 * without a parent has the empty UUID as parent id.
 */
public class Department extends BaseEntity {

    private static final String ENTITY_NAME = "Department";

    private String name = "";
    private String description = "";
    private UUID headOfDepartment = Utils.emptyUUID();
    /**
     * Display text only: DepartmentData fills it from the joined employee's FullName, aliased
     * ManagerName.
     */
    private String headOfDepartmentName = "";
    private UUID parentDepartmentId = Utils.emptyUUID();
    private String parentDepartmentName = "";
    /**
     * DepartmentData reads it from the DefaultChatRoomId column, so the field and column names
     * differ.
     */
    private UUID depDefaultChatRoomId = Utils.emptyUUID();
    private UUID tenantId = Utils.emptyUUID();

    public Department() {
        super(ENTITY_NAME);
    }

    public static Department createEntity() {
        return new Department();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Old value first, then the assignment, as in every tracked setter of this class.
        setPropertyChanged(this.name, name);
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        setPropertyChanged(this.description, description);
        this.description = description;
    }

    public UUID getHeadOfDepartment() {
        return headOfDepartment;
    }

    public void setHeadOfDepartment(UUID headOfDepartment) {
        setPropertyChanged(this.headOfDepartment, headOfDepartment);
        this.headOfDepartment = headOfDepartment;
    }

    public String getHeadOfDepartmentName() {
        return headOfDepartmentName;
    }

    /**
     * Unlike the setters of stored columns, this one does not call setPropertyChanged.
     */
    public void setHeadOfDepartmentName(String headOfDepartmentName) {
        this.headOfDepartmentName = headOfDepartmentName;
    }

    public UUID getParentDepartmentId() {
        return parentDepartmentId;
    }

    public void setParentDepartmentId(UUID parentDepartmentId) {
        setPropertyChanged(this.parentDepartmentId, parentDepartmentId);
        this.parentDepartmentId = parentDepartmentId;
    }

    public String getParentDepartmentName() {
        return parentDepartmentName;
    }

    /**
     * Filled from the parent row's Name through the self join; also not passed to
     * setPropertyChanged.
     */
    public void setParentDepartmentName(String parentDepartmentName) {
        this.parentDepartmentName = parentDepartmentName;
    }

    public UUID getDepDefaultChatRoomId() {
        return depDefaultChatRoomId;
    }

    public void setDepDefaultChatRoomId(UUID depDefaultChatRoomId) {
        setPropertyChanged(this.depDefaultChatRoomId, depDefaultChatRoomId);
        this.depDefaultChatRoomId = depDefaultChatRoomId;
    }

    public UUID getTenantId() {
        return tenantId;
    }

    public void setTenantId(UUID tenantId) {
        setPropertyChanged(this.tenantId, tenantId);
        this.tenantId = tenantId;
    }
}
