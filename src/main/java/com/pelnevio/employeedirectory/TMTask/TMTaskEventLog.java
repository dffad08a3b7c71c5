/*
 * An entity for one event in a task's history, whose changes are tracked through BaseEntity. Each
 * setter reports the old and new values to setPropertyChanged before assigning. copyTo pushes
 * every field into another entity of the same name through those setters, then clears the target's
 * dirty flag.
 */
package com.pelnevio.employeedirectory.TMTask;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.TaskEventType;

import java.util.UUID;

public class TMTaskEventLog extends BaseEntity {
    private static final String TM_TASK_EVENT_LOG_ENTITY_NAME = "TaskEventLog";
    private UUID tenantId;
    private UUID taskId;
    private String eventText;
    private int taskEventType;
    private String createdByName;

    /**
     * Fields are assigned directly rather than through the setters, so building the entity records
     * no changes. The tenant id comes from the current session, which must already be available.
     */
    public TMTaskEventLog() {
        super(TM_TASK_EVENT_LOG_ENTITY_NAME);
        this.taskId = Utils.emptyUUID();
        this.eventText = "";
        this.taskEventType = TaskEventType.NONE.getId();
        this.createdByName = "";
        tenantId = EwpSession.getSharedInstance().getTenantId();
    }

    public static TMTaskEventLog createEntity() {
        return new TMTaskEventLog();
    }

    public UUID getTenantId() {
        return tenantId;
    }

    public void setTenantId(UUID tenantId) {
        // The change is reported before the assignment, while the old value can still be read.
        this.setPropertyChanged(this.tenantId, tenantId);
        this.tenantId = tenantId;
    }

    public UUID getTaskId() {
        return taskId;
    }

    public void setTaskId(UUID taskId) {
        this.setPropertyChanged(this.taskId, taskId);
        this.taskId = taskId;
    }

    public String getEventText() {
        return eventText;
    }

    public void setEventText(String eventText) {
        this.setPropertyChanged(this.eventText, eventText);
        this.eventText = eventText;
    }

    public int getTaskEventType() {
        return taskEventType;
    }

    public void setTaskEventType(int taskEventType) {
        this.setPropertyChanged(this.taskEventType, taskEventType);
        this.taskEventType = taskEventType;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.setPropertyChanged(this.createdByName, createdByName);
        this.createdByName = createdByName;
    }

    @Override
    public BaseEntity copyTo(BaseEntity targetEntity) {
        // Returns null when the target has a different entity name. The cast after this check
        // relies on the name identifying a TMTaskEventLog.
        if (!targetEntity.getEntityName().equals(entityName)) return null;
        TMTaskEventLog entity = (TMTaskEventLog) targetEntity;
        entity.setTenantId(tenantId);
        entity.setTaskId(taskId);
        entity.setEventText(eventText);
        entity.setTaskEventType(taskEventType);
        entity.setCreatedByName(createdByName);
        entity.setUpdatedAt(updatedAt);
        entity.setUpdatedBy(updatedBy);
        entity.setCreatedAt(createdAt);
        entity.setCreatedBy(createdBy);
        // The setters above mark the target as changed, so it is reset to a clean copy.
        targetEntity.setDirty(false);

        return entity;
    }
}
