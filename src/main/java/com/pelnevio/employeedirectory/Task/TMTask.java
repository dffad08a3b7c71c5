/*
 * Holds one task row as a tracked entity registered under the name "TMTask". Each setter passes
 * the old and new value to setPropertyChanged before it assigns, so BaseEntity's change tracking
 * sees both. copyTo copies the task fields onto another entity with the same name and then clears
 * that entity's dirty flag.
 */
package com.pelnevio.employeedirectory.Task;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.TaskNewStatusItem;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

public class TMTask extends BaseEntity  implements Serializable {
    /**
     * Passed to the BaseEntity constructor; copyTo compares a target's entity name against it to
     * accept or reject the target.
     */
    private static final String TM_TASK_ENTITY_NAME = "TMTask";
    private UUID taskId = Utils.emptyUUID();
    private UUID tenantId = Utils.emptyUUID();
    private String description = "";
    private String title ="";
    /**
     * With no due date set, it defaults to the moment the object was built.
     */
    private Date dueDate = new Date();
    /**
     * Stored as the int id of a TaskNewStatusItem; TMTaskData skips a stored 0 when loading, so
     * the default stays in place.
     */
    private int taskStatus = TaskNewStatusItem.NONE.getId();

    public TMTask(){super(TM_TASK_ENTITY_NAME);}

    public static TMTask createEntity(){
        return new TMTask();
    }

    public UUID getTaskId() {
        return this.taskId;
    }

    public void setTaskId(UUID taskId) {
        // The order matters: calling setPropertyChanged after the assignment would pass the new
        // value as both old and new.
        setPropertyChanged(this.taskId, taskId);
        this.taskId = taskId; }

    public UUID getTenantId() {
        return this.tenantId; }

    public void setTenantId(UUID tenantId) {
        setPropertyChanged(this.tenantId, tenantId);
        this.tenantId = tenantId; }

    public String getDescription() {
        return this.description; }

    public void setDescription(String description) {
        setPropertyChanged(this.description, description);
        this.description = description;
    }

    public String getTitle() {
        return this.title; }

    public void setTitle(String title) {
        setPropertyChanged(this.title, title);
        this.title = title; }

    public Date getDueDate() {
        return this.dueDate; }

    public void setDueDate(Date dueDate) {
        setPropertyChanged(this.dueDate, dueDate);
        this.dueDate = dueDate; }
    public int getTaskStatus() {
        return this.taskStatus; }

    public void setTaskStatus(int taskStatus) {
        setPropertyChanged(this.taskStatus, taskStatus);
        this.taskStatus = taskStatus; }


    /**
     * Returns null when the target's entity name differs. Only these six fields are written, so
     * the entity id and BaseEntity's created and updated values keep the target's own values.
     */
    public BaseEntity copyTo(BaseEntity toEntity) {
        if (!toEntity.getEntityName().equals(this.entityName)) {
            return null; }
        TMTask tMTask = (TMTask) toEntity;
        tMTask.setTenantId(this.tenantId);
        tMTask.setTaskId(this.taskId);
        tMTask.setTitle(this.title);
        tMTask.setDescription(this.description);
        tMTask.setDueDate(this.dueDate);
        tMTask.setTaskStatus(this.taskStatus);
        // Runs after the setters, so the copy is left not dirty even though each setter reported a
        // change.
        toEntity.setDirty(false);
        return tMTask; }
}
