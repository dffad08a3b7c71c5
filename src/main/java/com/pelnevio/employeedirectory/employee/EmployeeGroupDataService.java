/*
 * Serves teams to the screens in three shapes: the plain list, a full team model and short picker
 * entries. The full model starts with one team lookup, then makes separate reads of the team's
 * communications, thumbnail and members, each keyed by the team id as owner. The picker entries
 * come from a single query whose filter on members is switched by a parameter.
 */
package com.pelnevio.employeedirectory.employee;

import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseDataService;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.thumbnail.ThumbnailDataService;
import com.pelnevio.platform.utils.enums.EDEntityType;

import java.util.List;
import java.util.UUID;

public class EmployeeGroupDataService extends BaseDataService<EmployeeGroup> {

    private final EmployeeGroupData dataDelegate = new EmployeeGroupData();

    public EmployeeGroupDataService() {
        super("EmployeeGroupDataService");
    }

    @Override
    public BaseData<EmployeeGroup> getDataClass() {
        return dataDelegate;
    }

    public List<EmployeeGroup> getList() throws EwpException {
        return dataDelegate.getList();
    }

    /**
     * The team with its contact entries, picture and members; null for an unknown team.
     */
    public TeamModel getTeamModelFromTeamId(UUID teamId) throws EwpException {
        // The team is looked up first so that an unknown id returns null without running the three
        // further queries.
        EmployeeGroup team = dataDelegate.getEntity(teamId);
        if (team == null) {
            return null;
        }
        TeamModel model = new TeamModel();
        model.setTeam(team);
        model.setCommunications(new EmployeeData().getOwnerCommunications(teamId));
        model.setThumbnail(new ThumbnailDataService().getThumbNailFromOwnerId(teamId));
        model.setEmployeeList(new EmployeeDataService().getGroupEmployeeList(GroupBy.TEAM, teamId));
        return model;
    }

    /**
     * The teams as picker models, by name; with withMembersOnly only those that have members.
     */
    public List<BaseModel> getTeamShortInformation(boolean withMembersOnly) throws EwpException {
        // The single parameter switches the filter. With '0', the first test holds for every row,
        // so all teams come back. With '1', it fails, and only teams with at least one
        // EDTeamMember row pass the EXISTS test. The appended clause calls the team table g, so
        // the base query must use that alias.
        return EmployeeData.toBaseModels(EmployeeData.query(EmployeeDataService.groupShortSql("EDTeam", "TeamId", EDEntityType.EMPLOYEE_GROUP)
                + " WHERE ? = '0' OR EXISTS (SELECT 1 FROM EDTeamMember m WHERE m.TeamId = g.TeamId) ORDER BY g.Name COLLATE NOCASE",
                withMembersOnly ? "1" : "0"), EDEntityType.EMPLOYEE_GROUP.getId());
    }
}
