package com.pelnevio.employeedirectory.employee;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.platform.address.Address;
import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.communication.Communication;
import com.pelnevio.platform.db.DatabaseOps;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseDataService;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.thumbnail.ThumbnailDataService;
import com.pelnevio.platform.utils.Tuple;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.CommunicationType;
import com.pelnevio.platform.utils.enums.EDEntityType;
import com.pelnevio.platform.utils.enums.LinkType;
import com.pelnevio.platform.utils.enums.PhoneType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The employee directory's queries: profiles, the people lists by team, department, location,
 * status, favourite and follow, and the contact pickers. List queries hand back result sets in
 * the column names EmployeeQuickView reads (EmployeeId, UserId, FirstName, LastName, JobTitle,
 * ThumbnailId, FileName, and GroupId, GroupName, GroupThumbnailId, GroupFileName in grouped
 * lists); rows come ordered by group, then by first name.
 */
public class EmployeeDataService extends BaseDataService<Employee> {

    /**
     * The entity type under which a favourite mark points at a communication.
     */
    public static final int COMMUNICATION_ENTITY_TYPE = 31;
    /**
     * The link type of a user following an employee.
     */
    public static final int FOLLOW_LINK_TYPE = 2;

    private static final String PERSON_COLUMNS = "e.EmployeeId, e.UserId, e.FirstName, e.LastName, e.JobTitle, t.ThumbnailId, t.FileName";
    private static final String PERSON_THUMBNAIL = " LEFT JOIN PFThumbnail t ON t.OwnerEntityId = e.EmployeeId";
    private static final String NAME_ORDER = "e.FirstName COLLATE NOCASE, e.LastName COLLATE NOCASE";

    private final EmployeeData dataDelegate = new EmployeeData();

    public EmployeeDataService() {
        super("EmployeeDataService");
    }

    @Override
    public BaseData<Employee> getDataClass() {
        return dataDelegate;
    }

