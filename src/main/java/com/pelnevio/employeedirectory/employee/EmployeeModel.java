/*
 * Gathers everything one employee profile shows and edits, filled in by callers through its
 * setters, and turns it into the JSON body the server takes for an update. toJsonObject takes the
 * employee's own fields first, then the communications, address, note, picture, emergency contacts
 * and teams, using the shared helpers communicationsAsJson, orNull and dateOrNull. It also adds
 * the session's device id and a fresh sync transaction id. updateUserNote stores a note locally,
 * apart from that body.
 */
package com.pelnevio.employeedirectory.employee;

import com.pelnevio.platform.address.Address;
import com.pelnevio.platform.communication.Communication;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.note.Note;
import com.pelnevio.platform.thumbnail.Thumbnail;
import com.pelnevio.platform.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An employee's whole profile: the employee, the names of the department, location and manager,
 * the phones, e-mails and social profiles, the address, the user's personal note, the picture,
 * the emergency contacts, the teams, the admin flag and where the user was last seen (time zone
 * and position). Note, address and thumbnail are null when the employee has none.
 */
public class EmployeeModel {

    private Employee employee = new Employee();
    /**
     * The three display names stay null until set, and toJsonObject never sends them; the body
     * carries only the matching ids, taken from the employee.
     */
    private String departmentName;
    private String locationName;
    private String reportToName;
    private List<Communication> communicationList = new ArrayList<Communication>();
    private Address addressInfo;
    private Note note;
    private Thumbnail thumbnail;
    /**
     * The lists start empty, but the setters accept null. toJsonObject checks the
     * emergency-contact and team lists for null, and communicationsAsJson checks the communication
     * list.
     */
    private List<EmployeeEmergencyContact> employeeEmergencyContactDetail = new ArrayList<EmployeeEmergencyContact>();
    private List<EditEmployeeTeam> teamNameList = new ArrayList<EditEmployeeTeam>();
    /**
     * Sent as IsAdmin from this field, not from the Employee.
     */
    private boolean isAdmin = false;
    /**
     * Time zone and position start as empty text and zeros; toJsonObject sends none of them.
     */
    private String IANATimeZoneId = "";
    /**
     * Minutes east of UTC.
     */
    private int IANATimeZoneOffset = 0;
    private double latitude = 0;
    private double longitude = 0;

    /**
     * Stores the user's personal note on the employee locally; the next sync sends it. An
     * employee without a note and left without one (null) has nothing to store.
     */
    public static void updateUserNote(Note note, UUID employeeId) throws EwpException {
        if (note != null) {
            new EmployeeData().saveEmployeeNote(note, employeeId);
        }
    }

