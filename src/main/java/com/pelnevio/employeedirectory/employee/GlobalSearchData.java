/*
 * Builds and runs SQLite search queries over employees, teams, departments, locations and employee
 * statuses, then ranks the hits. getSearchRestultSet picks one per-entity query builder, or a
 * UNION of several, from a group code and the session's minimum-field flag; the four entity
 * builders all emit the same 20 columns in the same order so they can be unioned. For ranked
 * results, fetchRankingResultSet refills the TempRank table from GlobalSearch's result list,
 * getRanking writes RankEntity, RankMatch and RankField onto those rows, and
 * getSearchResultSetWithRanking reads them sorted by a weighted formula. The ranked read therefore
 * depends on the two earlier steps having run for the same search. The session supplies the tenant
 * id, the user id and the minimum-field flag.
 */
package com.pelnevio.employeedirectory.employee;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.SqlUtils;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.EDEntityType;

import java.util.Date;
import java.util.List;

/**
 * Data-access class for GlobalSearch rows: queries are assembled here as plain SQL strings and run
 * through BaseData's executeSqlAndGetResultSet, and the TempRank table is written through
 * BaseData's insert and update helpers.
 */
public class GlobalSearchData extends BaseData<GlobalSearch>  {

    /**
     * Overrides the BaseData hook so that new entities come from GlobalSearch's static factory.
     */
    @Override
    public GlobalSearch createEntity() {
        return GlobalSearch.createEntity();
    }

    /**
     * Returns a cursor over search hits for one group code: 0 gives all four entity kinds, 1
     * employees, 2 teams, 3 departments, 4 locations, 8 the signed-in user's teams, 10 statuses in
     * force now, and 13 the signed-in user's statuses from today on. The minimum-field flag swaps
     * in builders that match on names only and return Manager, JobTitle and NickName as NULL.
     */
    public Cursor getSearchRestultSet(String searchText, int groupType) throws EwpException {

        // Every builder below places this text directly after LIKE without adding quotes or
        // wildcards, so the prepared value must already be a complete SQL string literal;
        // getRankingSearchResult prepares text differently and adds its own quotes.
        searchText = SqlUtils.handleWildCharacterForPrefixSearch(searchText);
        // The tenant and user ids are read once and passed down. The employee builders take
        // neither, and only the team, department and location builders test the tenant.
        String tenantId = EwpSession.getSharedInstance().getTenantId().toString();
        String userId = EwpSession.getSharedInstance().getUserId().toString();
        // The flag only affects groups 0 to 4 and 8; groups 10 and 13 and the default branch
        // ignore it.
        boolean isMinimumField = EwpSession.getSharedInstance().isMinimumFieldSearch();

        String sql;
        switch (groupType) {
            case 0:
                if (isMinimumField) {

                    // UNION rather than UNION ALL drops rows that are identical in all 20 columns.
                    // The branches can be combined only because each builder returns the same
                    // columns in the same order.
                    sql = getEmployeeWithMinimumSearchField(searchText) + "  UNION  " + getTeamWithMinimumSearchField(searchText, tenantId) + "  UNION  " + getDepartmentWithMinimumSearchField(searchText, tenantId) + "  UNION  " + getLocationWithMinimumSearchField(searchText, tenantId);
                }else {
                    sql = getEmployee(searchText) + "  UNION  " + getTeam(searchText, tenantId) + "  UNION  " + getDepartment(searchText, tenantId) + "  UNION  " + getLocation(searchText, tenantId);
                }
                break;
            case 1:
                if (isMinimumField) {
                    sql = getEmployeeWithMinimumSearchField(searchText);
                    break;
                }
                sql = getEmployee(searchText);
                break;
            case 2:
                if (isMinimumField) {
                    sql = getTeamWithMinimumSearchField(searchText, tenantId);
                    break;
                }
                sql = getTeam(searchText, tenantId);
                break;
            case 3:
                if (isMinimumField) {
                    sql = getDepartmentWithMinimumSearchField(searchText, tenantId);
                    break;
                }
                sql = getDepartment(searchText, tenantId);
                break;
            case 4:
                if (isMinimumField) {
                    sql = getLocationWithMinimumSearchField(searchText, tenantId);
                    break;
                }
                sql = getLocation(searchText, tenantId);
                break;
            // Group 8 is scoped by user rather than tenant: its builders inner-join team
            // membership to the employee whose UserId is the session user.
            case 8:
                if (isMinimumField) {
                    sql = getMyTeamWithMinimumSearchField(searchText,userId);
                    break;
                }
                sql = getMyTeam(searchText,userId);
                break;
            // Groups 10 and 13 match the search text against the status configuration name, not
            // against a person or group name.
            case 10:
                sql = getTodayEmployeeStatusListInGroup(searchText);
                break;
            case 13:
                sql = getTodayLoginEmployeeStatusListInGroup(searchText, userId);
                break;
            // Any other code gets the full four-entity UNION with the full-field builders, even
            // when the minimum-field flag is set.
            default:
                sql = getEmployee(searchText) + "  UNION  " + getTeam(searchText, tenantId) + "  UNION  " + getDepartment(searchText, tenantId) + "  UNION  " + getLocation(searchText, tenantId);
        }

        return super.executeSqlAndGetResultSet(sql);
    }