    /**
     * The whole profile of the employee, null for an unknown employee.
     */
    public EmployeeModel getEmployee(UUID employeeId) throws EwpException {
        Cursor cursor = EmployeeData.query(EmployeeData.EMPLOYEE_SQL + " WHERE LOWER(e.EmployeeId) = LOWER(?2)",
                Utils.dateAsStringWithoutUTC(new Date()), employeeId.toString());
        EmployeeModel model = new EmployeeModel();
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            dataDelegate.setPropertiesFromResultSet(model.getEmployee(), cursor);
            model.setDepartmentName(EmployeeData.text(cursor, "DepartmentName"));
            model.setLocationName(EmployeeData.text(cursor, "LocationName"));
            model.setReportToName(EmployeeData.text(cursor, "ReportToName"));
            model.setIsAdmin("1".equals(EmployeeData.text(cursor, "AccountAdmin")) || "true".equalsIgnoreCase(EmployeeData.text(cursor, "AccountAdmin")));
            model.setIANATimeZoneId(EmployeeData.orEmpty(EmployeeData.text(cursor, "IANATimeZoneId")));
            model.setIANATimeZoneOffset(cursor.getInt(cursor.getColumnIndex("IANATimeZoneOffset")));
            model.setLatitude(cursor.getDouble(cursor.getColumnIndex("Latitude")));
            model.setLongitude(cursor.getDouble(cursor.getColumnIndex("Longitude")));
        } finally {
            cursor.close();
        }
        model.setCommunicationList(dataDelegate.getOwnerCommunications(employeeId));
        model.setAddressInfo(getAddress(employeeId));
        model.setNote(dataDelegate.getEmployeeNote(employeeId));
        model.setThumbnail(new ThumbnailDataService().getThumbNailFromOwnerId(employeeId));
        model.setEmployeeEmergencyContactDetail(getEmergencyContacts(employeeId));
        model.setTeamNameList(getEmployeeTeams(employeeId));
        return model;
    }

    public Employee getEmployeeFromUserId(UUID userId) throws EwpException {
        return ((EmployeeData) getDataClass()).getEmployeeFromUserId(userId);
    }

    /**
     * The postal address of an employee or location, null without one.
     */
    public static Address getAddress(UUID ownerId) throws EwpException {
        Cursor cursor = EmployeeData.query("SELECT AddressId, Address1, Latitude, Longitude, ApplicationId FROM PFAddress WHERE LOWER(OwnerEntityId) = LOWER(?)", ownerId.toString());
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Address address = new Address();
            address.setEntityId(UUID.fromString(cursor.getString(0)));
            address.setAddress1(EmployeeData.orEmpty(cursor.getString(1)));
            address.setLatitude(cursor.getDouble(2));
            address.setLongitude(cursor.getDouble(3));
            address.setApplicationId(EmployeeData.orEmpty(cursor.getString(4)));
            address.setDirty(false);
            return address;
        } finally {
            cursor.close();
        }
    }

    private List<EmployeeEmergencyContact> getEmergencyContacts(UUID employeeId) throws EwpException {
        Cursor cursor = EmployeeData.query("SELECT EmployeeContactId, Name, PrimaryContact FROM EDEmployeeContact WHERE LOWER(EmployeeId) = LOWER(?)"
                + " ORDER BY PrimaryContact DESC, Name COLLATE NOCASE", employeeId.toString());
        List<EmployeeEmergencyContact> contacts = new ArrayList<EmployeeEmergencyContact>();
        try {
            while (cursor.moveToNext()) {
                EmployeeContact contact = new EmployeeContact();
                contact.setEntityId(UUID.fromString(cursor.getString(0)));
                contact.setName(EmployeeData.orEmpty(cursor.getString(1)));
                contact.setPrimaryContact(cursor.getInt(2) == 1);
                contact.setDirty(false);
                EmployeeEmergencyContact emergencyContact = new EmployeeEmergencyContact();
                emergencyContact.setEmployeeContact(contact);
                contacts.add(emergencyContact);
            }
        } finally {
            cursor.close();
        }
        for (EmployeeEmergencyContact emergencyContact : contacts) {
            emergencyContact.setContactList(dataDelegate.getOwnerCommunications(emergencyContact.getEmployeeContact().getEntityId()));
        }
        return contacts;
    }

    private List<EditEmployeeTeam> getEmployeeTeams(UUID employeeId) throws EwpException {
        Cursor cursor = EmployeeData.query("SELECT tm.TeamId, tm.Name FROM EDTeamMember m INNER JOIN EDTeam tm ON tm.TeamId = m.TeamId"
                + " WHERE LOWER(m.EmployeeId) = LOWER(?) ORDER BY tm.Name COLLATE NOCASE", employeeId.toString());
        List<EditEmployeeTeam> teams = new ArrayList<EditEmployeeTeam>();
        try {
            while (cursor.moveToNext()) {
                EditEmployeeTeam team = new EditEmployeeTeam();
                team.setTeamId(UUID.fromString(cursor.getString(0)));
                team.setTeamName(EmployeeData.orEmpty(cursor.getString(1)));
                teams.add(team);
            }
        } finally {
            cursor.close();
        }
        return teams;
    }

    /**
     * The employee's phone numbers, of one phone sub type or, with null, of every type.
     */
    public List<Communication> getEmployeePhoneList(UUID employeeId, Integer phoneSubType) throws EwpException {
        List<Communication> phones = new ArrayList<Communication>();
        for (Communication communication : dataDelegate.getOwnerCommunications(employeeId)) {
            if (communication.getCommunicationType() == CommunicationType.PHONE
                    && (phoneSubType == null || phoneSubType == communication.getCommunicationSubType())) {
                phones.add(communication);
            }
        }
        return phones;
    }

    /**
     * Whether the employee has a phone other than a mobile, whether the employee has a mobile,
     * and the first mobile number ("" without one).
     */
    public Tuple.Tuple2<Boolean, Boolean, String> isEmployeePhoneAndMobileExist(UUID employeeId) throws EwpException {
        boolean phone = false;
        String mobile = null;
        for (Communication communication : getEmployeePhoneList(employeeId, null)) {
            if (communication.getCommunicationSubType() == PhoneType.MOBILE.getId()) {
                mobile = mobile == null ? communication.getValue() : mobile;
            } else {
                phone = true;
            }
        }
        return new Tuple.Tuple2<Boolean, Boolean, String>(phone, mobile != null, mobile == null ? "" : mobile);
    }

    /**
     * Employees whose name contains the search text ("" for all), as picker models keyed by user
     * id; the signed-in user is left out unless includeSelf.
     */
    public List<BaseModel> getEmployeeShortInformation(String searchValue, boolean includeSelf) throws EwpException {
        String pattern = likePattern(searchValue);
        Cursor cursor = EmployeeData.query("SELECT e.UserId AS EntityId, e.EmployeeId AS EmpId, e.FirstName AS Name, e.LastName AS Name2, t.ThumbnailId, t.FileName"
                        + " FROM EDEmployee e" + PERSON_THUMBNAIL + " WHERE (?1 = '1' OR LOWER(e.UserId) <> LOWER(?2))"
                        + " AND (e.FullName LIKE ?3 OR e.LastName LIKE ?3) ORDER BY " + NAME_ORDER,
                includeSelf ? "1" : "0", EwpSession.getSharedInstance().getStringUserId(), pattern);
        return EmployeeData.toBaseModels(cursor, EDEntityType.EMPLOYEE.getId());
    }

    /**
     * The employees a task or document can be given to, the signed-in user included.
     */
    public List<BaseModel> getEmployeeShortInformationForTask(String searchValue) throws EwpException {
        return getEmployeeShortInformation(searchValue, true);
    }

    /**
     * The recipients a post can go to whose name contains the search text: teams, departments,
     * locations and, for an admin only, single employees other than the signed-in user.
     */
    public List<BaseModel> getEmployeeTeamDeptLocationAsResultSet(String searchValue, boolean isAdmin) throws EwpException {
        String pattern = likePattern(searchValue);
        String groups = groupShortSql("EDTeam", "TeamId", EDEntityType.EMPLOYEE_GROUP) + " WHERE g.Name LIKE ?1"
                + " UNION ALL " + groupShortSql("EDDepartment", "DepartmentId", EDEntityType.DEPARTMENT) + " WHERE g.Name LIKE ?1"
                + " UNION ALL " + groupShortSql("EDLocation", "LocationId", EDEntityType.LOCATION) + " WHERE g.Name LIKE ?1";
        String people = "SELECT e.UserId AS EntityId, e.EmployeeId AS EmpId, e.FirstName AS Name, e.LastName AS Name2, t.ThumbnailId, t.FileName, "
                + EDEntityType.EMPLOYEE.getId() + " AS EntityType FROM EDEmployee e" + PERSON_THUMBNAIL
                + " WHERE ?2 = '1' AND LOWER(e.UserId) <> LOWER(?3) AND (e.FullName LIKE ?1 OR e.LastName LIKE ?1)";
        Cursor cursor = EmployeeData.query("SELECT * FROM (" + people + " UNION ALL " + groups + ") ORDER BY Name COLLATE NOCASE",
                pattern, isAdmin ? "1" : "0", EwpSession.getSharedInstance().getStringUserId());
        return EmployeeData.toBaseModels(cursor, EDEntityType.EMPLOYEE.getId());
    }

    /**
     * Picker rows of a team, department or location table, aliased as toBaseModels reads them.
     */
    public static String groupShortSql(String table, String idColumn, EDEntityType type) {
        return "SELECT g." + idColumn + " AS EntityId, NULL AS EmpId, g.Name AS Name, NULL AS Name2, gt.ThumbnailId, gt.FileName, "
                + type.getId() + " AS EntityType FROM " + table + " g LEFT JOIN PFThumbnail gt ON gt.OwnerEntityId = g." + idColumn
                + " AND gt.OwnerEntityType = " + type.getId();
    }

    /**
     * The people list: all employees for NONE, otherwise every team, department or location with
     * its members (one row with no employee for a group without members), optionally only the
     * given group and only rows whose group or employee name contains the search text.
     */
    public Cursor getEmployeeListAsResultSet(GroupBy groupBy, String searchValue, UUID groupId) throws EwpException {
        String pattern = likePattern(searchValue);
        if (groupBy == GroupBy.NONE) {
            return EmployeeData.query("SELECT " + PERSON_COLUMNS + " FROM EDEmployee e" + PERSON_THUMBNAIL
                    + " WHERE (e.FullName LIKE ?1 OR e.LastName LIKE ?1) ORDER BY " + NAME_ORDER, pattern);
        }
        String where = " WHERE (g.Name LIKE ?1 OR e.FullName LIKE ?1 OR e.LastName LIKE ?1)";
        if (groupId != null) {
            return EmployeeData.query(groupedSql(groupBy, "", "", where + " AND LOWER(GROUP_ID) = LOWER(?2)"), pattern, groupId.toString());
        }
        return EmployeeData.query(groupedSql(groupBy, "", "", where), pattern);
    }

    /**
     * The employees of one team, department or location, by first name.
     */
    public List<EmployeeQuickView> getGroupEmployeeList(GroupBy groupBy, UUID groupId) throws EwpException {
        List<EmployeeQuickView> employees = new ArrayList<EmployeeQuickView>();
        for (EmployeeQuickView view : EmployeeQuickView.getEmployeeQuickViewList(groupBy, "", "", groupId)) {
            if (!Utils.emptyUUID().equals(view.getEmployeeId())) {
                employees.add(view);
            }
        }
        return employees;
    }

    /**
     * The teams the user is in, each with all its members.
     */
    public Cursor getMyTeamEmployeeListAsResultSet(UUID userId) throws EwpException {
        return EmployeeData.query(groupedSql(GroupBy.TEAM, "", "", " WHERE g.TeamId IN (SELECT mm.TeamId FROM EDTeamMember mm"
                + " INNER JOIN EDEmployee me ON me.EmployeeId = mm.EmployeeId WHERE LOWER(me.UserId) = LOWER(?))"), userId.toString());
    }

    /**
     * The contacts to pick from, with their login e-mails: all employees for "", otherwise split
     * by the named grouping ("Team", "Department" or "Location").
     */
    public Cursor getSelectEmployeeListAsResultSet(String groupType) throws EwpException {
        String login = " LEFT JOIN PFTenantUser tu ON LOWER(tu.UserId) = LOWER(e.UserId)";
        if (TextUtils.isEmpty(groupType)) {
            return EmployeeData.query("SELECT " + PERSON_COLUMNS + ", tu.LoginEmail FROM EDEmployee e" + PERSON_THUMBNAIL + login
                    + " ORDER BY " + NAME_ORDER);
        }
        return EmployeeData.query(groupedSql(GroupBy.valueOf(groupType.toUpperCase(Locale.US)), ", tu.LoginEmail", login, ""));
    }

    /**
     * The grouped people list with the given extra columns and joins; GROUP_ID in the where
     * clause stands for the group's id column.
     */
    private static String groupedSql(GroupBy groupBy, String columns, String joins, String where) {
        String table;
        String idColumn;
        String members;
        EDEntityType type;
        switch (groupBy) {
            case TEAM:
                table = "EDTeam";
                idColumn = "TeamId";
                type = EDEntityType.EMPLOYEE_GROUP;
                members = " LEFT JOIN EDTeamMember m ON m.TeamId = g.TeamId LEFT JOIN EDEmployee e ON e.EmployeeId = m.EmployeeId";
                break;
            case DEPARTMENT:
                table = "EDDepartment";
                idColumn = "DepartmentId";
                type = EDEntityType.DEPARTMENT;
                members = " LEFT JOIN EDEmployee e ON e.DepartmentId = g.DepartmentId";
                break;
            case LOCATION:
                table = "EDLocation";
                idColumn = "LocationId";
                type = EDEntityType.LOCATION;
                members = " LEFT JOIN EDEmployee e ON e.LocationId = g.LocationId";
                break;
            default:
                throw new IllegalArgumentException("No group table for " + groupBy);
        }
        return "SELECT g." + idColumn + " AS GroupId, g.Name AS GroupName, gt.ThumbnailId AS GroupThumbnailId, gt.FileName AS GroupFileName, "
                + PERSON_COLUMNS + columns + " FROM " + table + " g" + members + PERSON_THUMBNAIL
                + " LEFT JOIN PFThumbnail gt ON gt.OwnerEntityId = g." + idColumn + " AND gt.OwnerEntityType = " + type.getId()
                + joins + where.replace("GROUP_ID", "g." + idColumn) + " ORDER BY g.Name COLLATE NOCASE, g." + idColumn + ", " + NAME_ORDER;
    }

    /**
     * The user's favourite contact entries in the user's order; GroupId is the communication.
     */
    public Cursor getFavoriteEmployeeListAsResultSet(UUID userId) throws EwpException {
        return EmployeeData.query("SELECT c.CommunicationId AS GroupId, c.CommunicationId, c.CommunicationType, c.CommunicationSubType,"
                        + " c.Value AS CommunicationValue, " + PERSON_COLUMNS + " FROM PFUserEntityLink l"
                        + " INNER JOIN PFCommunication c ON LOWER(c.CommunicationId) = LOWER(l.EntityId)"
                        + " INNER JOIN EDEmployee e ON LOWER(e.EmployeeId) = LOWER(c.OwnerEntityId)" + PERSON_THUMBNAIL
                        + " WHERE LOWER(l.UserId) = LOWER(?) AND l.EntityType = ? AND l.LinkType = ? ORDER BY l.SortOrder, " + NAME_ORDER,
                userId.toString(), String.valueOf(COMMUNICATION_ENTITY_TYPE), String.valueOf(LinkType.FAVOURITE.getId()));
    }

    /**
     * The employees the user follows.
     */
    public Cursor getFollowedEmployeeListAsResultSet(UUID userId) throws EwpException {
        return EmployeeData.query("SELECT " + PERSON_COLUMNS + " FROM PFUserEntityLink l INNER JOIN EDEmployee e ON LOWER(e.EmployeeId) = LOWER(l.EntityId)"
                        + PERSON_THUMBNAIL + " WHERE LOWER(l.UserId) = LOWER(?) AND l.EntityType = ? AND l.LinkType = ? ORDER BY " + NAME_ORDER,
                userId.toString(), String.valueOf(EDEntityType.EMPLOYEE.getId()), String.valueOf(FOLLOW_LINK_TYPE));
    }

    /**
     * Employees with a status that has not ended yet and whose name or status contains the search
     * text, grouped by status (GroupId, GroupName, RGBColor) in the statuses' sort order, the
     * earliest start first within a status.
     */
    public Cursor getEmployeeStatusListAsResultSet(String searchValue) throws EwpException {
        return EmployeeData.query("SELECT sc.StatusConfigId AS GroupId, sc.Name AS GroupName, sc.RGBColor, s.StatusConfigId, s.Description, s.SystemPeriod,"
                        + " s.AllDay, s.PeriodStartDate, s.PeriodEndDate, " + PERSON_COLUMNS + " FROM EDEmployeeStatus s"
                        + " INNER JOIN EDEmployee e ON e.EmployeeId = s.EmployeeId INNER JOIN EDStatusConfig sc ON sc.StatusConfigId = s.StatusConfigId"
                        + PERSON_THUMBNAIL + " WHERE datetime(s.PeriodEndDate) >= datetime(?1) AND (sc.Name LIKE ?2 OR e.FullName LIKE ?2 OR e.LastName LIKE ?2)"
                        + " ORDER BY sc.SortOrder, sc.StatusConfigId, datetime(s.PeriodStartDate), " + NAME_ORDER,
                Utils.dateAsStringWithoutUTC(new Date()), likePattern(searchValue));
    }

    /**
     * Marks the communication as one of the user's favourites, at the end of the user's order, or
     * removes the mark.
     */
    public void markAsFavorite(boolean isFavorite, Object communicationId, UUID userId) throws EwpException {
        String[] key = {userId.toString(), communicationId.toString(), String.valueOf(COMMUNICATION_ENTITY_TYPE), String.valueOf(LinkType.FAVOURITE.getId())};
        String where = "LOWER(UserId) = LOWER(?) AND LOWER(EntityId) = LOWER(?) AND EntityType = ? AND LinkType = ?";
        if (!isFavorite) {
            DatabaseOps.defaultDatabase().deleteStatement("PFUserEntityLink", where, key);
            return;
        }
        if (!TextUtils.isEmpty(EmployeeData.firstText("SELECT UserEntityLinkId FROM PFUserEntityLink WHERE " + where, key))) {
            return;
        }
        String last = EmployeeData.firstText("SELECT MAX(SortOrder) FROM PFUserEntityLink WHERE LOWER(UserId) = LOWER(?) AND LinkType = ?", key[0], key[3]);
        String now = Utils.dateAsStringWithoutUTC(new Date());
        ContentValues values = new ContentValues();
        values.put("UserEntityLinkId", UUID.randomUUID().toString());
        values.put("UserId", userId.toString());
        values.put("EntityId", communicationId.toString());
        values.put("EntityType", COMMUNICATION_ENTITY_TYPE);
        values.put("LinkType", LinkType.FAVOURITE.getId());
        values.put("SortOrder", TextUtils.isEmpty(last) ? 1 : Integer.parseInt(last) + 1);
        values.put("TenantId", EwpSession.getSharedInstance().getStringTenantId());
        values.put("CreatedBy", userId.toString());
        values.put("CreatedDate", now);
        values.put("ModifiedBy", userId.toString());
        values.put("ModifiedDate", now);
        if (DatabaseOps.defaultDatabase().insertEntity("PFUserEntityLink", values) == -1) {
            throw new EwpException("Marking communication " + communicationId + " as favorite failed");
        }
    }

    /**
     * Numbers the user's favourites 1, 2, ... in the given order of their communications.
     */
    public void updateFavoriteSortOrder(UUID userId, List<UUID> communicationIds) {
        for (int i = 0; i < communicationIds.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("SortOrder", i + 1);
            DatabaseOps.defaultDatabase().update("PFUserEntityLink", values, "LOWER(UserId) = LOWER(?) AND LOWER(EntityId) = LOWER(?) AND LinkType = ?",
                    new String[]{userId.toString(), communicationIds.get(i).toString(), String.valueOf(LinkType.FAVOURITE.getId())});
        }
    }

    /**
     * "%text%" for LIKE on the trimmed text; "%" for no text.
     */
    static String likePattern(String searchValue) {
        if (TextUtils.isEmpty(searchValue)) {
            return "%";
        }
        return "%" + searchValue.trim() + "%";
    }
}