    /**
     * The request body of an employee or profile update. Communications, emergency contacts,
     * address, note and picture carry their OperationType, so the server applies only what the
     * edit changed; the team list is sent whole. Ids not set go as JSON null.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        // The entity id and the tenant user id are turned into text without a null check, so both
        // must be set before this is called.
        json.put("EmployeeId", employee.getEntityId().toString());
        json.put("UserId", employee.getTenantUserId().toString());
        // Plain text fields go in as they are. Android's org.json removes the key when the value
        // is null, whereas the ids below go through orNull and arrive as JSON null.
        json.put("FirstName", employee.getFirstName());
        json.put("LastName", employee.getLastName());
        json.put("FullName", employee.getFullName());
        json.put("NickName", employee.getNickName());
        json.put("JobTitle", employee.getJobTitle());
        // A null birthday is sent as JSON null; a set one is sent as the text from
        // Utils.dateAsStringWithoutUTC.
        json.put("BirthDay", dateOrNull(employee.getBirthDay()));
        json.put("StartDate", dateOrNull(employee.getStartDate()));
        json.put("ReportsTo", orNull(employee.getReportTo()));
        json.put("DepartmentId", orNull(employee.getDepartmentId()));
        json.put("LocationId", orNull(employee.getLocationId()));
        json.put("IsAdmin", isAdmin);
        json.put("Communications", communicationsAsJson(communicationList));
        // Unlike the two arrays, the address, note and picture are left out entirely when null
        // rather than sent empty.
        if (addressInfo != null) {
            JSONObject address = new JSONObject();
            address.put("AddressId", addressInfo.getEntityId().toString());
            address.put("Address1", addressInfo.getAddress1());
            address.put("Latitude", addressInfo.getLatitude());
            address.put("Longitude", addressInfo.getLongitude());
            address.put("ApplicationId", addressInfo.getApplicationId());
            address.put("OperationType", addressInfo.getLastOperationType().getId());
            json.put("Address", address);
        }
        if (note != null) {
            JSONObject noteJson = new JSONObject();
            noteJson.put("NoteId", note.getEntityId().toString());
            noteJson.put("Content", note.getNote());
            noteJson.put("ApplicationId", note.getApplicationId());
            noteJson.put("OperationType", note.getLastOperationType().getId());
            json.put("Note", noteJson);
        }
        if (thumbnail != null) {
            json.put("Thumbnail", thumbnail.getThumbnailAsDictionary());
        }
        // This key is always sent, as [] when the list is null or empty.
        JSONArray contacts = new JSONArray();
        if (employeeEmergencyContactDetail != null) {
            for (EmployeeEmergencyContact emergencyContact : employeeEmergencyContactDetail) {
                EmployeeContact contact = emergencyContact.getEmployeeContact();
                JSONObject contactJson = new JSONObject();
                // Each contact needs an entity id and a last operation type; a null in either
                // throws before any body is returned.
                contactJson.put("EmployeeContactId", contact.getEntityId().toString());
                contactJson.put("Name", contact.getName());
                contactJson.put("PrimaryContact", contact.isPrimaryContact());
                contactJson.put("OperationType", contact.getLastOperationType().getId());
                // The contact's own phones and e-mails nest under it, built by the same helper as
                // the employee's.
                contactJson.put("Communications", communicationsAsJson(emergencyContact.getContactList()));
                contacts.put(contactJson);
            }
        }
        json.put("EmergencyContacts", contacts);
        JSONArray teams = new JSONArray();
        if (teamNameList != null) {
            for (EditEmployeeTeam team : teamNameList) {
                JSONObject teamJson = new JSONObject();
                // Each entry carries only the team id and its operation type, not the team name.
                teamJson.put("TeamId", team.getTeamId().toString());
                teamJson.put("OperationType", team.getOperationType().getId());
                teams.put(teamJson);
            }
        }
        json.put("Teams", teams);
        // Read from the session singleton at the moment the body is built.
        json.put("DeviceId", EwpSession.getSharedInstance().getDeviceId());
        // A new random id is made on every call, so building the body twice gives two different
        // transaction ids.
        json.put("SyncTransactionId", UUID.randomUUID().toString());
        return json;
    }

    /**
     * The phones, e-mails and social profiles of an employee, contact, team, department or
     * location as the server takes them. A null list gives an empty array.
     */
    public static JSONArray communicationsAsJson(List<Communication> communications) throws JSONException {
        JSONArray array = new JSONArray();
        if (communications != null) {
            for (Communication communication : communications) {
                JSONObject json = new JSONObject();
                json.put("CommunicationId", communication.getEntityId().toString());
                // The type is sent by its id and the subtype as stored. A communication with no
                // last operation type throws at the OperationType line below.
                json.put("CommunicationType", communication.getCommunicationType().getId());
                json.put("CommunicationSubType", communication.getCommunicationSubType());
                json.put("Value", communication.getValue());
                json.put("GroupBy", communication.getGroupBy());
                json.put("ApplicationId", communication.getApplicationId());
                json.put("OperationType", communication.getLastOperationType().getId());
                array.put(json);
            }
        }
        return array;
    }

    private static Object orNull(Object value) {
        // Any object goes out as its text, and both null and a value whose text is empty become
        // JSON null. For example, orNull("") and orNull(null) give JSONObject.NULL, while a UUID
        // gives its string.
        return value == null || "".equals(value.toString()) ? JSONObject.NULL : value.toString();
    }

    private static Object dateOrNull(Date date) {
        // A date has no empty form, so only null maps to JSON null.
        return date == null ? JSONObject.NULL : Utils.dateAsStringWithoutUTC(date);
    }

    public Employee getEmployee() {
        return employee;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getReportToName() {
        return reportToName;
    }

    public void setReportToName(String reportToName) {
        this.reportToName = reportToName;
    }

    public List<Communication> getCommunicationList() {
        return communicationList;
    }

    public void setCommunicationList(List<Communication> communicationList) {
        this.communicationList = communicationList;
    }

    public Address getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(Address addressInfo) {
        this.addressInfo = addressInfo;
    }

    public Note getNote() {
        return note;
    }

    public void setNote(Note note) {
        this.note = note;
    }

    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    public List<EmployeeEmergencyContact> getEmployeeEmergencyContactDetail() {
        return employeeEmergencyContactDetail;
    }

    public void setEmployeeEmergencyContactDetail(List<EmployeeEmergencyContact> employeeEmergencyContactDetail) {
        this.employeeEmergencyContactDetail = employeeEmergencyContactDetail;
    }

    public List<EditEmployeeTeam> getTeamNameList() {
        return teamNameList;
    }

    public void setTeamNameList(List<EditEmployeeTeam> teamNameList) {
        this.teamNameList = teamNameList;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getIANATimeZoneId() {
        return IANATimeZoneId;
    }

    public void setIANATimeZoneId(String IANATimeZoneId) {
        this.IANATimeZoneId = IANATimeZoneId;
    }

    public int getIANATimeZoneOffset() {
        return IANATimeZoneOffset;
    }

    public void setIANATimeZoneOffset(int IANATimeZoneOffset) {
        this.IANATimeZoneOffset = IANATimeZoneOffset;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