    /**
     * Rebuilds TempRank from the unranked search list for the same text and group. Rows are copied
     * one to one, so an empty list leaves TempRank empty. No rank columns are set here; getRanking
     * fills them afterwards.
     */
    public void fetchRankingResultSet(String searchText, int groupType) throws EwpException {

        // clear previous results
        executeNonQuery("Delete from TempRank");

        // insert the search results into TempRank

        List<GlobalSearch> list = new GlobalSearch().getSearchResultList(searchText, groupType);

        // Each entity becomes one TempRank row whose column names match the ones read by
        // getRankingSql. EntityId is stored as its toString() text, which getRanking later
        // compares against.
        for (int i = 0; i < list.size(); i++) {

            ContentValues cv = new ContentValues();
            cv.put("EntityId", list.get(i).getEntityId().toString());
            cv.put("EntityName", list.get(i).getSearchEntityName());
            cv.put("Name", list.get(i).getName());
            cv.put("LastName", list.get(i).getLastName());
            cv.put("FullName", list.get(i).getFullName());
            cv.put("JobTitle", list.get(i).getJobTitle());
            cv.put("NickName", list.get(i).getNickName());
            cv.put("Communication", list.get(i).getCommunication());
            cv.put("Address", list.get(i).getAddress());
            cv.put("EmergancyContact", list.get(i).getEmergancyContact());
            cv.put("Notes", list.get(i).getNotes());
            cv.put("Description", list.get(i).getDescription());
            cv.put("Manager", list.get(i).getManager());
            cv.put("Status", list.get(i).getStatus());
            cv.put("ReportTo", list.get(i).getReportTo());
            cv.put("ThumbnailId", list.get(i).getThumbnailId());
            cv.put("ThumbImgDate", list.get(i).getThumbImgDate());
            cv.put("EmailId", list.get(i).getEmail());
            cv.put("FileName", list.get(i).getFileName());
            // The value from getFlowUpID is stored in the Follow column.
            cv.put("Follow", list.get(i).getFlowUpID());
            super.insert("TempRank", cv);

        }

    }

    /**
     * Location query. The name test sits inside the LEFT JOIN's ON clause, so eMANAGER.FullName,
     * and with it the Manager column, is non-null only when the manager's full or last name itself
     * matched; ranking can then score Manager only in that case. The WHERE ORs the tenant-and-name
     * test with the two manager-name tests. Thumbnails are limited to the LOCATION entity type,
     * and GROUP BY LocationId keeps one row per location.
     */
    public String getLocation(String searchText, String tenantId) {
        String stringSql = "SELECT distinct EDLocation.LocationId as EntityId, 'Location' as EntityName, Name"
                + " ,NULL as JobTitle,NULL as NickName, Null as Communication,NULL  as Address,NULL as EmergancyContact,NULL As Notes,NULL as Description,"
                + "eMANAGER.FullName as  Manager"
                + ",NULL as Status,NULL as ReportTo,"
                + "thumb.ThumbnailId as ThumbnailId,"
                + "thumb.ModifiedDate as ThumbImgDate,"
                + "thumb.FileName as FileName,"
                + "NULL as LastName ,NULL as EmailId , NULL as FullName,Null as Follow  "
                + " FROM EDLocation"
                + " Left Outer JOIN EDEmployee eManager ON eManager.EmployeeId = EDLocation.Manager And (eMANAGER.FullName  like " + searchText + " or eMANAGER.LastName  like " + searchText + ") "
                + " Left outer join PFThumbnail As thumb on (EDLocation.LocationId) = (thumb.OwnerEntityId) And  thumb.OwnerentityType = " + EDEntityType.LOCATION.getId()
                + "    where EDLocation.TenantId = '" + tenantId + "' And Name like " + searchText
                + "  or eMANAGER.FullName  like " + searchText + " or eMANAGER.LastName  like " + searchText
                + " Group By EDLocation.LocationId ";
        return stringSql;
    }


