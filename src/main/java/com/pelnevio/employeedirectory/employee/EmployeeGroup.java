/*
 * Holds one team as read from the team table: its name, description, manager id, the manager's
 * display name, default chat room id and tenant id, created through the base entity under the
 * entity name Team. Every setter except setManagerName hands the old and new value to
 * setPropertyChanged before assigning. setManagerName skips it because the name is joined in from
 * the manager's employee row when read, not taken from a column of the team.
 */
package com.pelnevio.employeedirectory.employee;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.utils.Utils;

import java.util.UUID;

/**
 * A team (an EDTeam row). The manager is the employee in the Manager column; the manager's name is
 * joined in when read.
 */
public class EmployeeGroup extends BaseEntity {

    private static final String ENTITY_NAME = "Team";

    private String name = "";
    private String description = "";
    /**
     * The id fields start at Utils.emptyUUID(). EmployeeGroupData replaces one only when its
     * column holds text, so an empty or NULL column leaves this default in place.
     */
    private UUID managerId = Utils.emptyUUID();
    private String managerName = "";
    private UUID teamDefaultChatRoomId = Utils.emptyUUID();
    private UUID tenantId = Utils.emptyUUID();

    public EmployeeGroup() {
        super(ENTITY_NAME);
    }

    public static EmployeeGroup createEntity() {
        return new EmployeeGroup();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Called before the assignment so that the value being replaced is still in this.name when
        // it is passed along.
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

    public UUID getManagerId() {
        return managerId;
    }

    public void setManagerId(UUID managerId) {
        setPropertyChanged(this.managerId, managerId);
        this.managerId = managerId;
    }

    public String getManagerName() {
        return managerName;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public UUID getTeamDefaultChatRoomId() {
        return teamDefaultChatRoomId;
    }

    public void setTeamDefaultChatRoomId(UUID teamDefaultChatRoomId) {
        setPropertyChanged(this.teamDefaultChatRoomId, teamDefaultChatRoomId);
        this.teamDefaultChatRoomId = teamDefaultChatRoomId;
    }

    public UUID getTenantId() {
        return tenantId;
    }

    public void setTenantId(UUID tenantId) {
        setPropertyChanged(this.tenantId, tenantId);
        this.tenantId = tenantId;
    }
}
