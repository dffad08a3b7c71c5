/*
 * Holds one employee's star on one task as a BaseEntity named "TaskStar", with the tenant taken
 * from the current session when it is built. copyTo copies the ids and audit fields onto another
 * entity of the same name and then clears its dirty flag.
 */
package com.pelnevio.employeedirectory.TMTask;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.Utils;

import java.util.UUID;

public class TMTaskStar extends BaseEntity {

    private static final String TM_TASK_STAR_ENTITY_NAME = "TaskStar";
    private UUID taskId;
    private UUID tenantId;
    private UUID employeeId;

    public TMTaskStar() {
        super(TM_TASK_STAR_ENTITY_NAME);
        this.taskId = Utils.emptyUUID();
        // Read from EwpSession at construction time, so the session must exist before any instance
        // is made.
        this.tenantId = EwpSession.getSharedInstance().getTenantId();
        this.employeeId = Utils.emptyUUID();
    }

    public static TMTaskStar createEntity() {
        return new TMTaskStar();
    }

    public java.util.UUID getTaskId() {
        return taskId;
    }

    public void setTaskId(java.util.UUID taskId) {
        // The old and new values go to setPropertyChanged before the field changes; setEmployeeId
        // below does not make this call.
        this.setPropertyChanged(this.taskId, taskId);
        this.taskId = taskId;
    }

    public java.util.UUID getTenantId() {
        return tenantId;
    }

    public void setTenantId(java.util.UUID tenantId) {
        this.setPropertyChanged(this.tenantId, tenantId);
        this.tenantId = tenantId;
    }

    public java.util.UUID getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(UUID employeeId) {
        this.employeeId = employeeId;
    }

    @Override
    public BaseEntity copyTo(BaseEntity target) {
        // An entity with another name gets null rather than an exception; a matching name is cast
        // to TMTaskStar.
        if (!target.getEntityName().equals(this.entityName)) {
            return null;
        } else {
            TMTaskStar tmTaskStar = (TMTaskStar) target;
            tmTaskStar.setTenantId(this.tenantId);
            tmTaskStar.setTaskId(this.taskId);
            tmTaskStar.setEmployeeId(this.employeeId);
            tmTaskStar.setUpdatedAt(this.updatedAt);
            tmTaskStar.setUpdatedBy(this.updatedBy);
            tmTaskStar.setCreatedAt(this.createdAt);
            tmTaskStar.setCreatedBy(this.createdBy);
            // Cleared last, after the setters above have run, so the copy ends with dirty set to
            // false.
            target.setDirty(false);
            return tmTaskStar;
        }
    }

}