    /**
     * Name-only form of getLocation. There is no manager join, so Manager is NULL, and the WHERE
     * tests only the tenant and the location name.
     */
    public String getLocationWithMinimumSearchField(String searchText, String tenantId) {
        String stringSql = "SELECT distinct EDLocation.LocationId as EntityId, 'Location' as EntityName, Name"
                + " ,NULL as JobTitle,NULL as NickName, Null as Communication,NULL  as Address,NULL as EmergancyContact,NULL As Notes,NULL as Description,"
                + "Null as  Manager"
                + ",NULL as Status,NULL as ReportTo,"
                + "thumb.ThumbnailId as ThumbnailId,"
                + "thumb.ModifiedDate as ThumbImgDate,"
                + "thumb.FileName as FileName,"
                + "NULL as LastName ,NULL as EmailId , NULL as FullName,Null as Follow  "
                + " FROM EDLocation "
                + " Left outer join PFThumbnail As thumb on (EDLocation.LocationId) = (thumb.OwnerEntityId) And  thumb.OwnerentityType = " + EDEntityType.LOCATION.getId()
                + "    where EDLocation.TenantId = '" + tenantId + "' And Name like " + searchText
                + "  Group By EDLocation.LocationId ";
        return stringSql;
    }

    /**
     * Department counterpart of getLocation with the same manager-join rule: Manager is filled
     * only when the manager's full or last name matched, and thumbnails are restricted to the
     * DEPARTMENT entity type.
     */
    public String getDepartment(String searchText, String tenantId) {

        String stringSql = "SELECT distinct  EDDepartment.DepartmentId as EntityId, 'Department' as EntityName,Name"
                + "  ,NULL as JobTitle,NULL as NickName, Null as Communication,NULL as Address,NULL as EmergancyContact,NULL As Notes, NULL as Description,"
                + "eMANAGER.FullName as  Manager,"
                + "NULL as Status,NULL as ReportTo, "
                + "thumb.ThumbnailId as ThumbnailId,"
                + "thumb.ModifiedDate as ThumbImgDate,"
                + "thumb.FileName as FileName,  NULL as LastName ,NULL as EmailId , NULL as FullName, NULL as Follow FROM EDDepartment"
                + " Left Outer JOIN EDEmployee eManager ON eManager.EmployeeId = EDDepartment.Manager And (eMANAGER.FullName  like " + searchText + " or eMANAGER.LastName  like " + searchText + ") "
                + "Left outer join PFThumbnail As thumb on (EDDepartment.DepartmentId) = (thumb.OwnerEntityId)    And thumb.OwnerentityType = "
                + EDEntityType.DEPARTMENT.getId() + " where EDDepartment.TenantId = '" + tenantId
                + "' And  Name like " + searchText + "  or eMANAGER.FullName  like " + searchText + " or eMANAGER.LastName  like " + searchText
                + " Group By EDDepartment.DepartmentId";

        return stringSql;
    }


    /**
     * Name-only department query. Manager is NULL, and the WHERE tests the tenant and the
     * department name.
     */
    public String getDepartmentWithMinimumSearchField(String searchText, String tenantId) {

        String stringSql = "SELECT distinct  EDDepartment.DepartmentId as EntityId, 'Department' as EntityName,Name"
                + "  ,NULL as JobTitle,NULL as NickName, Null as Communication,NULL as Address,NULL as EmergancyContact,NULL As Notes, NULL as Description,"
                + " Null as  Manager,"
                + "NULL as Status,NULL as ReportTo, "
                + "thumb.ThumbnailId as ThumbnailId,"
                + " thumb.ModifiedDate as ThumbImgDate,"
                + "thumb.FileName as FileName,  NULL as LastName ,NULL as EmailId , NULL as FullName,  NULL as Follow FROM EDDepartment"
                + " Left  "
                + "Left outer join PFThumbnail As thumb on (EDDepartment.DepartmentId) = (thumb.OwnerEntityId)    And thumb.OwnerentityType = "
                + EDEntityType.DEPARTMENT.getId() + " where EDDepartment.TenantId = '" + tenantId
                + "' And  Name like " + searchText
                + "  Group By EDDepartment.DepartmentId";

        return stringSql;
    }

