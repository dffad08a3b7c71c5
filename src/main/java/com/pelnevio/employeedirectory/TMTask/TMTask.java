/*
 * Holds one task's stored fields with defaults, and reports changes on some setters through
 * BaseEntity.setPropertyChanged. The new value is passed alongside the current one before the
 * field is overwritten. copyTo fills another TMTask with these values and leaves it marked not
 * dirty. createEntity gives callers a factory that builds an instance already bound to the
 * "TMTask" entity name.
 */
package com.pelnevio.employeedirectory.TMTask;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.PriorityItem;
import com.pelnevio.platform.utils.enums.TaskNewStatusItem;
import com.pelnevio.platform.utils.enums.TaskType;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

public class TMTask extends BaseEntity implements Serializable {
    private static final String TM_TASK_ENTITY_NAME = "TMTask";

    private UUID defaultChatRoomId=Utils.emptyUUID();
    private UUID tenantId= Utils.emptyUUID();
    private String description="";
    private String title="";
    private Date dueDate=new Date();
    private int taskStatus= TaskNewStatusItem.NOT_STARTED.getId();
    private int taskType = TaskType.NONE.getId();
    private boolean isStar=false;
    private int taskPriority= PriorityItem.NONE.getId();
    private UUID ownerId=Utils.emptyUUID();
    /**
     * Unlike the other ids, which start as the empty UUID, this one gets a fresh random UUID for
     * every instance.
     */
    private UUID taskStarId= UUID.randomUUID();

    public TMTask() {
        super(TM_TASK_ENTITY_NAME);
    }

    public static TMTask createEntity(){
        return new TMTask();

    }
    public UUID getTenantId() {
        return tenantId;
    }

    public void setTenantId(UUID tenantId) {
        // The old value must be read before assignment, because setPropertyChanged compares it
        // with the new one. The setters for tenantId, description, title, dueDate and taskStatus
        // report changes this way; the rest assign directly.
        setPropertyChanged(this.tenantId, tenantId);
        this.tenantId = tenantId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        setPropertyChanged(this.description, description);
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        setPropertyChanged(this.title, title);
        this.title = title;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        setPropertyChanged(this.dueDate, dueDate);
        this.dueDate = dueDate;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        setPropertyChanged(this.taskStatus, taskStatus);
        this.taskStatus = taskStatus;
    }

    public int getTaskPriority() {
        return taskPriority;
    }

    public void setTaskPriority(int taskPriority) {
        this.taskPriority = taskPriority;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }


    public UUID getDefaultChatRoomId() {
        return defaultChatRoomId;
    }

    public void setDefaultChatRoomId(UUID defaultChatRoomId) {
        this.defaultChatRoomId = defaultChatRoomId;
    }
    public boolean isStar() {
        return isStar;
    }

    public void setStar(boolean star) {
        isStar = star;
    }

    public UUID getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(UUID ownerId) {
        this.ownerId = ownerId;
    }

    public UUID getTaskStarId() {
        return taskStarId;
    }

    public void setTaskStarId(UUID taskStarId) {
        this.taskStarId = taskStarId;
    }

    @Override
    public BaseEntity copyTo(BaseEntity entity) {
        // Returns null when the target's entity name is not "TMTask". The cast below is only
        // reached for targets that carry this entity's name.
        if (!entity.getEntityName().equals(super.entityName))
            return null;
        TMTask tmTask=(TMTask)entity;
        tmTask.setTenantId(getTenantId());
        // The entity id is copied too, so the target ends up with this task's identity rather than
        // keeping its own.
        tmTask.setEntityId(getEntityId());
        tmTask.setDefaultChatRoomId(getDefaultChatRoomId());
        tmTask.setTaskPriority(getTaskPriority());
        tmTask.setTaskType(getTaskType());
        tmTask.setTaskStatus(getTaskStatus());
        tmTask.setDescription(getDescription());
        tmTask.setTitle(getTitle());
        tmTask.setDueDate(getDueDate());
        tmTask.setTaskStatus(getTaskStatus());
        tmTask.setStar(isStar());
        tmTask.setTaskStarId(getTaskStarId());
        tmTask.setOwnerId(getOwnerId());
        // Runs after all setters, so the copy is left not dirty whatever change tracking the
        // setters above triggered.
        entity.setDirty(false);
        return tmTask;
    }
}
