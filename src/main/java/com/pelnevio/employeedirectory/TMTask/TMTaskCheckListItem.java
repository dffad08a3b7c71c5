/*
 * Stores one checklist line of a task under the entity name "TaskCheckListItem". Only the task and
 * tenant setters report changes through setPropertyChanged. copyTo transfers every field to
 * another entity of the same name, including the inherited audit fields, then clears its dirty
 * flag.
 */
package com.pelnevio.employeedirectory.TMTask;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.SortingOrder;

import java.util.Date;
import java.util.UUID;

public class TMTaskCheckListItem extends BaseEntity {
    private static final String TM_TASK_CHECKLIST_ENTITY_NAME = "TaskCheckListItem";


    private UUID taskId = Utils.emptyUUID();
    /**
     * Taken from the session when the object is built, so constructing an item needs EwpSession's
     * shared instance to be available.
     */
    private UUID tenantId = EwpSession.getSharedInstance().getTenantId();


    private String title = "";
    private boolean isChecked = false;
    private Date completeDate = new Date();
    private int sortOrder = SortingOrder.NONE.getId();


    public TMTaskCheckListItem() {
        super(TM_TASK_CHECKLIST_ENTITY_NAME);
    }

    public static TMTaskCheckListItem createEntity() {
        return new TMTaskCheckListItem();

    }

    public UUID getTaskId() {
        return taskId;
    }

    public void setTaskId(UUID taskId) {
        // Old and new values are passed before assignment. Title, checked state, completion date
        // and sort order do not report changes.
        setPropertyChanged(this.taskId, taskId);
        this.taskId = taskId;

    }

    public UUID getTenantId() {
        return tenantId;
    }

    public void setTenantId(UUID tenantId) {
        setPropertyChanged(this.tenantId, tenantId);
        this.tenantId = tenantId;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }


    public Date getCompleteDate() {
        return completeDate;
    }

    public void setCompleteDate(Date completeDate) {
        this.completeDate = completeDate;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public BaseEntity copyTo(BaseEntity entity) {
        // Returns null for a target whose entity name differs, so the cast is only reached for
        // matching names.
        if (!entity.getEntityName().equals(super.entityName))
            return null;
        TMTaskCheckListItem taskCheckListItem = (TMTaskCheckListItem) entity;
        taskCheckListItem.setTenantId(getTenantId());
        taskCheckListItem.setTaskId(getTaskId());
        taskCheckListItem.setChecked(isChecked());
        taskCheckListItem.setSortOrder(getSortOrder());
        taskCheckListItem.setTitle(getTitle());
        taskCheckListItem.setCompleteDate(getCompleteDate());
        // Unlike TMTask.copyTo, this also copies the created and updated stamps and authors, so
        // the target keeps this item's audit history.
        taskCheckListItem.setUpdatedAt(getUpdatedAt());
        taskCheckListItem.setUpdatedBy(getUpdatedBy());
        taskCheckListItem.setCreatedAt(getCreatedAt());
        taskCheckListItem.setCreatedBy(getCreatedBy());
        // Called last, so any dirty state raised by the tracked setters above is cleared.
        entity.setDirty(false);
        return taskCheckListItem;
    }

}