    /**
     * Team counterpart of getLocation with the same manager-join rule. The thumbnail join uses
     * EDEntityType.EMPLOYEE_GROUP for teams.
     */
    public String getTeam(String searchText, String tenantId) {
        String stringSql = "SELECT distinct  EDTeam.TeamId as EntityId, 'Team' as EntityName, Name"
                + " ,NULL as JobTitle,NULL as NickName, Null as Communication,NULL as Address, NULL as EmergancyContact,NULL As Notes, Null as Description, "
                + "eMANAGER.FullName as  Manager," + "NULL as Status,"
                + "NULL as ReportTo, "
                + "thumb.ThumbnailId as ThumbnailId,"
                + "thumb.ModifiedDate as ThumbImgDate ,"
                + "thumb.FileName as FileName," + "NULL as LastName , NULL as EmailId , NULL as FullName,"
                + "NULl as Follow FROM EDTeam "
                + " Left Outer JOIN EDEmployee eManager ON eManager.EmployeeId = EDTeam.Manager And  (eMANAGER.FullName   like " + searchText + " or eMANAGER.LastName  like " + searchText + ") "
                + "Left outer join PFThumbnail As thumb on (EDTeam.TeamId) = (thumb.OwnerEntityId)  and thumb.OwnerentityType = "
                + EDEntityType.EMPLOYEE_GROUP.getId()
                + "  where  EDTeam.TenantId = '" + tenantId + "' And Name like " + searchText
                + " or eMANAGER.FullName  like " + searchText
                + " or eMANAGER.LastName  like " + searchText
                + " Group By EDTeam.TeamId";

        return stringSql;
    }

    /**
     * Name-only team query within the tenant; Manager is NULL.
     */
    public String getTeamWithMinimumSearchField(String searchText, String tenantId) {
        String stringSql = "SELECT distinct  EDTeam.TeamId as EntityId, 'Team' as EntityName, Name"
                + " ,NULL as JobTitle,NULL as NickName, Null as Communication,NULL as Address, NULL as EmergancyContact,NULL As Notes, Null as Description, "
                + "Null as  Manager," + "NULL as Status,"
                + "NULL as ReportTo, "
                + "thumb.ThumbnailId as ThumbnailId,"
                + "thumb.ModifiedDate as ThumbImgDate ,"
                + "thumb.FileName as FileName," + "NULL as LastName , NULL as EmailId , NULL as FullName,"
                + "NULl as Follow FROM EDTeam "
                + " Left outer join PFThumbnail As thumb on (EDTeam.TeamId) = (thumb.OwnerEntityId)  and thumb.OwnerentityType = "
                + EDEntityType.EMPLOYEE_GROUP.getId()
                + "  where  EDTeam.TenantId = '" + tenantId + "' And Name like " + searchText
                + " Group By EDTeam.TeamId";

        return stringSql;
    }



    /**
     * Returns only teams the session user belongs to: the two inner joins require an EDTeamMember
     * row for an employee whose UserId equals userId, and there is no tenant filter. The
     * parenthesised WHERE matches the team name or the manager's full or last name. As in getTeam,
     * the manager column is populated only when the manager's name matched. GROUP BY TeamId keeps
     * one row per team.
     */
    public String getMyTeam(String searchText, String userId) {
        String stringSql = "SELECT distinct  EDTeam.TeamId as EntityId, 'Team' as EntityName, Name"
                + " ,NULL as JobTitle,NULL as NickName, NULL as Communication,NULL as Address,NULL as EmergancyContact,NULL As Notes, "
                + " NULL as Description,"
                + "eMANAGER.FullName as  Manager," + "NULL as Status,"
                + "NULL as ReportTo, "
                + "thumb.ThumbnailId as ThumbnailId,"
                + "thumb.ModifiedDate as ThumbImgDate ,"
                + "thumb.FileName as FileName," + "NULL as LastName ,NULL as EmailId , NULL as FullName,"
                + "NULL as Follow FROM EDTeam "
                +

                " INNER JOIN EDTeamMember member ON EDteam.TeamId = member.TeamId"
                + " Inner Join EDEmployee myTeamEmp on myTeamEmp.EmployeeId= member.EmployeeId and myTeamEmp.UserId = '" + userId + "'"
                +

                " Left JOIN EDEmployee eManager ON eManager.EmployeeId = EDteam.Manager and (eManager.FullName like " + searchText + "or eManager.LastName like " + searchText + ") "
                +

                "Left outer join PFThumbnail As thumb on (EDTeam.TeamId) = (thumb.OwnerEntityId)  and thumb.OwnerentityType = "
                + EDEntityType.EMPLOYEE_GROUP.getId()
                + " where  ( Name like " + searchText + " OR eManager.FullName like " + searchText + "or eManager.LastName like " + searchText + ")"
                + " Group By EDTeam.TeamId";

        return stringSql;
    }



