package com.pelnevio.employeedirectory.employee;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.communication.Communication;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.note.Note;
import com.pelnevio.platform.utils.Tuple1;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.CommunicationType;
import com.pelnevio.platform.utils.enums.EDEntityType;
import com.pelnevio.platform.utils.enums.LinkType;
import com.pelnevio.platform.utils.enums.PhoneType;
import com.pelnevio.platform.utils.enums.TaskNoteType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Reads employees (EDEmployee, with the login e-mail and flags of the user behind each from
 * PFTenantUser) and the pieces of a profile kept in platform tables: communications
 * (PFCommunication, owned by an employee, contact, team, department or location), favourite
 * marks (PFUserEntityLink) and personal notes (PFNote). Ids are compared ignoring case; values
 * go in as ? arguments.
 */
public class EmployeeData extends BaseData<Employee> {

    /**
     * The employee columns with the user's login and admin flag, the names of department,
     * location and manager, and the name of the status the employee is in at the time given as
     * first argument.
     */
    static final String EMPLOYEE_SQL = "SELECT e.*, tu.LoginEmail, tu.AccountAdmin, tu.IANATimeZoneId, tu.IANATimeZoneOffset, tu.Latitude, tu.Longitude,"
            + " d.Name AS DepartmentName, l.Name AS LocationName, m.FullName AS ReportToName,"
            + " (SELECT sc.Name FROM EDEmployeeStatus s INNER JOIN EDStatusConfig sc ON sc.StatusConfigId = s.StatusConfigId"
            + " WHERE s.EmployeeId = e.EmployeeId AND datetime(s.PeriodStartDate) <= datetime(?1) AND datetime(s.PeriodEndDate) >= datetime(?1)"
            + " ORDER BY sc.SortOrder LIMIT 1) AS EmployeeStatus"
            + " FROM EDEmployee e LEFT JOIN PFTenantUser tu ON LOWER(tu.UserId) = LOWER(e.UserId)"
            + " LEFT JOIN EDDepartment d ON d.DepartmentId = e.DepartmentId LEFT JOIN EDLocation l ON l.LocationId = e.LocationId"
            + " LEFT JOIN EDEmployee m ON m.EmployeeId = e.ReportsTo";

    @Override
    public Employee createEntity() {
        return Employee.createEntity();
    }

    @Override
    public Employee getEntity(Object employeeId) throws EwpException {
        return employeeWhere("LOWER(e.EmployeeId) = LOWER(?2)", employeeId.toString());
    }

    public Employee getEmployeeFromUserId(UUID userId) throws EwpException {
        return employeeWhere("LOWER(e.UserId) = LOWER(?2)", userId.toString());
    }

