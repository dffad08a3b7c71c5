/*
 * Maps team rows, joined to the manager's employee row for a display name, onto EmployeeGroup
 * objects, either one by id or all sorted by name. Both reads share the SQL prefix and fill every
 * row through setPropertiesFromResultSet.
 */
package com.pelnevio.employeedirectory.employee;

import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;

import java.util.List;
import java.util.UUID;

/**
 * Reads teams (EDTeam) with their manager's name, ordered by name.
 */
public class EmployeeGroupData extends BaseData<EmployeeGroup> {

    /**
     * The LEFT JOIN keeps teams whose Manager is empty or matches no employee; for those teams
     * ManagerName comes back NULL.
     */
    private static final String SQL = "SELECT g.*, m.FullName AS ManagerName FROM EDTeam g LEFT JOIN EDEmployee m ON m.EmployeeId = g.Manager";

    @Override
    public EmployeeGroup createEntity() {
        return EmployeeGroup.createEntity();
    }

    @Override
    public EmployeeGroup getEntity(Object teamId) throws EwpException {
        // LOWER on both sides matches the id whatever case it was stored in, while UUID.toString
        // gives lower case. A missing team gives an empty list and so a null result.
        List<EmployeeGroup> list = queryList(SQL + " WHERE LOWER(g.TeamId) = LOWER(?)", teamId.toString());
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<EmployeeGroup> getList() throws EwpException {
        // COLLATE NOCASE puts "alpha" before "Beta"; a plain binary sort would put "Beta" first,
        // because upper case sorts before lower case.
        return queryList(SQL + " ORDER BY g.Name COLLATE NOCASE");
    }

    @Override
    public void setPropertiesFromResultSet(EmployeeGroup team, Cursor cursor) throws EwpException {
        super.setPropertiesFromResultSet(team, cursor);
        team.setName(EmployeeData.orEmpty(EmployeeData.text(cursor, "Name")));
        team.setDescription(EmployeeData.orEmpty(EmployeeData.text(cursor, "Description")));
        team.setManagerName(EmployeeData.orEmpty(EmployeeData.text(cursor, "ManagerName")));
        String value = EmployeeData.text(cursor, "Manager");
        // An empty or NULL column keeps the default id. Non-empty text that is not a UUID makes
        // UUID.fromString throw IllegalArgumentException.
        if (!TextUtils.isEmpty(value)) {
            team.setManagerId(UUID.fromString(value));
        }
        value = EmployeeData.text(cursor, "DefaultChatRoomId");
        if (!TextUtils.isEmpty(value)) {
            team.setTeamDefaultChatRoomId(UUID.fromString(value));
        }
        value = EmployeeData.text(cursor, "TenantId");
        if (!TextUtils.isEmpty(value)) {
            team.setTenantId(UUID.fromString(value));
        }
        // Cleared last, after every setter above, so that a team that has just been read does not
        // count as edited.
        team.setDirty(false);
    }
}