    /**
     * Name-only form of getMyTeam. Membership is still required, only the team name is matched,
     * and Manager is NULL.
     */
    public String getMyTeamWithMinimumSearchField(String searchText, String userId) {
        String stringSql = "SELECT distinct  EDTeam.TeamId as EntityId, 'Team' as EntityName, Name"
                + " ,NULL as JobTitle,NULL as NickName, NULL as Communication,NULL as Address,NULL as EmergancyContact,NULL As Notes, "
                + " NULL as Description,"
                + " Null as  Manager," + "NULL as Status,"
                + "NULL as ReportTo, "
                + "thumb.ThumbnailId as ThumbnailId,"
                + "thumb.ModifiedDate as ThumbImgDate ,"
                + "thumb.FileName as FileName," + "NULL as LastName ,NULL as EmailId , NULL as FullName,"
                + "NULL as Follow FROM EDTeam "
                +

                " INNER JOIN EDTeamMember member ON EDteam.TeamId = member.TeamId"
                + " Inner Join EDEmployee myTeamEmp on myTeamEmp.EmployeeId= member.EmployeeId and myTeamEmp.UserId = '" + userId + "' "
                +
                " Left outer join PFThumbnail As thumb on (EDTeam.TeamId) = (thumb.OwnerEntityId)  and thumb.OwnerentityType = "
                + EDEntityType.EMPLOYEE_GROUP.getId()
                + " where   Name like " + searchText + " Group By EDTeam.TeamId";

        return stringSql;
    }

    /**
     * Employee query with no tenant filter, matching full name, last name, job title or nickname.
     * The CASE expressions return JobTitle and NickName only when that field itself matched, so
     * TempRank and the ranking CASEs see a value only for a field that caused the hit. FirstName
     * is returned in the Name column. The thumbnail join tests the owner id only.
     */
    public String getEmployee(String searchText) {

        String stringSql = "select Distinct emp.EmployeeId as EntityId, 'Employee' as EntityName, emp.FirstName as Name, "
                + "CASE WHEN emp.JobTitle like " + searchText + " then emp.JobTitle else NULL End as JobTitle, CASE WHEN emp.NickName like " + searchText + " then emp.NickName else NULL End as NickName,"
                + "Null as Communication,NULL as Address, NULL as EmergancyContact,Null as Notes,NULL As Description,NULL as Manager, Null AS Status,Null as ReportTo, "
                + "thumb.ThumbnailId as ThumbnailId,"
                + "thumb.ModifiedDate as ThumbImgDate,"
                + "thumb.FileName as FileName, emp.LastName as LastName,"
                + "NULL as EmailId,  emp.FullName as FullName,"
                + "NUll as Follow "
                + " from EDEmployee emp " + "  Left outer join PFThumbnail As thumb on "
                + "(emp.EmployeeId) = (thumb.OwnerEntityId) " + " Where "
                + " (emp.FullName like " + searchText
                + " or emp.LastName like " + searchText
                + " or emp.JobTitle like " + searchText
                + "or emp.NickName like " + searchText
                + " )  Group by emp.EmployeeId";

        return stringSql;

    }

    /**
     * Name-only employee query: it matches full or last name and returns JobTitle and NickName as
     * NULL.
     */
    public String getEmployeeWithMinimumSearchField(String searchText) {

        String stringSql = "select Distinct emp.EmployeeId as EntityId, 'Employee' as EntityName, emp.FirstName as Name,"
                + " Null as JobTitle,"
                + " Null as NickName,"
                + "Null as Communication,NULL as Address, NULL as EmergancyContact,Null as Notes,NULL As Description,NULL as Manager,Null AS Status,Null as ReportTo, "
                + "thumb.ThumbnailId as ThumbnailId,"
                + "thumb.ModifiedDate as ThumbImgDate,"
                + "thumb.FileName as FileName, emp.LastName as LastName,"
                + "NULL as EmailId,  emp.FullName as FullName,"
                + "NUll as Follow "
                + " from EDEmployee emp " + "  Left outer join PFThumbnail As thumb on "
                + "(emp.EmployeeId) = (thumb.OwnerEntityId) " + " Where "
                + " (emp.FullName like " + searchText
                + " or emp.LastName like " + searchText
                + " ) Group by emp.EmployeeId";

        return stringSql;

    }