    private Employee employeeWhere(String where, String id) throws EwpException {
        Cursor cursor = query(EMPLOYEE_SQL + " WHERE " + where, Utils.dateAsStringWithoutUTC(new Date()), id);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Employee employee = createEntity();
            setPropertiesFromResultSet(employee, cursor);
            return employee;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void setPropertiesFromResultSet(Employee employee, Cursor cursor) throws EwpException {
        employee.setEntityId(UUID.fromString(text(cursor, "EmployeeId")));
        String value = text(cursor, "UserId");
        if (!TextUtils.isEmpty(value)) {
            employee.setTenantUserId(UUID.fromString(value));
        }
        value = text(cursor, "TenantId");
        if (!TextUtils.isEmpty(value)) {
            employee.setTenantId(UUID.fromString(value));
        }
        employee.setFirstName(orEmpty(text(cursor, "FirstName")));
        employee.setLastName(orEmpty(text(cursor, "LastName")));
        employee.setFullName(orEmpty(text(cursor, "FullName")));
        employee.setNickName(orEmpty(text(cursor, "NickName")));
        employee.setJobTitle(orEmpty(text(cursor, "JobTitle")));
        employee.setBirthDay(Utils.dateFromString(text(cursor, "BirthDay")));
        employee.setStartDate(Utils.dateFromString(text(cursor, "StartDate")));
        value = text(cursor, "ReportsTo");
        employee.setReportTo(TextUtils.isEmpty(value) ? null : value);
        value = text(cursor, "DepartmentId");
        employee.setDepartmentId(TextUtils.isEmpty(value) ? null : UUID.fromString(value));
        value = text(cursor, "LocationId");
        employee.setLocationId(TextUtils.isEmpty(value) ? null : UUID.fromString(value));
        employee.setLoginEmail(orEmpty(text(cursor, "LoginEmail")));
        employee.setEmployeeStatus(orEmpty(text(cursor, "EmployeeStatus")));
        value = text(cursor, "CreatedDate");
        if (!TextUtils.isEmpty(value)) {
            employee.setCreatedAt(Utils.dateFromString(value));
        }
        value = text(cursor, "ModifiedDate");
        if (!TextUtils.isEmpty(value)) {
            employee.setUpdatedAt(Utils.dateFromString(value));
        }
        employee.setCreatedBy(orEmpty(text(cursor, "CreatedBy")));
        employee.setUpdatedBy(orEmpty(text(cursor, "ModifiedBy")));
        employee.setDirty(false);
    }

    /**
     * First name, last name, thumbnail id and thumbnail file name of the user, also for a user
     * who has left the tenant; "" for each value that is not there.
     */
    public Tuple1.Tuple3<String, String, String, String> getEmployeeNameAndThumbnail(String userId) throws EwpException {
        Cursor cursor = query("SELECT FirstName, LastName, ThumbnailId, FileName FROM vEDEmployee WHERE LOWER(UserId) = LOWER(?) ORDER BY Deleted", userId);
        try {
            if (!cursor.moveToFirst()) {
                return Tuple1.tuple3("", "", "", "");
            }
            return Tuple1.tuple3(orEmpty(cursor.getString(0)), orEmpty(cursor.getString(1)), orEmpty(cursor.getString(2)), orEmpty(cursor.getString(3)));
        } finally {
            cursor.close();
        }
    }

    /**
     * The user id of the employee, "" for an unknown employee.
     */
    public String getEmployeeUserId(String employeeId) throws EwpException {
        return firstText("SELECT UserId FROM EDEmployee WHERE LOWER(EmployeeId) = LOWER(?)", employeeId);
    }

    /**
     * The owner of the thumbnail, the empty UUID for an unknown thumbnail.
     */
    public UUID getOwnerEntityIdFromThumbId(String thumbnailId) throws EwpException {
        String owner = firstText("SELECT OwnerEntityId FROM PFThumbnail WHERE LOWER(ThumbnailId) = LOWER(?)", thumbnailId);
        return TextUtils.isEmpty(owner) ? Utils.emptyUUID() : UUID.fromString(owner);
    }

    /**
     * A phone number of the signed-in user, a mobile one when there is one; "" without a phone.
     */
    public String getEmployeePhoneNo() throws EwpException {
        return firstText("SELECT c.Value FROM PFCommunication c INNER JOIN EDEmployee e ON LOWER(e.EmployeeId) = LOWER(c.OwnerEntityId)"
                        + " WHERE LOWER(e.UserId) = LOWER(?) AND c.CommunicationType = ? ORDER BY c.CommunicationSubType <> ?, c.CommunicationSubType",
                EwpSession.getSharedInstance().getStringUserId(), String.valueOf(CommunicationType.PHONE.getId()), String.valueOf(PhoneType.MOBILE.getId()));
    }

    /**
     * The phones, e-mails and social profiles owned by the entity, ordered by type and sub type,
     * each marked favorite when the signed-in user has made it one.
     */
    public List<Communication> getOwnerCommunications(UUID ownerId) throws EwpException {
        Cursor cursor = query("SELECT c.*, l.EntityId AS FavoriteOf FROM PFCommunication c LEFT JOIN PFUserEntityLink l ON LOWER(l.EntityId) = LOWER(c.CommunicationId)"
                        + " AND LOWER(l.UserId) = LOWER(?) AND l.LinkType = ? WHERE LOWER(c.OwnerEntityId) = LOWER(?) ORDER BY c.CommunicationType, c.CommunicationSubType",
                EwpSession.getSharedInstance().getStringUserId(), String.valueOf(LinkType.FAVOURITE.getId()), ownerId.toString());
        List<Communication> communications = new ArrayList<Communication>();
        try {
            while (cursor.moveToNext()) {
                Communication communication = Communication.createEntity();
                communication.setEntityId(UUID.fromString(text(cursor, "CommunicationId")));
                communication.setCommunicationType(CommunicationType.getType(cursor.getInt(cursor.getColumnIndex("CommunicationType"))));
                communication.setCommunicationSubType(cursor.getInt(cursor.getColumnIndex("CommunicationSubType")));
                communication.setValue(orEmpty(text(cursor, "Value")));
                communication.setGroupBy(cursor.getInt(cursor.getColumnIndex("GroupBy")));
                communication.setApplicationId(orEmpty(text(cursor, "ApplicationId")));
                communication.setFavorite(!TextUtils.isEmpty(text(cursor, "FavoriteOf")));
                communication.setDirty(false);
                communications.add(communication);
            }
        } finally {
            cursor.close();
        }
        return communications;
    }

    /**
     * The signed-in user's personal note on the employee, null without one.
     */
    public Note getEmployeeNote(UUID employeeId) throws EwpException {
        Cursor cursor = query("SELECT NoteId, Content, TenantId FROM PFNote WHERE LOWER(EntityId) = LOWER(?) AND EntityType = ? AND NoteType = ?",
                employeeId.toString(), String.valueOf(EDEntityType.EMPLOYEE.getId()), String.valueOf(TaskNoteType.PERSONAL.getId()));
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Note note = new Note();
            note.setEntityId(UUID.fromString(cursor.getString(0)));
            note.setNote(orEmpty(cursor.getString(1)));
            if (!TextUtils.isEmpty(cursor.getString(2))) {
                note.setTenantId(UUID.fromString(cursor.getString(2)));
            }
            note.setDirty(false);
            return note;
        } finally {
            cursor.close();
        }
    }

