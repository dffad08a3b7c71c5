/*
 * Part of the backend stand-in (see BackendServer): the employee directory (ED), notification and
 * utils services, standing in for the backend's directory, post, task, upload, push-installation,
 * link-preview, analytics and mail calls.
 */
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;

import java.net.URI;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Online writes of the directory, posts and tasks: each is applied to the company store and
 * answered with the SyncTransaction array the client applies (see CompanyStore), and the same
 * change reaches the other devices by sync.
 */
final class DirectoryService {

    /** DatabaseOperationType ids the client sends in OperationType / opType. */
    static final int OP_NONE = 0;
    static final int OP_DELETE = 3;
    static final String EMPTY_ID = "00000000-0000-0000-0000-000000000000";
    /** EDEntityType ids of the notification sources. */
    static final int POST_MESSAGE = 1022;
    static final int LIKE_POST_MESSAGE = 1023;
    /** Task status ids: in progress and completed. */
    static final int TASK_IN_PROGRESS = 2;
    static final int TASK_COMPLETED = 4;
    /** MediaType id of a picture. */
    static final int MEDIA_IMAGE = 3;
    /** EDEntityType id of an employee, the owner type of its communications and picture. */
    static final int EMPLOYEE = 1001;
    /** Where the mails of the utils service go. */
    static final String SUPPORT_MAIL = "support@company.example";
    static final String ENGINEERING_MAIL = "engineering@company.example";

    private final Accounts accounts;
    /** Push installations by id: {"InstallationId", "UserId", "DeviceId", "PushChannel", "TenantId"}. */
    private final Map<String, JSONObject> installations = new HashMap<>();
    /** Analytics items by device: the highest DeviceItemId taken. */
    private final Map<String, Long> analytics = new HashMap<>();

    DirectoryService(Accounts accounts) {
        this.accounts = accounts;
    }

    // ---------------------------------------------------------------- helpers shared by the services

    /** The id the client sent, or a new one when it sent none or the empty UUID. */
    static String newId(String id) {
        return id == null || id.isEmpty() || id.equals(EMPTY_ID) || id.equals("null") ? UUID.randomUUID().toString() : id;
    }

    /** Adds the company and audit columns to a row; created rows also get CreatedBy/CreatedDate. */
    static JSONObject stamp(JSONObject row, Call call, boolean created) throws JSONException {
        String now = CompanyStore.now();
        row.put("TenantId", call.session.tenantId).put("ModifiedBy", call.session.userId).put("ModifiedDate", now);
        if (created) {
            row.put("CreatedBy", call.session.userId).put("CreatedDate", now);
        }
        return row;
    }

    /** A SyncAction row: a custom action (EDSyncActionType) the client runs with its JsonRow. */
    static JSONObject syncAction(Call call, int actionType, String jsonRow) throws JSONException {
        return CompanyStore.insert("SyncAction", "SyncActionId", stamp(Accounts.obj("SyncActionId", UUID.randomUUID().toString(),
                "ActionType", String.valueOf(actionType), "JsonRow", jsonRow, "UserId", call.session.userId), call, false));
    }