    // Return the string query
    public String getRankingSql(String searchText) {
        // CASE STMT is for following :
        // 1. Exact match
        // 2. StartWith match
        // 3. (Weightage) Order of searching, numbers are kept high for
        // employee
        // 4. Any match(regardless of position)
        // 5. Everything else still gets ranked with 0
        // Entity preference: Employee, Location, Department, Team

        String SelectList = "Select EntityId,EntityName,Name,JobTitle,NickName,Communication,Address, EmergancyContact,"
                + "Notes,Description,Manager,Status,ReportTo, ThumbnailId,ThumbImgDate,"
                + "LastName,EmailId,FullName, ";
        // RankEntity weights the entity kind so that, in getSearchResultSetWithRanking's formula,
        // kind always dominates. Each step of 1000 is larger than the biggest possible
        // RankMatch*100 + RankField, which is 300 + 11 = 311.
        String SelectCaseForRankEntity =
                // Rank Entity
                "case "
                        + "when EntityName ='Employee' "
                        + "then 4 "
                        + "when EntityName = 'Location' "
                        + "then 3 "
                        + "when EntityName = 'Department' "
                        + "then 2 "
                        + "when EntityName = 'Team' then 1 "
                        + "else 0 "
                        + "end RankEntity, ";
        // Tiers are tested in order. A Notes value matching the whole text as a pattern gives 3, a
        // prefix match on any listed field gives 2, and Notes containing the text gives 1. SQLite
        // LIKE ignores ASCII case, so 'ann' prefix-matches Name 'Anna' and scores 2. Manager and
        // FullName are not among the prefix fields.
        String SelectCaseForRankmatch =
                // Rank Match
                "Case when   Notes like "
                        + "'" + searchText + "' "
                        + " then 3 "
                        + "  when Name "
                        + "  like '" + searchText + "%' "
                        + "or LastName "
                        + "like  '" + searchText + "%' "
                        + " or JobTitle like '" + searchText + "%' "
                        + "or  NickName  like '" + searchText + "%' "
                        + " or  Communication  like '" + searchText + "%' "
                        + " or Address like '" + searchText + "%' "
                        + " or EmergancyContact like '" + searchText + "%' "
                        + " or Notes like '" + searchText + "%' "
                        + " or Description like '" + searchText + "%' "
                        + " or ReportTo like '" + searchText + "% ' "
                        + "or EmailId like '" + searchText + "%' "
                        + "then 2 "
                        + " when  Notes like '%" + searchText + "%' "
                        + "  then 1 " + " else 0 end as RankMatch,";
        // Scores the first field, in WHEN order, that contains the text. The order decides, not
        // the size of the number: a row whose NickName and JobTitle both contain the text gets 8,
        // and one matching both Description and Notes gets 1. FullName is not scored.
        String SelectCaseForRankField = "case "
                + "when Name like '%" + searchText + "%'"
                + " then 11 " // name 11
                + "when LastName like '%" + searchText + "%' " + "then 10 " // lastname 10
                + "when NickName like '%" + searchText + "%' " + "then 8 " // nickname 8
                + "when JobTitle like '%" + searchText + "%' " + "then 9 " // job title 9
                + "when ReportTo like '%" + searchText + "%' " + "then 7 " // report to 7
                + "when Communication like '%" + searchText + "%' " + "then 5 "// communication 5
                + "when EmailId like '%" + searchText + "%' " + "then 5 "// email 5
                + "when Manager like '%" + searchText + "%' " + "then 6 " // manager 6
                + "when Address like '%" + searchText + "%' " + "then 4 " // address 4
                + "when EmergancyContact like '%" + searchText + "%' " + "then 3 " // emergency contact 3
                + "when Description like '%" + searchText + "%' " + "then 1 " // description 1
                + "when Notes like '%" + searchText + "%' " + "then 2 " // notes 2
                + "else 0 end as RankField";
        // Ranks are computed over TempRank, so fetchRankingResultSet must have filled it for the
        // same search first.
        String From = " from TempRank";
        // Create Select Query

        String SearchFilter = SelectList + SelectCaseForRankEntity + SelectCaseForRankmatch + SelectCaseForRankField + From;

        return SearchFilter;
    }

    /**
     * The raw text is escaped, and getRankingSql adds its own quotes and % wildcards around it.
     * The prefix-search preparation used by getSearchRestultSet is not applied here.
     */
    public Cursor getRankingSearchResult(String searchText) throws EwpException {
        searchText = SqlUtils.applyEscapeSequence(searchText);
        String sql = getRankingSql(searchText);

        return super.executeSqlAndGetResultSet(sql);
    }