    /**
     * Writes the personal note on the employee: the stored note gets the new text, or a new note
     * row is added under the note's id (a new id when it has none).
     */
    public void saveEmployeeNote(Note note, UUID employeeId) throws EwpException {
        String now = Utils.dateAsStringWithoutUTC(new Date());
        String userId = EwpSession.getSharedInstance().getStringUserId();
        ContentValues values = new ContentValues();
        values.put("Content", note.getNote());
        values.put("ModifiedBy", userId);
        values.put("ModifiedDate", now);
        String[] key = {employeeId.toString(), String.valueOf(EDEntityType.EMPLOYEE.getId()), String.valueOf(TaskNoteType.PERSONAL.getId())};
        if (update("PFNote", values, "LOWER(EntityId) = LOWER(?) AND EntityType = ? AND NoteType = ?", key) > 0) {
            return;
        }
        if (Utils.emptyUUID().equals(note.getEntityId())) {
            note.setEntityId(UUID.randomUUID());
        }
        values.put("NoteId", note.getEntityId().toString());
        values.put("EntityId", employeeId.toString());
        values.put("EntityType", EDEntityType.EMPLOYEE.getId());
        values.put("NoteType", TaskNoteType.PERSONAL.getId());
        values.put("TenantId", note.getTenantId().toString());
        values.put("CreatedBy", userId);
        values.put("CreatedDate", now);
        if (insert("PFNote", values) == -1) {
            throw new EwpException("Insert of the note on employee " + employeeId + " failed");
        }
    }

    /**
     * Reads rows aliased EntityId, EmpId, Name, Name2, ThumbnailId, FileName and EntityType (the
     * last three optional) into the models the contact pickers list. Absent values keep the
     * model's defaults.
     */
    public static List<BaseModel> toBaseModels(Cursor cursor, int entityType) {
        List<BaseModel> models = new ArrayList<BaseModel>();
        try {
            while (cursor.moveToNext()) {
                BaseModel model = new BaseModel();
                model.setEntityId(UUID.fromString(text(cursor, "EntityId")));
                String value = text(cursor, "EmpId");
                if (!TextUtils.isEmpty(value)) {
                    model.setEmpId(UUID.fromString(value));
                }
                model.setName(orEmpty(text(cursor, "Name")));
                model.setName2(orEmpty(text(cursor, "Name2")));
                value = text(cursor, "ThumbnailId");
                if (!TextUtils.isEmpty(value)) {
                    model.setThumbnailId(UUID.fromString(value));
                }
                model.setFileName(orEmpty(text(cursor, "FileName")));
                value = text(cursor, "EntityType");
                model.setEntityType(TextUtils.isEmpty(value) ? entityType : Integer.parseInt(value));
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    /**
     * The first column of the first row as text, "" when there is none.
     */
    public static String firstText(String sql, String... args) throws EwpException {
        Cursor cursor = query(sql, args);
        try {
            return cursor.moveToFirst() ? orEmpty(cursor.getString(0)) : "";
        } finally {
            cursor.close();
        }
    }

    /**
     * The column's text, null when the row lacks the column or holds NULL.
     */
    public static String text(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * The column's text as an id; the fallback when the row lacks the column or holds NULL or "".
     */
    public static UUID uuid(Cursor cursor, String column, UUID fallback) {
        String value = text(cursor, column);
        return TextUtils.isEmpty(value) ? fallback : UUID.fromString(value);
    }

    public static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
