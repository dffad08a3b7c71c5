package com.pelnevio.employeedirectory.employee;

import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;

import java.util.UUID;

/**
 * One team of the employee being edited, with what the edit does to the membership (ADD for a
 * team just picked, NONE for one the employee was already in).
 */
public class EditEmployeeTeam {

    private UUID teamId = Utils.emptyUUID();
    private String teamName = "";
    private DatabaseOperationType operationType = DatabaseOperationType.NONE;

    public UUID getTeamId() {
        return teamId;
    }

    public void setTeamId(UUID teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public DatabaseOperationType getOperationType() {
        return operationType;
    }

    public void setOperationType(DatabaseOperationType operationType) {
        this.operationType = operationType;
    }

    /**
     * The same team, whatever the name or operation: removing a team from the edit list goes by a
     * fresh object carrying only the team id.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof EditEmployeeTeam && teamId.equals(((EditEmployeeTeam) other).teamId);
    }

    @Override
    public int hashCode() {
        return teamId.hashCode();
    }
}