    /** A [{Key, Value}] body as a map. */
    static Map<String, String> keyValues(JSONArray pairs) throws JSONException {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length(); i++) {
            map.put(pairs.getJSONObject(i).optString("Key"), pairs.getJSONObject(i).optString("Value"));
        }
        return map;
    }

    static List<JSONObject> objects(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    /** The display name of an employee (by employee or user id), team, department or location. */
    static String nameOf(CompanyStore store, String id) {
        for (String[] source : new String[][]{{"EDEmployee", "EmployeeId", "FullName"}, {"EDEmployee", "UserId", "FullName"},
                {"EDTeam", "TeamId", "Name"}, {"EDDepartment", "DepartmentId", "Name"}, {"EDLocation", "LocationId", "Name"}}) {
            JSONObject row = store.find(source[0], source[1], id);
            if (row != null) {
                return row.optString(source[2]);
            }
        }
        return "";
    }

    /** The employee id of the call's user in its company. */
    static String employeeId(CompanyStore store, Call call) {
        JSONObject employee = store.employeeOfUser(call.session.userId);
        return employee == null ? "" : employee.optString("EmployeeId");
    }

    /** A uploaded file as a PFThumbnail row of an owner (post, task ...). */
    JSONObject thumbnail(Call call, JSONObject file, String ownerId) throws JSONException {
        String documentId = file.optString("DocumentReferenceId", file.optString("DocumentId"));
        JSONObject stored = accounts.files.get(Accounts.key(documentId));
        String thumbnailId = newId(file.optString("ThumbnailId", documentId));
        return stamp(Accounts.obj("ThumbnailId", thumbnailId, "OwnerEntityId", ownerId, "DocumentId", documentId,
                "FileName", file.optString("FileName", stored == null ? "" : stored.optString("FileName")),
                "FileExtension", file.optString("FileExtension"), "FileSizeinKB", file.optString("FileSizeInKB"),
                "Height", file.optString("Height"), "Width", file.optString("Width"), "MediaType", file.optString("MediaType"),
                "DocumentFileName", stored == null ? file.optString("FileName") : stored.optString("DocumentFileName")), call, true);
    }

    // ---------------------------------------------------------------- routes

    void register(BackendServer server) {
        String[][] groups = {{"locations", "EDLocation", "LocationId", "Location", "6", "1003"}, {"departments", "EDDepartment", "DepartmentId", "Department", "5", "1002"},
                {"teams", "EDTeam", "TeamId", "TEAM", "4", "1004"}};
        for (String[] group : groups) {
            server.on("POST", "ed", group[0] + "/add", true, c -> saveGroup(c, group, true));
            server.on("PUT", "ed", group[0] + "/update", true, c -> saveGroup(c, group, false));
            server.on("DELETE", "ed", group[0] + "/DELETE/{}/{}/{}", true, c -> deleteGroup(c, group, c.segment(2)));
            server.on("DELETE", "ed", group[0] + "/DELETE", true, c -> deleteGroup(c, group, c.json().optString(group[2])));
        }
        server.on("POST", "ed", "invitedemployees/add", true, this::invite);
        server.on("PUT", "ed", "invitedemployees", true, this::updateInvitee);
        server.on("DELETE", "ed", "invitedemployees/{}", true, c -> invitee(c, c.segment(1), "delete"));
        server.on("PUT", "ed", "invitedemployees/Sync/reinvite", true, c -> invitee(c, keyValues(c.array()).get("LoginEmail"), "reinvite"));
        server.on("PUT", "ed", "invitedemployees/Sync/cancelinvite", true, c -> invitee(c, keyValues(c.array()).get("LoginEmail"), "cancel"));
        server.on("PUT", "ed", "invitedemployees/DELETE", true, c -> invitee(c, keyValues(c.array()).get("LoginEmail"), "delete"));
        server.on("PUT", "ed", "employees", true, c -> updateEmployee(c, false));
        server.on("PUT", "ed", "employeesprofile", true, c -> updateEmployee(c, true));
        server.on("DELETE", "ed", "employees/{}", true, c -> deleteEmployee(c, c.segment(1)));
        server.on("DELETE", "ed", "employees/{}/{}/{}", true, c -> deleteEmployee(c, c.segment(1)));
        server.on("POST", "ed", "postmessages/add", true, c -> savePost(c, true));
        server.on("PUT", "ed", "postmessages", true, c -> savePost(c, false));
        server.on("DELETE", "ed", "postmessages/{}/{}/{}", true, c -> deletePost(c, c.segment(1)));
        server.on("PUT", "ed", "postmessages/{}/{}/{}/like/{}", true, c -> markPost(c, "ASLikePostMessage", "LikePostMessageId"));
        server.on("PUT", "ed", "postmessages/{}/{}/{}/star/{}", true, c -> markPost(c, "ASStarPostMessage", "StarPostMessageId"));
        server.on("PUT", "ed", "postfordevice", true, this::postsForDevice);
        server.on("PUT", "ed", "notifications/updateweeknewsletterinfo", true, this::newsletter);
        server.on("PUT", "ed", "badgecount/readnotification", true, this::readNotifications);
        server.on("GET", "ed", "notificationlogs/getnextnotificationlogforDevicedt/{}/{}", true, this::notificationLogs);
        server.on("PUT", "ed", "apptour/delete", true, this::deleteAppTour);
        server.on("POST", "ed", "tag/sync/list", true, this::saveTags);
        server.on("PUT", "ed", "tag/sync/list", true, this::saveTags);
        server.on("POST", "ed", "task/sync/add", true, c -> saveTask(c, true));
        server.on("PUT", "ed", "task/sync/update", true, c -> saveTask(c, false));
        server.on("PUT", "ed", "task/sync/DELETE/multiple/list", true, this::deleteTasks);
        server.on("POST", "ed", "task/sync/star/list/multiple", true, this::starTasks);
        server.on("GET", "ed", "task/{}", true, c -> taskDetail(accounts.store(c), c.segment(1)));
        server.on("PUT", "ed", "tasks/{}/{}/{}/complete", true, c -> taskStatus(c, TASK_COMPLETED));
        server.on("PUT", "ed", "tasks/{}/{}/{}/reactivate", true, c -> taskStatus(c, TASK_IN_PROGRESS));
        server.on("POST", "ed", "documents/upload/temp", true, this::uploadTemp);
        server.on("GET", "ed", "documents/thumbnails/{}/documentfile/{}", true, c -> accounts.file(c, c.segment(2)));
        server.on("GET", "ed", "Thumbnails/{}", false, c -> accounts.file(c, c.segment(1)));
        server.on("GET", "Thumbnails", "{}/{}/{}", false, this::thumbnailFile);
        server.on("POST", "utils", "syncanalyticsitem", true, this::analytics);
        server.on("PUT", "utils", "urlpreview", true, this::urlPreview);
        server.on("POST", "utils", "feedback", true, this::feedback);
        server.on("POST", "utils", "contactus", false, this::contactUs);
        server.on("POST", "utils", "erroremail/{}/sendErrorEmail", false, this::errorMail);
        server.on("PUT", "utils", "sendtimezonemappingerroremail", true, this::timeZoneMismatch);
        server.on("PUT", "notification", "pushnotification/installations/update", true, this::installPush);
        server.on("PUT", "notification", "pushnotification/installations/delete", false, this::uninstallPush);
        server.on("PUT", "notification", "pushnotification/send/{}", true, this::sendPush);
    }

    // ---------------------------------------------------------------- departments, locations, teams

    /**
     * group: {path, table, key column, error name, EDSyncActionType of its delete, EDEntityType}.
     * The body's Communications, Address and Thumbnail are saved with the group, and a team's
     * TeamMembers (employee ids) become its whole member list.
     */
    private Object saveGroup(Call call, String[] group, boolean adding) throws JSONException {
        CompanyStore store = accounts.store(call);
        JSONObject body = call.json();
        String id = newId(body.optString(group[2]));
        String name = body.optString("Name").trim();
        if (name.isEmpty()) {
            throw ApiError.validation("REQUIRED", "Name", "The name is required");
        }
        if (!store.query("SELECT 1 FROM " + group[1] + " WHERE lower(Name) = lower(?) AND lower(" + group[2] + ") <> lower(?)", name, id).isEmpty()) {
            throw ApiError.duplicate(group[3], group[3] + " " + name + " already exists");
        }
        if (!adding && store.find(group[1], group[2], id) == null) {
            throw ApiError.missing(group[3], id);
        }
        JSONObject row = stamp(store.pick(group[1], body), call, adding).put(group[2], id).put("Name", name);
        List<JSONObject> ops = new ArrayList<>();
        ops.add(adding ? CompanyStore.insert(group[1], group[2], row) : CompanyStore.update(group[1], group[2], id, row));
        details(store, call, body, id, group[5], ops);
        JSONArray members = body.optJSONArray("TeamMembers");
        if (group[1].equals("EDTeam") && members != null) {
            Set<String> wanted = new HashSet<>();
            for (int i = 0; i < members.length(); i++) {
                wanted.add(Accounts.key(members.getString(i)));
            }
            for (JSONObject member : store.query("SELECT TeamMemberId, EmployeeId FROM EDTeamMember WHERE lower(TeamId) = lower(?)", id)) {
                if (!wanted.remove(Accounts.key(member.optString("EmployeeId")))) {
                    ops.add(CompanyStore.delete("EDTeamMember", "TeamMemberId", member.optString("TeamMemberId")));
                }
            }
            for (String employee : wanted) {
                ops.add(CompanyStore.insert("EDTeamMember", "TeamMemberId", stamp(Accounts.obj("TeamMemberId", UUID.randomUUID().toString(),
                        "TeamId", id, "EmployeeId", employee), call, true)));
            }
        }
        return store.commit(call.deviceId(), null, ops);
    }

    /**
     * The rows an entity's save carries along, each item with the DatabaseOperationType of its
     * last change (0 unchanged, 3 deleted, else added or changed): "Communications"
     * (PFCommunication) and "Address" (PFAddress) of the owner, and its "Thumbnail" (PFThumbnail),
     * whose picture comes as Base64 and is kept as a file.
     */
    void details(CompanyStore store, Call call, JSONObject body, String ownerId, Object ownerType, List<JSONObject> ops) throws JSONException {
        for (JSONObject communication : objects(body.optJSONArray("Communications"))) {
            detail(store, call, "PFCommunication", "CommunicationId", communication, Accounts.obj("OwnerEntityId", ownerId, "OwnerEntityType", ownerType), ops);
        }
        JSONObject address = body.optJSONObject("Address");
        if (address != null) {
            detail(store, call, "PFAddress", "AddressId", address, Accounts.obj("OwnerEntityId", ownerId, "OwnerEntityType", ownerType), ops);
        }
        JSONObject thumbnail = body.optJSONObject("Thumbnail");
        if (thumbnail != null) {
            // A new picture comes under the empty id and replaces the owner's old one.
            String id = newId(thumbnail.optString("ThumbnailId"));
            if (thumbnail.optInt("OperationType", 1) != OP_DELETE) {
                for (String old : store.values("SELECT ThumbnailId FROM PFThumbnail WHERE lower(OwnerEntityId) = lower(?) AND lower(ThumbnailId) <> lower(?)", ownerId, id)) {
                    ops.add(CompanyStore.delete("PFThumbnail", "ThumbnailId", old));
                }
            }
            JSONObject values = Accounts.obj("OwnerEntityId", ownerId, "OwnerEntityType", ownerType, "FileName", thumbnail.optString("ThumbnailFileName"),
                    "FileSizeinKB", thumbnail.optString("ThumbnailFileSizeInKB"), "Height", thumbnail.optString("ReqThumbnailHeight"), "Width", thumbnail.optString("ReqThumbnailWidth"));
            String picture = thumbnail.optString("ThumbnailBase64String");
            if (!picture.isEmpty()) {
                JSONObject stored = accounts.storeFile(call, Base64.getMimeDecoder().decode(picture), thumbnail.optString("ThumbnailFileName"), String.valueOf(MEDIA_IMAGE));
                values.put("DocumentId", stored.getString("DocumentId")).put("DocumentFileName", stored.getString("DocumentFileName")).put("MediaType", MEDIA_IMAGE);
            }
            detail(store, call, "PFThumbnail", "ThumbnailId", thumbnail.put("ThumbnailId", id), values, ops);
        }
    }

    /** One item of a save: deleted, left as it is, or written with its columns and the given values. */
    void detail(CompanyStore store, Call call, String table, String pkName, JSONObject item, JSONObject values, List<JSONObject> ops) throws JSONException {
        String id = item.optString(pkName);
        int operation = item.optInt("OperationType", 1);
        boolean exists = store.find(table, pkName, id) != null;
        if (operation == OP_DELETE) {
            if (exists) {
                ops.add(CompanyStore.delete(table, pkName, id));
            }
        } else if (operation != OP_NONE || !exists) {
            JSONObject row = stamp(store.pick(table, item), call, !exists);
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                row.put(key, values.get(key));
            }
            ops.add(exists ? CompanyStore.update(table, pkName, id, row) : CompanyStore.insert(table, pkName, row.put(pkName, newId(id))));
        }
    }

    /** Deletes a group; its employees lose the reference, a team its members. */
    private Object deleteGroup(Call call, String[] group, String id) throws JSONException {
        CompanyStore store = accounts.store(call);
        if (store.find(group[1], group[2], id) == null) {
            throw ApiError.missing(group[3], id);
        }
        List<JSONObject> ops = new ArrayList<>();
        if (group[1].equals("EDTeam")) {
            for (String member : store.values("SELECT TeamMemberId FROM EDTeamMember WHERE lower(TeamId) = lower(?)", id)) {
                ops.add(CompanyStore.delete("EDTeamMember", "TeamMemberId", member));
            }
        } else {
            for (String employee : store.values("SELECT EmployeeId FROM EDEmployee WHERE lower(" + group[2] + ") = lower(?)", id)) {
                ops.add(CompanyStore.update("EDEmployee", "EmployeeId", employee, Accounts.obj(group[2], null, "ModifiedDate", CompanyStore.now())));
            }
        }
        ops.add(CompanyStore.delete(group[1], group[2], id));
        ops.add(syncAction(call, Integer.parseInt(group[4]), id));
        return store.commit(call.deviceId(), null, ops);
    }

    // ---------------------------------------------------------------- invitations and employees

    /** {"FirstName", "LastName", "Email", "InvitedEmployeeId"}: records and mails an invitation. */
    private Object invite(Call call) throws JSONException {
        CompanyStore store = accounts.store(call);
        JSONObject body = call.json();
        String email = body.optString("Email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw ApiError.validation("INVALID_EMAIL", "Email", "The e-mail is not valid");
        }
        Accounts.User user = accounts.userByEmail(email);
        if (user != null && accounts.company(call.session.tenantId).employeeOfUser.containsKey(Accounts.key(user.id))) {
            throw ApiError.duplicate("invitedEmployee", email + " already works here");
        }
        List<JSONObject> existing = store.query("SELECT InvitedEmployeeId FROM EDInvitedEmployee WHERE lower(Email) = lower(?)", email);
        String id = existing.isEmpty() ? newId(body.optString("InvitedEmployeeId")) : existing.get(0).optString("InvitedEmployeeId");
        String token = accounts.invite(call.session.tenantId, email);
        JSONObject row = stamp(Accounts.obj("InvitedEmployeeId", id, "Email", email, "FirstName", body.optString("FirstName"),
                "LastName", body.optString("LastName"), "FullName", (body.optString("FirstName") + " " + body.optString("LastName")).trim(),
                "State", 1, "LastInvitationDate", CompanyStore.now(), "LastInvitationTokenId", token), call, existing.isEmpty());
        return store.commit(call.deviceId(), null, existing.isEmpty() ? CompanyStore.insert("EDInvitedEmployee", "InvitedEmployeeId", row)
                : CompanyStore.update("EDInvitedEmployee", "InvitedEmployeeId", id, row));
    }

    private Object updateInvitee(Call call) throws JSONException {
        CompanyStore store = accounts.store(call);
        JSONObject body = call.json();
        String id = body.optString("InvitedEmployeeId");
        if (store.find("EDInvitedEmployee", "InvitedEmployeeId", id) == null) {
            throw ApiError.missing("invitedEmployee", id);
        }
        JSONObject row = stamp(store.pick("EDInvitedEmployee", body), call, false);
        row.remove("Email");
        return store.commit(call.deviceId(), null, CompanyStore.update("EDInvitedEmployee", "InvitedEmployeeId", id, row));
    }

    /** Re-sends, cancels or deletes the invitation of an e-mail (or invitation id). */
    private Object invitee(Call call, String emailOrId, String action) throws JSONException {
        CompanyStore store = accounts.store(call);
        List<JSONObject> rows = store.query("SELECT * FROM EDInvitedEmployee WHERE lower(Email) = lower(?) OR lower(InvitedEmployeeId) = lower(?)", emailOrId, emailOrId);
        if (rows.isEmpty()) {
            throw ApiError.validation("REFERENCE_DELETED", "invitedEmployee", "No invitation for " + emailOrId);
        }
        JSONObject invitee = rows.get(0);
        String id = invitee.optString("InvitedEmployeeId");
        String email = invitee.optString("Email");
        switch (action) {
            case "reinvite":
                String token = accounts.invite(call.session.tenantId, email);
                return store.commit(call.deviceId(), null, CompanyStore.update("EDInvitedEmployee", "InvitedEmployeeId", id,
                        stamp(Accounts.obj("State", 1, "LastInvitationDate", CompanyStore.now(), "LastInvitationTokenId", token), call, false)));
            case "cancel":
                accounts.cancelInvite(call.session.tenantId, email);
                return store.commit(call.deviceId(), null, CompanyStore.update("EDInvitedEmployee", "InvitedEmployeeId", id, stamp(Accounts.obj("State", 2), call, false)));
            default:
                accounts.cancelInvite(call.session.tenantId, email);
                store.commit(call.deviceId(), null, CompanyStore.delete("EDInvitedEmployee", "InvitedEmployeeId", id));
                // The invite screens remove the record themselves: {Id of the invitation}.
                return Accounts.obj("Id", id);
        }
    }

    /**
     * An employee's fields (EmployeeId; the profile call defaults to the caller's own) with its
     * Communications, Address and Thumbnail, its EmergencyContacts (EDEmployeeContact, each with
     * its own Communications), its Teams ({TeamId, OperationType}) and IsAdmin, the account
     * admin flag of its user.
     */
    private Object updateEmployee(Call call, boolean ownProfile) throws JSONException {
        CompanyStore store = accounts.store(call);
        JSONObject body = call.json();
        String id = body.optString("EmployeeId", ownProfile ? employeeId(store, call) : "");
        JSONObject employee = store.find("EDEmployee", "EmployeeId", id);
        if (employee == null) {
            throw ApiError.missing("EMPLOYEE", id);
        }
        JSONObject values = stamp(store.pick("EDEmployee", body), call, false);
        for (String fixed : new String[]{"EmployeeId", "UserId", "TenantId", "CreatedBy", "CreatedDate"}) {
            values.remove(fixed);
        }
        if (values.has("FirstName") || values.has("LastName")) {
            values.put("FullName", (values.optString("FirstName", employee.optString("FirstName")) + " " + values.optString("LastName", employee.optString("LastName"))).trim());
        }
        List<JSONObject> ops = new ArrayList<>();
        ops.add(CompanyStore.update("EDEmployee", "EmployeeId", id, values));
        details(store, call, body, id, EMPLOYEE, ops);
        for (JSONObject contact : objects(body.optJSONArray("EmergencyContacts"))) {
            String contactId = newId(contact.optString("EmployeeContactId"));
            detail(store, call, "EDEmployeeContact", "EmployeeContactId", contact.put("EmployeeContactId", contactId), Accounts.obj("EmployeeId", id), ops);
            if (contact.optInt("OperationType", 1) == OP_DELETE) {
                for (String communication : store.values("SELECT CommunicationId FROM PFCommunication WHERE lower(OwnerEntityId) = lower(?)", contactId)) {
                    ops.add(CompanyStore.delete("PFCommunication", "CommunicationId", communication));
                }
            } else {
                details(store, call, Accounts.obj("Communications", contact.optJSONArray("Communications")), contactId, null, ops);
            }
        }
        for (JSONObject team : objects(body.optJSONArray("Teams"))) {
            Set<String> rows = store.values("SELECT TeamMemberId FROM EDTeamMember WHERE lower(TeamId) = lower(?) AND lower(EmployeeId) = lower(?)", team.optString("TeamId"), id);
            if (team.optInt("OperationType") == OP_DELETE) {
                rows.forEach(row -> ops.add(CompanyStore.delete("EDTeamMember", "TeamMemberId", row)));
            } else if (rows.isEmpty() && store.find("EDTeam", "TeamId", team.optString("TeamId")) != null) {
                ops.add(CompanyStore.insert("EDTeamMember", "TeamMemberId", stamp(Accounts.obj("TeamMemberId", UUID.randomUUID().toString(),
                        "TeamId", team.optString("TeamId"), "EmployeeId", id), call, true)));
            }
        }
        JSONObject user = store.find("PFTenantUser", "UserId", employee.optString("UserId"));
        if (body.has("IsAdmin") && user != null && body.optBoolean("IsAdmin") != "1".equals(user.optString("AccountAdmin"))) {
            ops.add(CompanyStore.update("PFTenantUser", "UserId", employee.optString("UserId"), stamp(Accounts.obj("AccountAdmin", body.optBoolean("IsAdmin") ? 1 : 0), call, false)));
        }
        return store.commit(call.deviceId(), null, ops);
    }

    /**
     * Thumbnails/{tenant id}/{thumbnail id}/{file name}, the media address the client builds: the
     * file of a picture, post, task, chat or document thumbnail.
     */
    private Object thumbnailFile(Call call) {
        CompanyStore store = accounts.store(accounts.company(call.segment(0)));
        for (String table : new String[]{"PFThumbnail", "ChatThumbnail", "DMThumbnail"}) {
            JSONObject row = store.find(table, "ThumbnailId", call.segment(1));
            if (row != null) {
                return accounts.file(call, row.optString("DocumentFileName"), row.optString("DocumentId"), call.segment(2));
            }
        }
        return accounts.file(call, call.segment(2));
    }

    private Object deleteEmployee(Call call, String id) throws JSONException {
        CompanyStore store = accounts.store(call);
        JSONObject employee = store.find("EDEmployee", "EmployeeId", id);
        if (employee == null) {
            throw ApiError.missing("EMPLOYEE", id);
        }
        if (employee.optString("UserId").equalsIgnoreCase(accounts.company(call.session.tenantId).primaryUserId)) {
            throw new ApiError("SECURITY_ERROR", "NONE", "EMPLOYEE", "The company's primary user cannot be deleted");
        }
        for (String table : new String[]{"EDTeam", "EDDepartment", "EDLocation"}) {
            if (!store.query("SELECT 1 FROM " + table + " WHERE lower(Manager) = lower(?)", id).isEmpty()) {
                throw ApiError.validation("INVALID_FIELD_VALUE", "DeleteManager", "The employee manages a group");
            }
        }
        List<JSONObject> ops = new ArrayList<>();
        for (String member : store.values("SELECT TeamMemberId FROM EDTeamMember WHERE lower(EmployeeId) = lower(?)", id)) {
            ops.add(CompanyStore.delete("EDTeamMember", "TeamMemberId", member));
        }
        ops.add(CompanyStore.delete("EDEmployee", "EmployeeId", id));
        ops.add(syncAction(call, 3, id));
        accounts.removeEmployee(call.session.tenantId, id);
        return store.commit(call.deviceId(), null, ops);
    }

    // ---------------------------------------------------------------- posts

    /**
     * {"PostMessage": {PostMessageId, Message, MessageType, Draft, AllEmployee, UrlPreview,
     * UrlPreviewJson}, "PostMessageReceivers": [...], "PostMessageAttachments": [FileModel]}.
     */
    private Object savePost(Call call, boolean adding) throws JSONException {
        CompanyStore store = accounts.store(call);
        JSONObject body = call.json();
        JSONObject post = body.optJSONObject("PostMessage") == null ? body : body.getJSONObject("PostMessage");
        String id = newId(post.optString("PostMessageId"));
        JSONObject old = store.find("ASPostMessage", "PostMessageId", id);
        if (!adding && old == null) {
            throw ApiError.missing("PostMessage", id);
        }
        String message = post.optString("Message");
        List<JSONObject> attachments = objects(body.optJSONArray("PostMessageAttachments"));
        if (message.trim().isEmpty() && attachments.isEmpty()) {
            throw ApiError.validation("REQUIRED", "PostMessage", "A post needs a message or an attachment");
        }
        List<JSONObject> ops = new ArrayList<>();
        List<String> names = new ArrayList<>();
        Set<String> receivers = store.values("SELECT PostMessageReceiverId FROM ASPostMessageReceiver WHERE lower(PostMessageId) = lower(?) AND lower(ReceiverId) <> lower(SenderId)", id);
        for (JSONObject receiver : objects(body.optJSONArray("PostMessageReceivers"))) {
            String receiverId = newId(receiver.optString("PostMessageReceiverId"));
            if (receiver.optInt("opType", receiver.optInt("OperationType")) == OP_DELETE) {
                receivers.remove(receiverId);
                ops.add(CompanyStore.delete("ASPostMessageReceiver", "PostMessageReceiverId", receiverId));
                continue;
            }
            receivers.add(receiverId);
            names.add(nameOf(store, receiver.optString("ReceiverId")));
            ops.add(CompanyStore.insert("ASPostMessageReceiver", "PostMessageReceiverId", stamp(Accounts.obj("PostMessageReceiverId", receiverId,
                    "PostMessageId", id, "ReceiverId", receiver.optString("ReceiverId"), "ReceiverType", receiver.optString("ReceiverType"),
                    "SenderId", call.session.userId, "Deleted", 0), call, true)));
        }
        if (adding) {
            // The author's own row lists the post in the author's feed; the recipients list leaves out a receiver that is its sender.
            ops.add(CompanyStore.insert("ASPostMessageReceiver", "PostMessageReceiverId", stamp(Accounts.obj("PostMessageReceiverId", UUID.randomUUID().toString(),
                    "PostMessageId", id, "ReceiverId", call.session.userId, "ReceiverType", "1", "SenderId", call.session.userId, "Deleted", 0), call, true)));
        }
        boolean hasAttachments = false;
        for (JSONObject file : attachments) {
            if (file.optInt("OperationType") == OP_DELETE) {
                ops.add(CompanyStore.delete("PFThumbnail", "ThumbnailId", file.optString("ThumbnailId")));
            } else {
                hasAttachments = true;
                ops.add(CompanyStore.insert("PFThumbnail", "ThumbnailId", thumbnail(call, file, id)));
            }
        }
        boolean allEmployee = post.optBoolean("AllEmployee");
        JSONObject row = stamp(Accounts.obj("PostMessageId", id, "TextMessage", message, "HtmlMessage", message,
                "MessageType", post.optInt("MessageType", 1), "Draft", post.optBoolean("Draft") ? 1 : 0, "AllEmployee", allEmployee ? 1 : 0,
                "UrlPreview", post.optBoolean("UrlPreview") ? 1 : 0, "UrlPreviewJson", post.optString("UrlPreviewJson", null),
                "HasAttachments", hasAttachments || old != null && "1".equals(old.optString("HasAttachments")) ? 1 : 0,
                "AdminPost", accounts.company(call.session.tenantId).primaryUserId.equalsIgnoreCase(call.session.userId) ? 1 : 0,
                "ReceiverNameList", allEmployee ? accounts.company(call.session.tenantId).name : String.join(", ", names),
                "ReceiverCount", receivers.size()), call, adding);
        if (adding) {
            row.put("LikeCount", 0);
        } else if (names.isEmpty() && !allEmployee) {
            row.remove("ReceiverNameList");
        }
        ops.add(0, adding ? CompanyStore.insert("ASPostMessage", "PostMessageId", row) : CompanyStore.update("ASPostMessage", "PostMessageId", id, row));
        JSONArray reply = store.commit(call.deviceId(), null, ops);
        if (adding && !post.optBoolean("Draft")) {
            Set<String> recipients = allEmployee ? store.usersOf(call.session.tenantId, 8) : new java.util.HashSet<>();
            for (JSONObject receiver : store.query("SELECT ReceiverId, ReceiverType FROM ASPostMessageReceiver WHERE lower(PostMessageId) = lower(?)", id)) {
                recipients.addAll(store.usersOf(receiver.optString("ReceiverId"), receiver.optInt("ReceiverType")));
            }
            recipients.remove(Accounts.key(call.session.userId));
            String text = nameOf(store, call.session.userId) + " posted: " + message;
            for (String recipient : recipients) {
                notify(store, call, recipient, POST_MESSAGE, id, text);
            }
        }
        return reply;
    }

    /**
     * A notification for one user: an ASNotificationLog row and its UnReadNotifications badge
     * entry, synced to that user's devices only.
     */
    static void notify(CompanyStore store, Call call, String recipient, int sourceType, String sourceId, String text) throws JSONException {
        String id = UUID.randomUUID().toString();
        JSONObject log = stamp(Accounts.obj("NotificationLogId", id, "RecipientUserId", recipient, "HtmlContent", text, "TextContent", text,
                "ReadMsg", 0, "SourceEntityType", sourceType, "SourceEntityId", sourceId, "MetaData", metaData(store, call, sourceType, sourceId),
                "ApplicationId", "", "LogType", 1, "LInkNotificationId", ""), call, true);
        store.commit(call.deviceId(), Set.of(Accounts.key(recipient)), CompanyStore.insert("ASNotificationLog", "NotificationLogId", log),
                CompanyStore.insert("UnReadNotifications", "NotificationId", Accounts.obj("NotificationId", id, "CreatedDate", log.optString("CreatedDate"))));
    }

    /**
     * A notification's MetaData, {"ListKVPair": [{"Key", "Value"}, ...]}: the name of the user the
     * event comes from and the event's target, the entity a tap on the notification opens.
     */
    private static String metaData(CompanyStore store, Call call, int sourceType, String sourceId) {
        JSONObject actor = store.find("EDEmployee", "UserId", call.session.userId);
        String[][] pairs = {{"SourceFirstName", actor == null ? "" : actor.optString("FirstName")}, {"SourceLastName", actor == null ? "" : actor.optString("LastName")},
                {"EntityType", String.valueOf(sourceType)}, {"EntityId", sourceId}};
        JSONArray list = new JSONArray();
        for (String[] pair : pairs) {
            list.put(Accounts.obj("Key", pair[0], "Value", pair[1]));
        }
        return Accounts.obj("ListKVPair", list).toString();
    }

    /** Deletes a post of the caller (the primary user may delete any) with all that hangs on it. */
    private Object deletePost(Call call, String id) throws JSONException {
        CompanyStore store = accounts.store(call);
        JSONObject post = store.find("ASPostMessage", "PostMessageId", id);
        if (post == null) {
            throw ApiError.missing("PostMessage", id);
        }
        if (!post.optString("CreatedBy").equalsIgnoreCase(call.session.userId)
                && !accounts.company(call.session.tenantId).primaryUserId.equalsIgnoreCase(call.session.userId)) {
            throw new ApiError("SECURITY_ERROR", "NONE", "PostMessage", "Only the author deletes a post");
        }
        List<JSONObject> ops = new ArrayList<>();
        for (String[] child : new String[][]{{"ASPostMessageReceiver", "PostMessageReceiverId", "PostMessageId"}, {"ASLikePostMessage", "LikePostMessageId", "PostMessageId"},
                {"ASStarPostMessage", "StarPostMessageId", "PostMessageId"}, {"ASPostMessageComment", "PostMessageCommentId", "PostMessageId"},
                {"PFThumbnail", "ThumbnailId", "OwnerEntityId"}}) {
            for (String childId : store.values("SELECT " + child[1] + " FROM " + child[0] + " WHERE lower(" + child[2] + ") = lower(?)", id)) {
                ops.add(CompanyStore.delete(child[0], child[1], childId));
            }
        }
        ops.add(CompanyStore.delete("ASPostMessage", "PostMessageId", id));
        ops.add(syncAction(call, 7, id));
        return store.commit(call.deviceId(), null, ops);
    }

    /** Likes or stars a post (…/like/{true|false}, …/star/{true|false}); a like updates LikeCount. */
    private Object markPost(Call call, String table, String key) throws JSONException {
        CompanyStore store = accounts.store(call);
        String postId = call.segment(1);
        boolean on = Boolean.parseBoolean(call.segment(5));
        JSONObject post = store.find("ASPostMessage", "PostMessageId", postId);
        if (post == null) {
            throw ApiError.missing("PostMessage", postId);
        }
        Set<String> mine = store.values("SELECT " + key + " FROM " + table + " WHERE lower(PostMessageId) = lower(?) AND lower(ReceiverId) = lower(?)", postId, call.session.userId);
        List<JSONObject> ops = new ArrayList<>();
        String markId = mine.isEmpty() ? UUID.randomUUID().toString() : mine.iterator().next();
        if (on && mine.isEmpty()) {
            ops.add(CompanyStore.insert(table, key, stamp(Accounts.obj(key, markId, "PostMessageId", postId, "ReceiverId", call.session.userId), call, true)));
        }
        if (!on) {
            for (String id : mine) {
                ops.add(CompanyStore.delete(table, key, id));
            }
        }
        boolean like = table.equals("ASLikePostMessage");
        int count = 0;
        if (like) {
            count = store.values("SELECT " + key + " FROM " + table + " WHERE lower(PostMessageId) = lower(?)", postId).size() + (on && mine.isEmpty() ? 1 : on ? 0 : -mine.size());
            ops.add(CompanyStore.update("ASPostMessage", "PostMessageId", postId, Accounts.obj("LikeCount", count)));
        }
        store.commit(call.deviceId(), like ? null : Set.of(Accounts.key(call.session.userId)), ops);
        // The screens apply the mark themselves: {Id of the like or star row, PostMessageId, Mark, LikeCount}.
        JSONObject reply = Accounts.obj("Id", markId, "PostMessageId", postId, "Mark", on);
        if (like && on && mine.isEmpty() && !post.optString("CreatedBy").equalsIgnoreCase(call.session.userId)) {
            notify(store, call, post.optString("CreatedBy"), LIKE_POST_MESSAGE, postId, nameOf(store, call.session.userId) + " liked your post");
        }
        return like ? reply.put("LikeCount", count) : reply;
    }

    /** {"PostMessageId", "CreatedDate", "RecordLimit"}: the next page of posts older than the given one. */
    private Object postsForDevice(Call call) throws JSONException {
        CompanyStore store = accounts.store(call);
        JSONObject body = call.json();
        String before = body.optString("CreatedDate");
        List<JSONObject> posts = store.query("SELECT * FROM ASPostMessage WHERE (? = '' OR CreatedDate < ?) AND lower(PostMessageId) <> lower(?) ORDER BY CreatedDate DESC LIMIT ?",
                before, before, body.optString("PostMessageId"), String.valueOf(body.optInt("RecordLimit", 20)));
        JSONArray dtPost = new JSONArray();
        JSONArray receivers = new JSONArray();
        JSONArray likes = new JSONArray();
        JSONArray stars = new JSONArray();
        for (JSONObject post : posts) {
            String id = post.optString("PostMessageId");
            List<JSONObject> postReceivers = store.query("SELECT * FROM ASPostMessageReceiver WHERE lower(PostMessageId) = lower(?)", id);
            post.put("ReceiverCount", postReceivers.stream().filter(r -> !r.optString("ReceiverId").equalsIgnoreCase(r.optString("SenderId"))).count());
            for (String flag : new String[]{"Draft", "HasAttachments", "AdminPost", "DeletedFlags", "AllEmployee", "UrlPreview"}) {
                post.put(flag, "1".equals(post.optString(flag)) || "true".equalsIgnoreCase(post.optString(flag)));
            }
            dtPost.put(post);
            postReceivers.forEach(receivers::put);
            store.query("SELECT * FROM ASLikePostMessage WHERE lower(PostMessageId) = lower(?)", id).forEach(likes::put);
            store.query("SELECT * FROM ASStarPostMessage WHERE lower(PostMessageId) = lower(?) AND lower(ReceiverId) = lower(?)", id, call.session.userId).forEach(stars::put);
        }
        return Accounts.obj("DTPost", dtPost, "DTPostMessageReciever", receivers, "DTLikePost", likes, "DTStarPost", stars);
    }

    // ---------------------------------------------------------------- notifications, app tour

    /** {TenantId, NewsletterWeekday, NewsletterExecutionTime, TenantIanaTimeZone}: the company's newsletter. */
    private Object newsletter(Call call) throws JSONException {
        CompanyStore store = accounts.store(call);
        JSONObject values = stamp(store.pick("PFTenant", call.json()), call, false);
        values.remove("TenantId");
        store.commit(call.deviceId(), null, CompanyStore.update("PFTenant", "TenantId", call.session.tenantId, values));
        return Accounts.obj("Success", true);
    }

    /** {"Key": "CurrentDate", "Value"}: the caller's notifications up to that date count as read. */
    private Object readNotifications(Call call) throws JSONException {
        CompanyStore store = accounts.store(call);
        String date = call.json().optString("Value", CompanyStore.now());
        List<JSONObject> ops = new ArrayList<>();
        for (String id : store.values("SELECT NotificationLogId FROM ASNotificationLog WHERE lower(RecipientUserId) = lower(?) AND ifnull(ReadMsg, 0) = 0 AND CreatedDate <= ?", call.session.userId, date)) {
            ops.add(CompanyStore.update("ASNotificationLog", "NotificationLogId", id, Accounts.obj("ReadMsg", 1, "ModifiedDate", CompanyStore.now())));
        }
        ops.add(syncAction(call, 1, date));
        return store.commit(call.deviceId(), Set.of(Accounts.key(call.session.userId)), ops);
    }

    /** The caller's notification logs older than the timestamp, newest first, at most the page size. */
    private Object notificationLogs(Call call) throws JSONException {
        JSONArray logs = new JSONArray();
        for (JSONObject log : accounts.store(call).query("SELECT * FROM ASNotificationLog WHERE lower(RecipientUserId) = lower(?) AND CreatedDate < ? ORDER BY CreatedDate DESC LIMIT ?",
                call.session.userId, call.segment(2), call.segment(3))) {
            log.put("ReadMsg", "1".equals(log.optString("ReadMsg"))).put("SourceEntityType", log.optInt("SourceEntityType"))
                    .put("LogType", log.optInt("LogType")).put("LinkNotificationId", log.opt("LInkNotificationId"));
            logs.put(log);
        }
        return logs;
    }

    /** {UserId, DeviceType, Module, DeviceId, SyncTransactionId}: the caller's tour of a module starts over. */
    private Object deleteAppTour(Call call) throws JSONException {
        CompanyStore store = accounts.store(call);
        JSONObject body = call.json();
        List<JSONObject> ops = new ArrayList<>();
        for (String state : store.values("SELECT AppTourStateId FROM PFAppTourState WHERE Module = ? AND lower(UserId) = lower(?)",
                String.valueOf(body.optInt("Module")), call.session.userId)) {
            ops.add(CompanyStore.delete("PFAppTourState", "AppTourStateId", state));
        }
        ops.add(syncAction(call, 14, Accounts.obj("Module", body.optInt("Module"), "DeviceType", body.optInt("DeviceType")).toString()));
        return store.commit(body.optString("DeviceId", call.deviceId()), Set.of(Accounts.key(call.session.userId)), ops);
    }

    // ---------------------------------------------------------------- tasks

    /** {"TagModelList": [{TagId, EmployeeId, SourceEntityType, TagName, OperationType}]}: the caller's tags. */
    private Object saveTags(Call call) throws JSONException {
        CompanyStore store = accounts.store(call);
        List<JSONObject> ops = new ArrayList<>();
        for (JSONObject tag : objects(call.json().optJSONArray("TagModelList"))) {
            String id = newId(tag.optString("TagId"));
            if (tag.optInt("OperationType") == OP_DELETE) {
                for (String detail : store.values("SELECT TagDetailId FROM PFTagDetail WHERE lower(TagId) = lower(?)", id)) {
                    ops.add(CompanyStore.delete("PFTagDetail", "TagDetailId", detail));
                }
                ops.add(CompanyStore.delete("PFTag", "TagId", id));
                continue;
            }
            String owner = tag.optString("EmployeeId", employeeId(store, call));
            if (!store.query("SELECT 1 FROM PFTag WHERE lower(TagName) = lower(?) AND lower(EmployeeId) = lower(?) AND lower(TagId) <> lower(?)", tag.optString("TagName"), owner, id).isEmpty()) {
                throw ApiError.duplicate("Tag", "Tag " + tag.optString("TagName") + " already exists");
            }
            boolean exists = store.find("PFTag", "TagId", id) != null;
            JSONObject row = stamp(Accounts.obj("TagId", id, "EmployeeId", owner, "TagName", tag.optString("TagName"), "SourceEntityType", tag.optString("SourceEntityType")), call, !exists);
            ops.add(exists ? CompanyStore.update("PFTag", "TagId", id, row) : CompanyStore.insert("PFTag", "TagId", row));
        }
        return store.commit(call.deviceId(), Set.of(Accounts.key(call.session.userId)), ops);
    }

    /**
     * A task with its lists (TMTaskModel.getModelAsDict): TaskDetail, TaskMemberList,
     * TaskCheckListItemModel, TagDetailList, TaskAttachments, TaskNoteList. Items with OperationType
     * 3 are deleted, others added or updated; the task's event log records what changed.
     */
    private Object saveTask(Call call, boolean adding) throws JSONException {
        CompanyStore store = accounts.store(call);
        JSONObject body = call.json();
        JSONObject detail = body.optJSONObject("TaskDetail") == null ? new JSONObject() : body.getJSONObject("TaskDetail");
        String taskId = newId(detail.optString("TaskId"));
        JSONObject old = store.find("TMTask", "TaskId", taskId);
        if (!adding && old == null) {
            throw ApiError.missing("Task", taskId);
        }
        if (detail.optString("Title").trim().isEmpty() && old == null) {
            throw ApiError.validation("REQUIRED", "Title", "The task needs a title");
        }
        JSONObject task = stamp(store.pick("TMTask", detail), call, adding).put("TaskId", taskId);
        if (detail.has("TaskType")) {
            task.put("Type", detail.opt("TaskType"));
        }
        // The client names the owner among the members; the task row keeps the owner's employee id.
        for (JSONObject member : objects(body.optJSONArray("TaskMemberList"))) {
            if (member.optBoolean("Owner") && EMPTY_ID.equals(task.optString("OwnerId", EMPTY_ID))) {
                task.put("OwnerId", member.optString("MemberId"));
            }
        }
        List<JSONObject> ops = new ArrayList<>();
        ops.add(adding ? CompanyStore.insert("TMTask", "TaskId", task) : CompanyStore.update("TMTask", "TaskId", taskId, task));
        String[][] lists = {{"TaskMemberList", "TMTaskMember", "TaskMemberId"}, {"TaskCheckListItemModel", "TMTaskCheckListItem", "TaskCheckListItemId"},
                {"TagDetailList", "PFTagDetail", "TagDetailId"}};
        for (String[] list : lists) {
            for (JSONObject item : objects(body.optJSONArray(list[0]))) {
                // A member the client adds is named by the user's id, the same on every task, so
                // its row gets an id of its own.
                boolean newMember = list[1].equals("TMTaskMember") && item.optInt("OperationType", 1) == 1;
                String id = newMember ? UUID.randomUUID().toString() : newId(item.optString(list[2]));
                if (item.optInt("OperationType") == OP_DELETE) {
                    ops.add(CompanyStore.delete(list[1], list[2], id));
                } else if (item.optInt("OperationType", 1) != OP_NONE || adding) {
                    JSONObject row = stamp(store.pick(list[1], item), call, true).put(list[2], id).put(list[1].equals("PFTagDetail") ? "SourceEntityId" : "TaskId", taskId);
                    ops.add(CompanyStore.insert(list[1], list[2], row));
                }
            }
        }
        for (JSONObject file : objects(body.optJSONArray("TaskAttachments"))) {
            ops.add(file.optInt("OperationType") == OP_DELETE ? CompanyStore.delete("PFThumbnail", "ThumbnailId", file.optString("ThumbnailId"))
                    : CompanyStore.insert("PFThumbnail", "ThumbnailId", thumbnail(call, file, taskId)));
        }
        for (JSONObject note : objects(body.optJSONArray("TaskNoteList"))) {
            String id = newId(note.optString("NoteId"));
            ops.add(note.optInt("OperationType") == OP_DELETE ? CompanyStore.delete("TMTaskNote", "TaskNoteId", id)
                    : CompanyStore.insert("TMTaskNote", "TaskNoteId", stamp(Accounts.obj("TaskNoteId", id, "TaskId", taskId, "NoteText", note.optString("NoteText"),
                    "NoteOwnerId", call.session.userId), call, true)));
        }
        String who = nameOf(store, call.session.userId);
        List<String[]> events = new ArrayList<>();
        if (old == null) {
            events.add(new String[]{"1", who + " created the task"});
        } else {
            String[][] fields = {{"Title", "5", "title"}, {"Description", "6", "description"}, {"DueDate", "4", "due date"}, {"Status", "9", "status"}, {"Priority", "10", "priority"}};
            for (String[] field : fields) {
                if (task.has(field[0]) && !task.optString(field[0]).equals(old.optString(field[0]))) {
                    events.add(new String[]{field[1], who + " changed the " + field[2]});
                }
            }
        }
        for (String[] event : events) {
            ops.add(CompanyStore.insert("TMTaskEventLog", "TaskEventLogId", stamp(Accounts.obj("TaskEventLogId", UUID.randomUUID().toString(), "TaskId", taskId,
                    "EventType", event[0], "EventText", event[1]), call, true)));
        }
        return store.commit(body.optString("DeviceId", call.deviceId()), null, ops);
    }

    /**
     * tasks/{taskId}/{deviceId}/{uuid}/complete or …/reactivate: the task is completed or in
     * progress again, and its event log tells who did it.
     */
    private Object taskStatus(Call call, int status) throws JSONException {
        CompanyStore store = accounts.store(call);
        String taskId = call.segment(1);
        if (store.find("TMTask", "TaskId", taskId) == null) {
            throw ApiError.missing("Task", taskId);
        }
        boolean completing = status == TASK_COMPLETED;
        return store.commit(call.deviceId(), null, CompanyStore.update("TMTask", "TaskId", taskId, stamp(Accounts.obj("Status", status,
                "CompletionDate", completing ? CompanyStore.now() : null), call, false)),
                CompanyStore.insert("TMTaskEventLog", "TaskEventLogId", stamp(Accounts.obj("TaskEventLogId", UUID.randomUUID().toString(), "TaskId", taskId,
                        "EventType", "9", "EventText", nameOf(store, call.session.userId) + (completing ? " completed the task" : " reactivated the task")), call, true)));
    }

    /** {"TaskIdList"}: deletes the tasks with everything that hangs on them. */
    private Object deleteTasks(Call call) throws JSONException {
        CompanyStore store = accounts.store(call);
        JSONArray ids = call.json().optJSONArray("TaskIdList");
        List<JSONObject> ops = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            String taskId = ids.getString(i);
            if (store.find("TMTask", "TaskId", taskId) == null) {
                throw ApiError.missing("Task", taskId);
            }
            for (String[] child : new String[][]{{"TMTaskMember", "TaskMemberId", "TaskId"}, {"TMTaskCheckListItem", "TaskCheckListItemId", "TaskId"},
                    {"PFTagDetail", "TagDetailId", "SourceEntityId"}, {"TMTaskStar", "TaskStarId", "TaskId"}, {"TMTaskEventLog", "TaskEventLogId", "TaskId"},
                    {"TMTaskNote", "TaskNoteId", "TaskId"}, {"PFThumbnail", "ThumbnailId", "OwnerEntityId"}}) {
                for (String id : store.values("SELECT " + child[1] + " FROM " + child[0] + " WHERE lower(" + child[2] + ") = lower(?)", taskId)) {
                    ops.add(CompanyStore.delete(child[0], child[1], id));
                }
            }
            ops.add(CompanyStore.delete("TMTask", "TaskId", taskId));
            ops.add(syncAction(call, 8, taskId));
        }
        return store.commit(call.deviceId(), null, ops);
    }

    /** {"TaskStarModelList": [{TaskStarId, TaskId, EmployeeId, Star}]}: the caller's starred tasks. */
    private Object starTasks(Call call) throws JSONException {
        CompanyStore store = accounts.store(call);
        List<JSONObject> ops = new ArrayList<>();
        for (JSONObject star : objects(call.json().optJSONArray("TaskStarModelList"))) {
            String employee = star.optString("EmployeeId", employeeId(store, call));
            Set<String> existing = store.values("SELECT TaskStarId FROM TMTaskStar WHERE lower(TaskId) = lower(?) AND lower(EmployeeId) = lower(?)", star.optString("TaskId"), employee);
            if (star.optBoolean("Star") && existing.isEmpty()) {
                ops.add(CompanyStore.insert("TMTaskStar", "TaskStarId", stamp(Accounts.obj("TaskStarId", newId(star.optString("TaskStarId")),
                        "TaskId", star.optString("TaskId"), "EmployeeId", employee), call, true)));
            } else if (!star.optBoolean("Star")) {
                for (String id : existing) {
                    ops.add(CompanyStore.delete("TMTaskStar", "TaskStarId", id));
                }
            }
        }
        return store.commit(call.deviceId(), Set.of(Accounts.key(call.session.userId)), ops);
    }

    /** A task as SyncSqlSupport.insertTaskData reads it (also the JsonRow of ADD_TASK_MEMBER). */
    static JSONObject taskDetail(CompanyStore store, String taskId) throws JSONException {
        JSONObject task = store.find("TMTask", "TaskId", taskId);
        if (task == null) {
            throw ApiError.missing("Task", taskId);
        }
        task.put("TaskType", task.opt("Type")).put("CheckList", "1".equals(task.optString("CheckList")));
        JSONArray members = new JSONArray();
        for (JSONObject member : store.query("SELECT * FROM TMTaskMember WHERE lower(TaskId) = lower(?)", taskId)) {
            members.put(member.put("AssignedTo", "1".equals(member.optString("AssignedTo"))).put("Owner", "1".equals(member.optString("Owner")))
                    .put("TaskMemberModifiedDate", member.opt("ModifiedDate")));
        }
        JSONArray items = new JSONArray();
        for (JSONObject item : store.query("SELECT * FROM TMTaskCheckListItem WHERE lower(TaskId) = lower(?)", taskId)) {
            items.put(item.put("Checked", "1".equals(item.optString("Checked"))));
        }
        JSONArray thumbnails = new JSONArray();
        for (JSONObject thumbnail : store.query("SELECT * FROM PFThumbnail WHERE lower(OwnerEntityId) = lower(?)", taskId)) {
            thumbnails.put(thumbnail.put("ThumbnailFileSizeInKB", thumbnail.opt("FileSizeinKB")).put("ReqThumbnailHeight", thumbnail.opt("Height"))
                    .put("ReqThumbnailWidth", thumbnail.opt("Width")).put("ThumbnailFileName", thumbnail.opt("FileName"))
                    .put("ThumbnailModifiedDate", thumbnail.opt("ModifiedDate")).put("Duration", thumbnail.optString("Duration", "")));
        }
        JSONArray events = new JSONArray();
        store.query("SELECT * FROM TMTaskEventLog WHERE lower(TaskId) = lower(?) ORDER BY CreatedDate", taskId).forEach(events::put);
        return Accounts.obj("TaskDetail", task, "TaskMembers", members, "TaskCheckListItems", items, "TaskThumbnailModelList", thumbnails, "TaskEventLogList", events);
    }

    // ---------------------------------------------------------------- uploads, utils, push

    /** A multipart file (headers FileName, MediaType, ClientDocReferenceId) kept until a post or task uses it. */
    private Object uploadTemp(Call call) throws JSONException {
        JSONObject info = accounts.storeFile(call, call.filePart(), call.header("FileName"), call.header("MediaType"));
        return Accounts.obj("ClientDocReferenceId", call.header("ClientDocReferenceId"), "DocumentId", info.getString("DocumentId"),
                "DocumentFileName", info.getString("DocumentFileName"), "ThumbnailBase64String", "");
    }

    /** Analytics items of a device: {"Value"} is the highest DeviceItemId taken so far. */
    private Object analytics(Call call) throws JSONException {
        long highest = analytics.getOrDefault(call.deviceId(), 0L);
        for (JSONObject item : objects(call.array())) {
            highest = Math.max(highest, item.optLong("DeviceItemId"));
        }
        analytics.put(call.deviceId(), highest);
        return Accounts.obj("Value", highest);
    }

    /**
     * {"RequestId", "InputUrl"}: the preview this server can give without leaving the machine:
     * the normalised URL, its host as title and its path as description.
     */
    private Object urlPreview(Call call) throws JSONException {
        String input = call.json().optString("InputUrl").trim();
        String url = input.matches("(?i)^[a-z][a-z0-9+.-]*://.*") ? input : "http://" + input;
        URI uri;
        try {
            uri = new URI(url);
        } catch (Exception e) {
            throw ApiError.validation("INVALID_FIELD_VALUE", "InputUrl", "Not a link: " + input);
        }
        if (uri.getHost() == null) {
            throw ApiError.validation("INVALID_FIELD_VALUE", "InputUrl", "Not a link: " + input);
        }
        String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        return Accounts.obj("RequestId", call.json().optString("RequestId"), "InputUrl", input, "OutputUrl", uri.toString(), "RedirectUrl", uri.toString(),
                "Title", uri.getHost().toLowerCase(Locale.ROOT).replaceFirst("^www\\.", ""), "Description", path, "Image", "");
    }

    /**
     * {"FeedbackEmailModel": {FeedbackType, Module, UserName, UserEmail, TenantName, StepsOfAction,
     * Comments, ...}, "DocumentList": [FileModel]}: mailed to support with the names of the files
     * uploaded for it. Answers {"Success"}.
     */
    private Object feedback(Call call) throws JSONException {
        JSONObject body = call.json();
        JSONObject model = body.optJSONObject("FeedbackEmailModel");
        if (model == null) {
            throw ApiError.validation("REQUIRED", "FeedbackEmailModel", "The feedback is empty");
        }
        StringBuilder text = new StringBuilder(model.toString(1));
        for (JSONObject file : objects(body.optJSONArray("DocumentList"))) {
            JSONObject stored = accounts.files.get(Accounts.key(file.optString("DocumentReferenceId")));
            text.append("\nAttached: ").append(stored == null ? file.optString("FileName") : stored.optString("FileName"));
        }
        accounts.mail(SUPPORT_MAIL, "Feedback (" + model.optString("FeedbackType") + ", " + model.optString("Module") + ") from " + model.optString("UserEmail"), text.toString());
        return Accounts.obj("Success", true);
    }

    /** {Email, FullName, Phone, Message}, also before login: mailed to support. Answers {"Success"}. */
    private Object contactUs(Call call) throws JSONException {
        JSONObject body = call.json();
        for (String field : new String[]{"Email", "Message"}) {
            if (body.optString(field).trim().isEmpty()) {
                throw ApiError.validation("REQUIRED", field, field + " is required");
            }
        }
        accounts.mail(SUPPORT_MAIL, "Contact us: " + body.optString("FullName") + " <" + body.optString("Email") + ">",
                body.optString("Message") + "\nPhone: " + body.optString("Phone"));
        return Accounts.obj("Success", true);
    }

    /** {"Message"}: an error report (HTML) for the support (1) or engineering (2) group. */
    private Object errorMail(Call call) throws JSONException {
        String group = call.segment(1);
        if (!group.equals("1") && !group.equals("2")) {
            throw ApiError.validation("INVALID_FIELD_VALUE", "Group", "No mail group " + group);
        }
        accounts.mail(group.equals("1") ? SUPPORT_MAIL : ENGINEERING_MAIL, "Error report", call.json().optString("Message"));
        return Accounts.obj("Success", true);
    }

    /**
     * {LoginEmail, IANATimeZoneId, CurrentIANATZId, Latitude, Longitude, EntityId, EntityType,
     * Address}: an entity whose stored time zone does not match its place, mailed to engineering.
     */
    private Object timeZoneMismatch(Call call) throws JSONException {
        JSONObject body = call.json();
        accounts.mail(ENGINEERING_MAIL, "Time zone mismatch of " + body.optString("EntityType") + " " + body.optString("EntityId"), body.toString(1));
        return Accounts.obj("Success", true);
    }

    /** {InstallationId, PushChannel, DeviceId, ...}: registers a device for pushes. */
    private Object installPush(Call call) throws JSONException {
        JSONObject body = call.json();
        String id = newId(body.optString("InstallationId"));
        installations.put(id, Accounts.obj("InstallationId", id, "UserId", call.session.userId, "TenantId", call.session.tenantId,
                "DeviceId", body.optString("DeviceId"), "PushChannel", body.optString("PushChannel")));
        return Accounts.obj("Success", "true", "InstallationId", id);
    }

    private Object uninstallPush(Call call) throws JSONException {
        return Accounts.obj("Success", String.valueOf(installations.remove(call.json().optString("InstallationId")) != null));
    }

    /** A test push {Title, Body, CustomData} sent {count} times to the company's installations. */
    private Object sendPush(Call call) throws JSONException {
        JSONObject body = call.json();
        int count = Integer.parseInt(call.segment(2).replaceAll("\\D", "0"));
        int sent = 0;
        for (JSONObject installation : installations.values()) {
            if (installation.optString("TenantId").equalsIgnoreCase(call.session.tenantId)) {
                for (int i = 0; i < count; i++) {
                    accounts.mail(installation.optString("PushChannel"), body.optString("Title"), body.optString("Body"));
                    sent++;
                }
            }
        }
        return Accounts.obj("Success", true, "Sent", sent);
    }
}
