/*
 * Entity that relates two tasks by id with an integer link type, scoped to a tenant. A new link
 * starts with empty task ids, the session's tenant and the NONE link type. copyTo copies it field
 * by field onto another link entity.
 */
package com.pelnevio.employeedirectory.TMTask;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.TaskLinkType;

import java.util.UUID;

public class TMTaskLink extends BaseEntity {

    private static final String TM_TASK_LINK_ENTITY_NAME = "TaskLink";

    private UUID tenantId;
    private UUID firstTaskId;
    private UUID secondTaskId;
    private int taskLinkType;

    public TMTaskLink() {
        super(TM_TASK_LINK_ENTITY_NAME);

        this.firstTaskId = Utils.emptyUUID();
        this.secondTaskId = Utils.emptyUUID();
        this.tenantId = EwpSession.getSharedInstance().getTenantId();
        this.taskLinkType = TaskLinkType.NONE.getId();
    }

    public static TMTaskLink createEntity() {
        return new TMTaskLink();
    }

    public UUID getTenantId() {
        return tenantId;
    }

    /**
     * Only the tenant setter reports the change through setPropertyChanged with the old and new
     * values; the task-id and type setters just assign.
     */
    public void setTenantId(UUID tenantId) {
        setPropertyChanged(this.tenantId, tenantId);
        this.tenantId = tenantId;
    }

    public UUID getSecondTaskId() {
        return secondTaskId;
    }

    public void setSecondTaskId(UUID secondTaskId) {
        this.secondTaskId = secondTaskId;
    }

    public UUID getFirstTaskId() {
        return firstTaskId;
    }

    public void setFirstTaskId(UUID firstTaskId) {
        this.firstTaskId = firstTaskId;
    }

    public int getTaskLinkType() {
        return taskLinkType;
    }

    public void setTaskLinkType(int taskLinkType) {
        this.taskLinkType = taskLinkType;
    }

    /**
     * Returns null when the target's entity name is not TaskLink. Otherwise it copies the link and
     * audit fields into the target, clears the target's dirty flag after those setters have run,
     * and returns that same target.
     */
    @Override
    public BaseEntity copyTo(BaseEntity entity) {
        if (!entity.getEntityName().equals(entityName))
            return null;

        TMTaskLink item = (TMTaskLink) entity;
        item.setTenantId(tenantId);
        item.setFirstTaskId(firstTaskId);
        item.setSecondTaskId(secondTaskId);
        item.setTaskLinkType(taskLinkType);

        item.setUpdatedAt(updatedAt);
        item.setUpdatedBy(updatedBy);
        item.setCreatedAt(createdAt);
        item.setCreatedBy(createdBy);

        entity.setDirty(false);
        return item;
    }
}