    // -----
    // Update the rank columns of the TempRank rows
    // -----
    public void getRanking(String searchText) throws EwpException {

        // getRankList supplies entity ids with their three computed ranks. Each one updates the
        // matching TempRank row in place; rows whose id is not returned are left unchanged.
        List<GlobalSearch> list = new GlobalSearch().getRankList(searchText);

        for (int i = 0; i < list.size(); i++) {

            ContentValues cv = new ContentValues();

            cv.put("RankEntity", list.get(i).getRankEntity());
            cv.put("RankMatch", list.get(i).getRankMatch());
            cv.put("RankField", list.get(i).getRankField());

            String whereClause = "(EntityId)=?";

            // The id text is lowercased for the bound argument and compared with = against the
            // EntityId text that fetchRankingResultSet stored.
            String[] whereArgs = {
                    list.get(i).getEntityId().toString().toLowerCase()};

            super.update("TempRank", cv, whereClause, whereArgs);

        }

    }

    // Get Data from TempRank
    public Cursor getSearchResultSetWithRanking(String searchText) throws EwpException {

        // The sort key is RankEntity*1000 + RankMatch*100 + RankField. For example, an Employee
        // (4) with a prefix match (2) on Name (11) scores 4211, while a Team (1) with a prefix
        // match on Name scores 1211. Ties fall back to case-insensitive FullName, then Name. Group
        // rows have a NULL FullName, which SQLite sorts first in ascending order.
        return super.executeSqlAndGetResultSet("Select *,(RankEntity"
                + "  " + "*1000 + RankMatch*100 +"
                + "RankField) as Formula from TempRank order by Formula desc,Lower(FullName) ASC,Lower(Name) ASC " + "  ");
    }


    /**
     * Employees with a status record in force at the current moment, filtered by status name.
     * Status carries the EDStatusConfig name, and rows are ordered by that config's sortorder
     * without regard to case. Its column order differs from the entity builders (Follow, then
     * LastName, then FileName last), and getSearchRestultSet runs it alone.
     */
    public String getTodayEmployeeStatusListInGroup(String searchText) throws EwpException {
        String SelectList = "SELECT distinct emp.EmployeeId"
                + " as EntityId,'Employee' as EntityName," + "emp.FirstName as Name," + "NULL as JobTitle,NULL as NickName,"
                + "NULL as Communication,NULL as Address,NULL as EmergancyContact,NULL As Notes,Null as Description,"
                + "NULL as  Manager,pl.Name as Status," + "NULL as ReportTo, "
                + "thumb.ThumbnailId as ThumbnailId,"
                + "thumb.ModifiedDate as ThumbImgDate, NULL as EmailId , emp.FullName as FullName,"
                + "Null as Follow "
                + ",emp.LastName as LastName, ";

        // from : Join query used
        String From = " thumb.FileName as FileName FROM EDEmployeeStatus EDS ";
        // The inner joins drop status rows that have no matching employee or status config. The
        // thumbnail join is outer, so employees without a photo still appear.
        String employeeJoin = "INNER JOIN EDEmployee AS emp ON " + "(EDS.EmployeeId) = " + "(emp.EmployeeId) ";
        String empStatusConfigJoin = "INNER Join EDStatusConfig As pl ON " + "(pl.StatusConfigId)" + " = " + "(EDS.StatusConfigId) ";
        String photoJoin = "Left outer join PFThumbnail As thumb on " + "(emp.EmployeeId) = " + "(thumb.OwnerEntityId) ";

        String filterClause = "";

        // Filtering of query

        // Get the time in device times

        java.util.Date accurateDateFromNtp = TimeMapper
                .getInstance(ContextHelper.getContext())
                .getAccurateUTCTimeFromDeviceTime(new java.util.Date());

        // The current time goes through two TimeMapper conversions, to a corrected UTC time and
        // then into the device time zone, before Utils.getUTCDateTimeAsString formats it.
        Date timeInDeviceTZ = TimeMapper.getInstance(ContextHelper.getContext())
                .GetDeviceTZTimeFromUTCTime(accurateDateFromNtp);

        String UTCStartDate = Utils.getUTCDateTimeAsString(timeInDeviceTZ);
        // Start and end are the same instant, so every BETWEEN below is an equality test with that
        // instant.
        String UTCEndDate = UTCStartDate;

        filterClause = filterClause + "WHERE ( " + "(datetime(EDS.PeriodEndDate)" + " BETWEEN datetime('" + UTCStartDate + "') AND datetime('" + UTCEndDate + "')) OR ";

        filterClause = filterClause + "(datetime(EDS.PeriodStartDate)" + " BETWEEN datetime('" + UTCStartDate + "') AND datetime('" + UTCEndDate + "')) OR ";

        filterClause = filterClause + "((datetime(EDS.PeriodStartDate)" + " BETWEEN datetime('" + UTCStartDate + "') AND datetime('" + UTCEndDate + "')) AND " + "(datetime(EDS.PeriodEndDate) BETWEEN datetime('" + UTCStartDate + "') AND datetime('" + UTCEndDate + "'))) OR ";

        // This last test, start on or before and end on or after the instant, matches any status
        // in force at that moment. The three tests before it only match periods that begin or end
        // exactly at it.
        filterClause = filterClause + "(datetime(EDS.PeriodStartDate)<=datetime('" + UTCStartDate + "') AND " + "datetime(EDS.PeriodEndDate)>=datetime('" + UTCEndDate + "')) )";

        // Add the search filter

        filterClause = filterClause + "AND ( (Pl.Name) Like (" + searchText + ")) ";
        // Orderby
        String OrderByClause = " ORDER BY pl.sortorder"
                + " " + " COLLATE NOCASE";

        // The pieces are joined in SELECT, FROM, JOIN, WHERE and ORDER BY order. From begins with
        // the last selected column, FileName, because SelectList ends in a comma.
        String sql = SelectList + From + employeeJoin + empStatusConfigJoin + photoJoin
                + filterClause + OrderByClause;

        return sql;
    }


