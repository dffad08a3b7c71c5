/*
 * Entity for one member of a task: the member's id, an EDEntityType id that says whether the
 * member is an employee, a team or a department, and owner and assigned flags, all scoped to a
 * tenant. TMTaskMemberData persists it, and copyTo clones its values onto another member entity.
 */
package com.pelnevio.employeedirectory.TMTask;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.EDEntityType;

import java.util.UUID;

public class TMTaskMember extends BaseEntity {

    private static final String TM_TASK_MEMBER_ENTITY_NAME = "TaskMember";
    private UUID taskId;
    private UUID tenantId;
    private UUID memberId;
    /**
     * Holds an EDEntityType id; TMTaskMemberData uses it to choose which employee, team or
     * department row supplies the member's name.
     */
    private int memberType;
    private boolean isOwner;
    private boolean isAssigned;

    /**
     * Defaults are empty task and member ids, the session's tenant, not owner, not assigned and
     * member type EMPLOYEE.
     */
    public TMTaskMember() {

        super(TM_TASK_MEMBER_ENTITY_NAME);
        taskId = Utils.emptyUUID();
        tenantId = EwpSession.getSharedInstance().getTenantId();
        memberId = Utils.emptyUUID();
        isOwner = false;
        isAssigned = false;
        memberType = EDEntityType.EMPLOYEE.getId();
    }

    public static TMTaskMember createEntity() {
        return new TMTaskMember();
    }

    public UUID getTaskId() {
        return taskId;
    }

    /**
     * The task id and tenant id setters report changes through setPropertyChanged; the member id,
     * type and flag setters assign without it.
     */
    public void setTaskId(UUID taskId) {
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

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public boolean isAssigned() {
        return isAssigned;
    }

    public void setAssigned(boolean assigned) {
        isAssigned = assigned;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public UUID getMemberId() {
        return memberId;
    }

    public void setMemberId(UUID memberId) {
        this.memberId = memberId;
    }

    /**
     * Returns null unless the target is also a TaskMember. It copies all member and audit fields,
     * then clears the target's dirty flag so the copy counts as unchanged.
     */
    @Override
    public BaseEntity copyTo(BaseEntity entity) {
        if (!entity.getEntityName().equals(entityName))
            return null;

        TMTaskMember item = (TMTaskMember) entity;
        item.setTenantId(tenantId);
        item.setTaskId(taskId);
        item.setMemberId(memberId);
        item.setMemberType(memberType);
        item.setAssigned(isAssigned);
        item.setOwner(isOwner);
        item.setUpdatedAt(updatedAt);
        item.setUpdatedBy(updatedBy);
        item.setCreatedAt(createdAt);
        item.setCreatedBy(createdBy);

        entity.setDirty(false);
        return item;
    }
}