    /**
     * Statuses of the signed-in user only, from the start of today onward, filtered by status
     * name. As with the group-10 query, its column order differs from the entity builders.
     */
    public String getTodayLoginEmployeeStatusListInGroup(String searchText, String userId) throws EwpException {

        String SelectList = "SELECT distinct emp.EmployeeId"
                + " as EntityId,'Employee' as EntityName," + "emp.FirstName as Name," + "NULL as JobTitle,NULL as NickName,"
                + "NULL as Communication,NULL as Address,NULL as EmergancyContact,NULL As Notes,Null as Description,"
                + "NULL as  Manager,pl.Name as Status," + "NULL as ReportTo, "
                + "thumb.ThumbnailId as ThumbnailId,"
                + "thumb.ModifiedDate as ThumbImgDate, NULL as EmailId , emp.FullName as FullName,"
                + "Null as Follow "
                + ",emp.LastName as LastName, ";

        // from : Join query used
        String From = " thumb.FileName as FileName FROM EDEmployeeStatus EDS ";
        String employeeJoin = "INNER JOIN EDEmployee AS emp ON " + "(EDS.EmployeeId) = " + "(emp.EmployeeId) ";
        String empStatusConfigJoin = "INNER Join EDStatusConfig As pl ON " + "(pl.StatusConfigId)" + " = " + "(EDS.StatusConfigId) ";
        String photoJoin = "Left outer join PFThumbnail As thumb on " + "(emp.EmployeeId) = " + "(thumb.OwnerEntityId) ";

        // Filter
        String filterClause = "";

        // Date filter to get the current date
        java.util.Date accurateDateFromNtp = TimeMapper
                .getInstance(ContextHelper.getContext())
                .getAccurateUTCTimeFromDeviceTime(new java.util.Date());

        Date timeInDeviceTZ = TimeMapper.getInstance(ContextHelper.getContext())
                .GetDeviceTZTimeFromUTCTime(accurateDateFromNtp);

        // Midnight of the current day in the device zone: the date formatted as yyyy-MM-dd gets
        // T00:00:00.000 appended, a form that SQLite's datetime() accepts.
        String date = Utils.dateAsStringWithoutUTC(timeInDeviceTZ, "yyyy-MM-dd");

        date = date + "T00:00:00.000";

        // where clause to get the current Date record
        filterClause = "WHERE (datetime(EDS.PeriodStartDate"
                + ")" + ">=datetime('" + date + "') OR "
                + "datetime(EDS.PeriodEndDate)" + ">=datetime('" + date + "')" + ") ";

        // Add user filter
        filterClause += "AND (emp.UserId) =('" + userId + "') ";

        // Add the search filter

        filterClause += "AND  ((Pl.Name) Like (" + searchText + ")) ";

        // Order by Clause
        String OrderByClause = "Order By datetime" + "(EDS.PeriodStartDate) asc, "
                + "datetime(EDS.ModifiedDate) desc";

        // The WHERE keeps a status that starts or ends at or after that midnight, so statuses that
        // began earlier but end today are included, as are future ones. Results are ordered by
        // start time ascending, then by the most recently modified first.
        return SelectList + From + employeeJoin + empStatusConfigJoin + photoJoin + filterClause + OrderByClause;
    }



}
