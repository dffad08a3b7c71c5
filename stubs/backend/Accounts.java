/*
 * Part of the backend stand-in (see BackendServer): the routing and authentication services. It
 * stands in for the backend's user and company accounts, login tokens, device registration, the
 * tenant database download and the password, sign-up and company jobs.
 */
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Binary;
import backend.BackendServer.Call;
import backend.BackendServer.Session;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Users and companies from users.json and those created at run time, their sessions and one-use
 * tokens, and the company stores. Every service reaches the data through here.
 */
final class Accounts {

    /** A person who can log in; password null until set (invited, signed up by a social login). */
    static final class User {
        final String id;
        String email;
        String password;
        /** Signed up with a system password that the user still has to replace. */
        boolean mustSetPassword;
        String region = "";
        String language = "";
        String firstName;
        String lastName;

        User(String id, String email, String password, String firstName, String lastName) {
            this.id = id;
            this.email = email;
            this.password = password;
            this.firstName = firstName;
            this.lastName = lastName;
        }

        String fullName() {
            return (firstName + " " + lastName).trim();
        }
    }

    /** A company (tenant) and which of its employees each user is. */
    static final class Company {
        final String tenantId;
        String name;
        final String primaryUserId;
        final Map<String, String> employeeOfUser = new LinkedHashMap<>();
        CompanyStore store;

        Company(String tenantId, String name, String primaryUserId) {
            this.tenantId = tenantId;
            this.name = name;
            this.primaryUserId = primaryUserId;
        }
    }

    /** A one-use token mailed to a user: "invite", "primary" (sign-up) or "reset". */
    private static final class SetupToken {
        final String kind;
        final String email;
        final String tenantId;

        SetupToken(String kind, String email, String tenantId) {
            this.kind = kind;
            this.email = email;
            this.tenantId = tenantId;
        }
    }

    private final String root;
    private final File dataDir;
    private final JSONObject settings;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Company> companies = new LinkedHashMap<>();
    private final Map<String, JSONObject> seeds = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, SetupToken> setupTokens = new LinkedHashMap<>();
    private final Map<String, Session> opTokens = new HashMap<>();
    /** Uploaded files by document id: {"DocumentId", "DocumentFileName", "FileName", "MediaType", "TenantId"}. */
    final Map<String, JSONObject> files = new HashMap<>();
    final Map<String, byte[]> fileData = new HashMap<>();
    /** Mails the services would send: {"To", "Subject", "Body"}. */
    final List<JSONObject> outbox = new ArrayList<>();
    /** The chat's XMPP server; each login token is its user's password there. */
    final XmppServer xmpp;

    Accounts(String root) {
        this.root = root;
        try (InputStream in = Accounts.class.getResourceAsStream("users.json")) {
            settings = new JSONObject(new String(BackendServer.readAll(in), StandardCharsets.UTF_8));
            dataDir = Files.createTempDirectory("bizchat-backend").toFile();
            JSONArray userList = settings.getJSONArray("Users");
            for (int i = 0; i < userList.length(); i++) {
                JSONObject u = userList.getJSONObject(i);
                addUser(new User(u.getString("UserId"), u.getString("Email"), u.optString("Password", null), u.getString("FirstName"), u.getString("LastName")));
            }
            JSONArray companyList = settings.getJSONArray("Companies");
            for (int i = 0; i < companyList.length(); i++) {
                JSONObject c = companyList.getJSONObject(i);
                Company company = new Company(c.getString("TenantId"), c.getString("Name"), c.getString("PrimaryUserId"));
                JSONArray employees = c.getJSONArray("Employees");
                for (int j = 0; j < employees.length(); j++) {
                    JSONObject e = employees.getJSONObject(j);
                    company.employeeOfUser.put(key(e.getString("UserId")), e.getString("EmployeeId"));
                }
                companies.put(key(company.tenantId), company);
                seeds.put(key(company.tenantId), c);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("users.json", e);
        }
        try {
            xmpp = new XmppServer(settings.optString("OpenfireDomainName"), settings.optString("MatrixChatUser"));
        } catch (IOException e) {
            throw new IllegalStateException("the chat's XMPP server could not start", e);
        }
    }

    void close() {
        for (Company company : companies.values()) {
            if (company.store != null) {
                company.store.close();
            }
        }
        dataDir.delete();
        xmpp.stop();
    }

    static String key(String id) {
        return id == null ? "" : id.toLowerCase(Locale.ROOT);
    }

    /** Builds a JSON object from name, value pairs. */
    static JSONObject obj(Object... pairs) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                object.put((String) pairs[i], pairs[i + 1] == null ? JSONObject.NULL : pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }

    private void addUser(User user) {
        users.put(key(user.id), user);
    }

    User user(String userId) {
        return users.get(key(userId));
    }

    User userByEmail(String email) {
        for (User user : users.values()) {
            if (user.email.equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    Company company(String tenantId) {
        Company company = companies.get(key(tenantId));
        if (company == null) {
            throw ApiError.missing("Tenant", tenantId);
        }
        return company;
    }

    /** The companies a user works for, in file order. */
    List<Company> companiesOf(User user) {
        List<Company> result = new ArrayList<>();
        for (Company company : companies.values()) {
            if (company.employeeOfUser.containsKey(key(user.id))) {
                result.add(company);
            }
        }
        return result;
    }

    /** The store of a company, made from the schema and filled from users.json on first use. */
    CompanyStore store(Company company) {
        if (company.store == null) {
            company.store = new CompanyStore(company.tenantId, dataDir);
            seed(company, seeds.get(key(company.tenantId)));
        }
        return company.store;
    }

    /** The store of the call's company; the session must be one of a company. */
    CompanyStore store(Call call) {
        if (call.session.tenantId == null) {
            throw ApiError.auth("INVALID_LOGIN_TOKEN", "EwpAccessToken", "This token is not for one company");
        }
        return store(company(call.session.tenantId));
    }

    Session session(String token) {
        Session session = sessions.get(token);
        if (session == null) {
            throw ApiError.auth("INVALID_LOGIN_TOKEN", "EwpAccessToken", "The login token is not valid");
        }
        return session;
    }

    private Session newSession(User user, String tenantId, String deviceId) {
        Session session = new Session(UUID.randomUUID().toString(), user.id, tenantId, deviceId);
        sessions.put(session.token, session);
        xmpp.register(user.id, session.token);
        return session;
    }

    // ---------------------------------------------------------------- company data

    /** The company's first rows: company, users, employees and their statuses, groups and the all-employee room. */
    private void seed(Company company, JSONObject seed) {
        CompanyStore store = company.store;
        String now = CompanyStore.now();
        List<JSONObject> ops = new ArrayList<>();
        ops.add(CompanyStore.insert("PFTenant", "TenantId", obj("TenantId", company.tenantId, "Name", company.name,
                "PrimaryUserId", company.primaryUserId, "Deleted", 0, "CreatedDate", now, "ModifiedDate", now)));
        for (String configKey : new String[]{"DatabaseVersion", "AppSuiteVersion"}) {
            ops.add(CompanyStore.insert("PFAppConfig", "ConfigKey", obj("ConfigKey", configKey, "ConfigValue", settings.optString(configKey))));
        }
        // The company's weekly newsletter (on) and what it includes (every item), under no user.
        ops.add(preference(company, "00000000-0000-0000-0000-000000000000", "WeeklyNewsletter", "", "1"));
        ops.add(preference(company, "00000000-0000-0000-0000-000000000000", "WeeklyNewsletterItemPreference", "", "15"));
        if (seed != null) {
            try {
                for (String[] group : new String[][]{{"Departments", "EDDepartment", "DepartmentId"}, {"Locations", "EDLocation", "LocationId"}, {"Teams", "EDTeam", "TeamId"}}) {
                    JSONArray rows = seed.getJSONArray(group[0]);
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        ops.add(CompanyStore.insert(group[1], group[2], obj(group[2], row.getString(group[2]), "Name", row.getString("Name"),
                                "Manager", row.optString("Manager"), "TenantId", company.tenantId,
                                "CreatedBy", company.primaryUserId, "CreatedDate", now, "ModifiedBy", company.primaryUserId, "ModifiedDate", now)));
                        if (row.has("Address1")) {
                            // a location's address, with the coordinates its map shows
                            ops.add(CompanyStore.insert("PFAddress", "AddressId", obj("AddressId", UUID.randomUUID().toString(), "OwnerEntityId", row.getString(group[2]),
                                    "OwnerEntityType", 1003, "Address1", row.getString("Address1"), "Latitude", row.getDouble("Latitude"),
                                    "Longitude", row.getDouble("Longitude"), "TenantId", company.tenantId, "CreatedDate", now, "ModifiedDate", now)));
                        }
                        JSONArray members = row.optJSONArray("Members");
                        for (int j = 0; members != null && j < members.length(); j++) {
                            ops.add(CompanyStore.insert("EDTeamMember", "TeamMemberId", obj("TeamMemberId", UUID.randomUUID().toString(),
                                    "TeamId", row.getString("TeamId"), "EmployeeId", members.getString(j), "TenantId", company.tenantId,
                                    "CreatedDate", now, "ModifiedDate", now)));
                        }
                    }
                }
                JSONArray statuses = seed.getJSONArray("Statuses");
                for (int i = 0; i < statuses.length(); i++) {
                    ops.add(CompanyStore.insert("EDStatusConfig", "StatusConfigId", store.pick("EDStatusConfig", statuses.getJSONObject(i))
                            .put("TenantId", company.tenantId).put("CreatedDate", now).put("ModifiedDate", now)));
                }
                // an employee's status, all day from the start of today (UTC) for its Days
                long day = 24 * 3600 * 1000L;
                long today = System.currentTimeMillis() / day * day;
                JSONArray employees = seed.getJSONArray("Employees");
                for (int i = 0; i < employees.length(); i++) {
                    User user = user(employees.getJSONObject(i).getString("UserId"));
                    ops.addAll(employeeRows(company, user, employees.getJSONObject(i)));
                    ops.addAll(widgetRows(company, user));
                    JSONObject status = employees.getJSONObject(i).optJSONObject("Status");
                    if (status != null) {
                        ops.add(CompanyStore.insert("EDEmployeeStatus", "EmployeeStatusId", obj("EmployeeStatusId", UUID.randomUUID().toString(),
                                "EmployeeId", employees.getJSONObject(i).getString("EmployeeId"), "StatusConfigId", status.getString("StatusConfigId"),
                                "Description", status.getString("Description"), "PeriodStartDate", CompanyStore.date(new Date(today)),
                                "PeriodEndDate", CompanyStore.date(new Date(today + status.getInt("Days") * day - 1000)), "SystemPeriod", 1, "AllDay", 1,
                                "TenantId", company.tenantId, "CreatedDate", now, "ModifiedDate", now)));
                    }
                }
            } catch (JSONException e) {
                throw new IllegalStateException("users.json", e);
            }
        } else {
            ops.addAll(employeeRows(company, user(company.primaryUserId), obj("EmployeeId", company.employeeOfUser.get(key(company.primaryUserId)))));
            ops.addAll(widgetRows(company, user(company.primaryUserId)));
            ops.addAll(tourRows(company, user(company.primaryUserId)));
        }
        String roomId = UUID.randomUUID().toString();
        String threadId = UUID.randomUUID().toString();
        ops.add(CompanyStore.insert("ChatRoom", "ChatRoomId", obj("ChatRoomId", roomId, "Name", company.name, "Description", "Everyone at " + company.name,
                "Private", 0, "SystemDefined", 1, "DefaultEntityRoom", 1, "SourceEntityId", company.tenantId, "SourceEntityType", 8,
                "OwnerUserId", company.primaryUserId, "TenantId", company.tenantId, "Version", 1,
                "CreatedBy", company.primaryUserId, "CreatedDate", now, "ModifiedBy", company.primaryUserId, "ModifiedDate", now)));
        ops.add(CompanyStore.insert("ChatRoomMember", "ChatRoomMemberId", obj("ChatRoomMemberId", UUID.randomUUID().toString(), "ChatRoomId", roomId,
                "MemberId", company.tenantId, "MemberType", 8, "Owner", 0, "Deleted", 0, "TenantId", company.tenantId, "CreatedDate", now, "ModifiedDate", now)));
        ops.add(CompanyStore.insert("ChatThread", "ChatThreadId", obj("ChatThreadId", threadId, "ThreadName", company.name, "SystemThreadName", company.name,
                "CustomThreadName", 0, "ThreadType", 5, "OneToOne", 0,
                "TenantId", company.tenantId, "CreatedBy", company.primaryUserId, "CreatedDate", now, "ModifiedBy", company.primaryUserId, "ModifiedDate", now)));
        ops.add(CompanyStore.insert("ChatThreadMember", "ChatThreadMemberId", obj("ChatThreadMemberId", UUID.randomUUID().toString(), "ChatThreadId", threadId,
                "ReceiverId", roomId, "ReceiverType", 4, "Removed", 0, "Deleted", 0, "TenantId", company.tenantId, "CreatedDate", now, "ModifiedDate", now)));
        store.commit(CompanyStore.SERVER_DEVICE_ID, null, ops);
    }

    /** The rows that make a user an employee of a company: EDEmployee and PFTenantUser. */
    List<JSONObject> employeeRows(Company company, User user, JSONObject employee) {
        String now = CompanyStore.now();
        JSONObject row = obj("EmployeeId", employee.optString("EmployeeId"), "UserId", user.id, "TenantId", company.tenantId,
                "FirstName", user.firstName, "LastName", user.lastName, "FullName", user.fullName(),
                "JobTitle", employee.optString("JobTitle"), "DepartmentId", employee.optString("DepartmentId", null),
                "LocationId", employee.optString("LocationId", null), "StartDate", employee.optString("StartDate", null),
                "BirthDay", employee.optString("BirthDay", null), "CreatedBy", company.primaryUserId, "CreatedDate", now,
                "ModifiedBy", company.primaryUserId, "ModifiedDate", now);
        List<JSONObject> ops = new ArrayList<>();
        ops.add(CompanyStore.insert("EDEmployee", "EmployeeId", row));
        boolean admin = key(user.id).equals(key(company.primaryUserId));
        ops.add(CompanyStore.insert("PFTenantUser", "UserId", obj("UserId", user.id, "TenantId", company.tenantId, "FullName", user.fullName(),
                "LoginEmail", user.email, "AccountAdmin", admin ? 1 : 0, "SystemAdmin", admin ? 1 : 0,
                "SetPassword", user.mustSetPassword ? 1 : 0, "CreatedDate", now, "ModifiedDate", now)));
        // Every event by e-mail and by push, and the United States as home country.
        String all = String.valueOf((1 << 28) - 1);
        ops.add(CompanyStore.insert("EDEventSubscription", "EventSubscriptionId", obj("EventSubscriptionId", UUID.randomUUID().toString(),
                "OwnerEmployeeId", employee.optString("EmployeeId"), "ParentEntityType", 1001, "SubscribedEvents", all, "PushSubscribedEvents", all,
                "TenantId", company.tenantId, "CreatedDate", now, "ModifiedDate", now)));
        ops.add(preference(company, user.id, "Region", "HomeCountryCode", "+1"));
        ops.add(preference(company, user.id, "Region", "HomeCountryCodeResourceHandler", "CCUnitedStatesofAmerica"));
        return ops;
    }

    /**
     * A new user's Today widgets (EDWidget, the user's own rows): recent tasks, new chats, recent
     * posts, birthdays and work anniversaries, all shown in that order; the lists show ten items,
     * birthdays and anniversaries the whole week's.
     */
    List<JSONObject> widgetRows(Company company, User user) {
        String now = CompanyStore.now();
        String[] names = {"Recent tasks", "New chats", "Recent posts", "Birthdays", "Work anniversaries"};
        List<JSONObject> ops = new ArrayList<>();
        for (int key = 1; key <= names.length; key++) {
            ops.add(CompanyStore.insert("EDWidget", "WidgetId", obj("WidgetId", UUID.randomUUID().toString(), "UserId", user.id,
                    "WidgetKey", key, "Name", names[key - 1], "SortOrder", key, "DefaultSortOrder", key, "Visible", 1, "Expanded", 0,
                    "MaxDisplayCount", key <= 3 ? 10 : 0, "DataPeriod", 0, "TenantId", company.tenantId,
                    "CreatedBy", user.id, "CreatedDate", now, "ModifiedBy", user.id, "ModifiedDate", now)));
        }
        return ops;
    }

    /**
     * The screen guides a user new to the app has still to see: one PFAppTourState per module
     * (ModuleType ids 1 to 7), which the client deletes through apptour/delete once shown.
     */
    List<JSONObject> tourRows(Company company, User user) {
        String now = CompanyStore.now();
        List<JSONObject> ops = new ArrayList<>();
        for (int module = 1; module <= 7; module++) {
            ops.add(CompanyStore.insert("PFAppTourState", "AppTourStateId", obj("AppTourStateId", UUID.randomUUID().toString(), "UserId", user.id,
                    "Module", module, "DeviceType", 2, "TenantId", company.tenantId,
                    "CreatedBy", user.id, "CreatedDate", now, "ModifiedBy", user.id, "ModifiedDate", now)));
        }
        return ops;
    }

    /** A PFUserPreference row of the app, as the client's EDUserPreferenceDataService reads it. */
    private static JSONObject preference(Company company, String userId, String name1, String name2, String value) {
        String now = CompanyStore.now();
        return CompanyStore.insert("PFUserPreference", "UserPreferenceId", obj("UserPreferenceId", UUID.randomUUID().toString(), "UserId", userId,
                "ApplicationId", "A8920FC7-4874-4854-BCE1-4C4909C6C824", "PreferenceName1", name1, "PreferenceName2", name2, "DataValue", value,
                "TenantId", company.tenantId, "CreatedDate", now, "ModifiedDate", now));
    }

    // ---------------------------------------------------------------- routes

    void register(BackendServer server) {
        server.on("PUT", "auth", "applicationversion/validateappversion", false, this::validateAppVersion);
        server.on("GET", "sync", "{}", false, this::updatePackage);
        server.on("PUT", "auth", "tenantusers/authenticateuser", false, this::authenticateUser);
        server.on("PUT", "auth", "employees/tenants", true, this::sessionForTenant);
        server.on("PUT", "auth", "invitedemployees/tenants", true, this::sessionForTenant);
        server.on("GET", "auth", "AuthenticationController/GetLoginUserToken", true,
                c -> obj("LoginToken", c.session.token, "UserId", c.session.userId, "TenantId", c.session.tenantId));
        server.on("PUT", "auth", "tenantusers/registerdevice", true, this::registerDevice);
        server.on("GET", "auth", "tenantusers/initdatafortenant", true, this::initDataForTenant);
        server.on("GET", "auth", "invitedemployees/tokens/{}", false, c -> tokenDetails(c, "invite"));
        server.on("GET", "auth", "employees/primaryusertokens/{}", false, c -> tokenDetails(c, "primary"));
        server.on("GET", "auth", "employee/resetpwdtoken/{}", false, c -> tokenDetails(c, "reset"));
        server.on("PUT", "auth", "tenantusers/canchangepassword", false, this::canChangePassword);
        server.on("PUT", "auth", "employees/tenantlist", false, this::tenantList);
        server.on("POST", "auth", "employees/signuptenant", false, this::signUp);
        server.on("PUT", "auth", "employees/setupprimaryuseraccount", false, c -> setPassword(c, "primary"));
        server.on("PUT", "auth", "employees/setupinvitedemployeeaccount", false, c -> setPassword(c, "invite"));
        server.on("PUT", "auth", "employees/resetpassword", false, c -> setPassword(c, "reset"));
        server.on("PUT", "auth", "employees/requestresetpassword", false, this::requestResetPassword);
        server.on("PUT", "auth", "employees/changePassword", true, this::changePassword);
        server.on("PUT", "auth", "tenantusers/authenticateuserfordeletetenant", true, this::authenticateForDeleteTenant);
        server.on("PUT", "auth", "employees/changeemail", true, this::changeEmail);
        server.on("PUT", "auth", "employees/deletetenant", true, this::deleteTenant);
        server.on("PUT", "auth", "employees/updatetenant", true, this::updateTenant);
        server.on("PUT", "auth", "tenantusers/updatelocation", true, this::updateLocation);
        server.on("PUT", "auth", "tenantusers/updatelocale", true, this::updateLocale);
        server.on("GET", "downtime", "downtimeinfo/{}", false, this::downTime);
    }

    /** The routing reply: a {Key, Value} per service the client reads, each base on this server. */
    JSONArray routing() {
        JSONArray urls = new JSONArray();
        String host = root.substring("http://".length(), root.lastIndexOf(':'));
        String[][] pairs = {{"Authentication", root + "auth/"}, {"Sync", root + "sync/"}, {"ED", root + "ed/"}, {"DM", root + "dm/"},
                {"Chat", root + "chat/"}, {"Notification", root + "notification/"}, {"Utils", root + "utils/"}, {"DownTimeApi", root + "downtime/"},
                {"BranchKey", root + "branch/"}, {"GetOpenFireHostName", host}, {"OpenfirePortNo", String.valueOf(xmpp.port)},
                {"OpenfireDomainName", settings.optString("OpenfireDomainName")}, {"MatrixChatUser", settings.optString("MatrixChatUser")}};
        for (String[] pair : pairs) {
            urls.put(obj("Key", pair[0], "Value", pair[1]));
        }
        return urls;
    }

    /**
     * {"VersionNo"}: {"Value": "true"} when it is at least MinimumAppVersion of users.json, else the
     * INVALID_VERSION error that makes the client offer the update.
     */
    private Object validateAppVersion(Call call) throws JSONException {
        String[] have = call.json().optString("VersionNo", "0").split("\\D+");
        String[] need = settings.optString("MinimumAppVersion", "0").split("\\D+");
        int compare = 0;
        for (int i = 0; i < Math.max(have.length, need.length) && compare == 0; i++) {
            compare = Long.compare(number(have, i), number(need, i));
        }
        if (compare < 0) {
            throw new ApiError("INVALID_VERSION", "NONE", "VersionNo", "Version " + settings.optString("MinimumAppVersion") + " or later is needed");
        }
        return obj("Value", "true");
    }

    /**
     * {name}.apk at the sync base, where the client downloads the update it is offered. The
     * stand-in has no build of the app: it serves a small placeholder package, a zip as an APK is,
     * naming the version it stands for.
     */
    private Object updatePackage(Call call) throws IOException {
        if (!call.segment(0).toLowerCase(Locale.ROOT).endsWith(".apk")) {
            throw ApiError.missing("File", call.segment(0));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("BizChat " + settings.optString("MinimumAppVersion") + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return new Binary(bytes.toByteArray(), "application/vnd.android.package-archive");
    }

    private static long number(String[] parts, int index) {
        return index < parts.length && !parts[index].isEmpty() ? Long.parseLong(parts[index]) : 0;
    }

    /** The user whose e-mail and password the body holds; errors for an unknown user or a wrong password. */
    private User checkPassword(JSONObject body) {
        int type = body.optInt("AuthenticationType", 1);
        if (type == 2 || type == 3) {
            // Google and Facebook tokens could only be checked by those services.
            throw ApiError.auth("INVALID_TOKEN_INFO", "OAuthAccessToken", "The social login token cannot be verified");
        }
        User user = userByEmail(body.optString("LoginEmail"));
        if (user == null) {
            throw ApiError.auth("INVALID_EMAIL", "LoginEmail", "No user has this e-mail");
        }
        if (user.password == null || !user.password.equals(body.optString("Password"))) {
            throw ApiError.auth("INVALID_PASSWORD", "Password", "The password is wrong");
        }
        return user;
    }

    /**
     * Login: {"LoginEmail", "Password", "AuthenticationType", "OAuthAccessToken", "Latitude",
     * "Longitude", optional "TenantId"} gives {"LoginToken", "UserId", "TenantList"}.
     */
    private Object authenticateUser(Call call) throws JSONException {
        JSONObject body = call.json();
        User user = checkPassword(body);
        List<Company> list = companiesOf(user);
        if (!body.optString("TenantId").isEmpty()) {
            list.retainAll(List.of(company(body.optString("TenantId"))));
        }
        if (list.isEmpty()) {
            throw ApiError.auth("INVALID_EMAIL", "Tenant", "The user works for no company");
        }
        return authenticationReply(user, list, call.deviceId());
    }

    private JSONObject authenticationReply(User user, List<Company> list, String deviceId) throws JSONException {
        Session main = newSession(user, list.size() == 1 ? list.get(0).tenantId : null, deviceId);
        JSONArray tenants = new JSONArray();
        for (Company company : list) {
            Session session = list.size() == 1 ? main : newSession(user, company.tenantId, deviceId);
            tenants.put(tenantEntry(user, company).put("LoginToken", session.token));
        }
        return obj("LoginToken", main.token, "UserId", user.id, "TenantList", tenants);
    }

    /** A TenantList entry: {"TenantId", "Name", "UserId", "AccountSetup", "InvitedUser", "TokenId"}. */
    private JSONObject tenantEntry(User user, Company company) {
        String tokenId = "";
        boolean invited = false;
        for (Map.Entry<String, SetupToken> token : setupTokens.entrySet()) {
            if (token.getValue().email.equalsIgnoreCase(user.email) && key(token.getValue().tenantId).equals(key(company.tenantId))) {
                tokenId = token.getKey();
                invited = token.getValue().kind.equals("invite");
            }
        }
        return obj("TenantId", company.tenantId, "Name", company.name, "UserId", user.id,
                "AccountSetup", user.password != null, "InvitedUser", invited, "TokenId", tokenId);
    }

    /** A session for one of the companies of the caller's user: {"TenantId"} gives the login reply. */
    private Object sessionForTenant(Call call) throws JSONException {
        User user = user(call.session.userId);
        Company company = company(call.json().optString("TenantId"));
        if (!company.employeeOfUser.containsKey(key(user.id))) {
            throw ApiError.auth("INVALID_TOKEN_INFO", "Tenant", "The user does not work for this company");
        }
        return authenticationReply(user, List.of(company), call.deviceId());
    }

    /**
     * Binds the session to the calling device (RequesterDeviceId header, else "DeviceId" of the
     * body, else a new id) and answers [{"Key": "DeviceId"}, {"Key": "ServerDeviceId"}].
     */
    private Object registerDevice(Call call) throws JSONException {
        String deviceId = call.header("RequesterDeviceId");
        if (deviceId.isEmpty()) {
            deviceId = call.json().optString("DeviceId");
        }
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
        }
        call.session.deviceId = deviceId;
        return new JSONArray().put(obj("Key", "DeviceId", "Value", deviceId)).put(obj("Key", "ServerDeviceId", "Value", CompanyStore.SERVER_DEVICE_ID));
    }

    /** The gzip of the tenant database for the session's user and device. */
    private Object initDataForTenant(Call call) throws IOException {
        String deviceId = call.deviceId();
        if (deviceId.isEmpty()) {
            throw ApiError.validation("REQUIRED", "DeviceId", "Register the device first");
        }
        call.session.deviceId = deviceId;
        Binary binary = new Binary(store(call).download(deviceId, call.session.userId), "application/gzip");
        binary.headers.put("Content-Disposition", "attachment; filename=\"ewAppsData.db.gz\"");
        return binary;
    }

    /** A set-password link's details; the form depends on the kind of token. */
    private Object tokenDetails(Call call, String kind) {
        String tokenId = call.segment(call.segments.length - 1);
        SetupToken token = setupTokens.get(tokenId);
        if (token == null || !token.kind.equals(kind)) {
            throw ApiError.auth("INVALID_TOKEN_INFO", "TokenId", "The link is no longer valid");
        }
        User user = userByEmail(token.email);
        boolean passwordSet = hasOwnPassword(user);
        if (kind.equals("reset")) {
            JSONArray tenants = new JSONArray();
            for (Company company : companiesOf(user)) {
                tenants.put(tenantEntry(user, company));
            }
            return obj("TokenDetails", new JSONArray().put(obj("Key", "LoginEmail", "Value", token.email)), "TenantList", tenants);
        }
        return new JSONArray().put(obj("Key", "LoginEmail", "Value", token.email)).put(obj("Key", "TenantId", "Value", token.tenantId))
                .put(obj("Key", "PasswordSetup", "Value", String.valueOf(passwordSet))).put(obj("Key", "TokenId", "Value", tokenId));
    }

    /** A password the user chose; the one the system gives at sign-up is not. */
    private static boolean hasOwnPassword(User user) {
        return user != null && user.password != null && !user.mustSetPassword;
    }

    /** {"TenantId", "LoginEmail"}: {"Success"} true when that user of that company has a password of their own. */
    private Object canChangePassword(Call call) throws JSONException {
        JSONObject body = call.json();
        User user = userByEmail(body.optString("LoginEmail"));
        Company company = companies.get(key(body.optString("TenantId")));
        boolean can = hasOwnPassword(user) && (company == null || company.employeeOfUser.containsKey(key(user.id)));
        return obj("Success", can);
    }

    /** {"LoginEmail"}: {"TenantList"} of the companies of that e-mail. */
    private Object tenantList(Call call) throws JSONException {
        User user = userByEmail(call.json().optString("LoginEmail"));
        if (user == null) {
            throw ApiError.auth("INVALID_EMAIL", "LoginEmail", "No user has this e-mail");
        }
        JSONArray tenants = new JSONArray();
        for (Company company : companiesOf(user)) {
            tenants.put(tenantEntry(user, company));
        }
        return obj("TenantList", tenants);
    }

    /**
     * Sign-up: {"TenantName", "FirstName", "LastName", "LoginEmail"} makes a company whose primary
     * user gets a system password, and answers {"LoginEmail", "SystemPassword", "TokenId",
     * "TenantId", "UserId"}; the token sets the user's own password.
     */
    private Object signUp(Call call) throws JSONException {
        JSONObject body = call.json();
        String email = body.optString("LoginEmail").trim();
        for (String field : new String[]{"TenantName", "FirstName", "LoginEmail"}) {
            if (body.optString(field).trim().isEmpty()) {
                throw ApiError.validation("REQUIRED", field, field + " is required");
            }
        }
        if (userByEmail(email) != null) {
            throw ApiError.duplicate("TenantUser", "This e-mail already has an account");
        }
        String systemPassword = UUID.randomUUID().toString().substring(0, 12);
        User user = new User(UUID.randomUUID().toString(), email, systemPassword, body.optString("FirstName").trim(), body.optString("LastName").trim());
        user.mustSetPassword = true;
        addUser(user);
        Company company = new Company(UUID.randomUUID().toString(), body.optString("TenantName").trim(), user.id);
        company.employeeOfUser.put(key(user.id), UUID.randomUUID().toString());
        companies.put(key(company.tenantId), company);
        String tokenId = UUID.randomUUID().toString();
        setupTokens.put(tokenId, new SetupToken("primary", email, company.tenantId));
        mail(email, "Welcome to " + company.name, "Set your password with token " + tokenId);
        return obj("LoginEmail", email, "SystemPassword", systemPassword, "TokenId", tokenId, "TenantId", company.tenantId, "UserId", user.id);
    }

    /**
     * Sets a password through a mailed token: {"TokenId", "Password"} (invitees may add
     * "FirstName", "LastName"). An accepted invitation makes the user an employee of the company.
     */
    private Object setPassword(Call call, String kind) throws JSONException {
        JSONObject body = call.json();
        SetupToken token = setupTokens.get(body.optString("TokenId"));
        if (token == null || !token.kind.equals(kind)) {
            throw ApiError.auth("INVALID_TOKEN_INFO", "TokenId", "The link is no longer valid");
        }
        User user = userByEmail(token.email);
        if (kind.equals("invite")) {
            Company company = company(token.tenantId);
            CompanyStore store = store(company);
            JSONObject invite = store.query("SELECT * FROM EDInvitedEmployee WHERE lower(Email) = lower(?)", token.email).stream().findFirst().orElse(new JSONObject());
            if (user == null) {
                user = new User(UUID.randomUUID().toString(), token.email, null, body.optString("FirstName", invite.optString("FirstName")),
                        body.optString("LastName", invite.optString("LastName")));
                addUser(user);
            }
            if (!company.employeeOfUser.containsKey(key(user.id))) {
                String employeeId = UUID.randomUUID().toString();
                company.employeeOfUser.put(key(user.id), employeeId);
                List<JSONObject> ops = employeeRows(company, user, obj("EmployeeId", employeeId));
                if (invite.has("InvitedEmployeeId")) {
                    ops.add(CompanyStore.delete("EDInvitedEmployee", "InvitedEmployeeId", invite.optString("InvitedEmployeeId")));
                }
                store.commit(CompanyStore.SERVER_DEVICE_ID, null, ops);
                List<JSONObject> own = widgetRows(company, user);
                own.addAll(tourRows(company, user));
                store.commit(CompanyStore.SERVER_DEVICE_ID, Collections.singleton(key(user.id)), own);
            }
        } else if (user == null) {
            throw ApiError.auth("INVALID_EMAIL", "LoginEmail", "No user has this e-mail");
        }
        String password = body.optString("Password");
        if (!password.isEmpty()) {
            user.password = password;
            user.mustSetPassword = false;
        }
        setupTokens.remove(body.optString("TokenId"));
        return obj("Success", true, "LoginEmail", user.email, "TenantId", token.tenantId);
    }

    /** {"LoginEmail", "TenantId"}: mails a reset token; {"Success"}. */
    private Object requestResetPassword(Call call) throws JSONException {
        JSONObject body = call.json();
        User user = userByEmail(body.optString("LoginEmail"));
        if (user == null) {
            throw ApiError.auth("INVALID_EMAIL", "LoginEmail", "No user has this e-mail");
        }
        String tenantId = body.optString("TenantId");
        if (tenantId.isEmpty() || companies.get(key(tenantId)) == null) {
            tenantId = companiesOf(user).isEmpty() ? "" : companiesOf(user).get(0).tenantId;
        }
        String tokenId = UUID.randomUUID().toString();
        setupTokens.put(tokenId, new SetupToken("reset", user.email, tenantId));
        mail(user.email, "Reset your password", "Reset your password with token " + tokenId);
        return obj("Success", true);
    }

    /** {"LoginEmail", "OldPassword", "NewPassword"}: {"Success"}; a wrong old password is an error. */
    private Object changePassword(Call call) throws JSONException {
        JSONObject body = call.json();
        User user = user(call.session.userId);
        String old = body.optString("OldPassword");
        // A user who has only the password the system gave at sign-up sets a first one without it.
        if (user.password != null && !user.mustSetPassword && !user.password.equals(old)) {
            throw ApiError.validation("INVALID_PASSWORD", "OldPassword", "The current password is wrong");
        }
        if (body.optString("NewPassword").isEmpty()) {
            throw ApiError.validation("REQUIRED", "NewPassword", "The new password is required");
        }
        user.password = body.optString("NewPassword");
        user.mustSetPassword = false;
        return obj("Success", true);
    }

    /** Checks the password again before a risky job: {"OpAccessToken"} for one such job. */
    private Object authenticateForDeleteTenant(Call call) throws JSONException {
        JSONObject body = call.json();
        User user = checkPassword(body);
        if (!key(user.id).equals(key(call.session.userId))) {
            throw ApiError.auth("INVALID_PASSWORD", "Password", "The password is wrong");
        }
        String token = UUID.randomUUID().toString();
        opTokens.put(token, call.session);
        return obj("OpAccessToken", token);
    }

    private void checkOpToken(Call call, String token) {
        Session session = opTokens.remove(token);
        if (session == null || !key(session.userId).equals(key(call.session.userId))) {
            throw ApiError.auth("INVALID_TOKEN_INFO", "OpAccessToken", "Confirm with the password first");
        }
    }

    /** {"LoginEmail", "NewEmail", "OpAccessToken"}: moves the login to the new e-mail. */
    private Object changeEmail(Call call) throws JSONException {
        JSONObject body = call.json();
        checkOpToken(call, body.optString("OpAccessToken"));
        String email = body.optString("NewEmail").trim();
        if (email.isEmpty() || !email.contains("@")) {
            throw ApiError.validation("INVALID_EMAIL", "NewEmail", "The new e-mail is not valid");
        }
        if (userByEmail(email) != null) {
            throw ApiError.duplicate("TenantUser", "This e-mail already has an account");
        }
        User user = user(call.session.userId);
        user.email = email;
        for (Company company : companiesOf(user)) {
            store(company).commit(call.deviceId(), null,
                    CompanyStore.update("PFTenantUser", "UserId", user.id, obj("LoginEmail", email, "ModifiedBy", user.id, "ModifiedDate", CompanyStore.now())));
        }
        sessions.values().removeIf(session -> key(session.userId).equals(key(user.id)));
        return obj("Success", true);
    }

    /** {"TenantId", "OpAccessToken"}: the primary user deletes the company and all its sessions. */
    private Object deleteTenant(Call call) throws JSONException {
        JSONObject body = call.json();
        checkOpToken(call, body.optString("OpAccessToken"));
        Company company = company(body.optString("TenantId"));
        if (!key(company.primaryUserId).equals(key(call.session.userId))) {
            throw new ApiError("SECURITY_ERROR", "NONE", "Tenant", "Only the primary user deletes the company");
        }
        companies.remove(key(company.tenantId));
        if (company.store != null) {
            company.store.close();
        }
        sessions.values().removeIf(session -> key(session.tenantId).equals(key(company.tenantId)));
        return obj("Success", true);
    }

    /** {"TenantId", "Name"}: renames the company; every device gets the new name by sync. */
    private Object updateTenant(Call call) throws JSONException {
        JSONObject body = call.json();
        Company company = company(body.optString("TenantId", call.session.tenantId));
        if (!company.employeeOfUser.containsKey(key(call.session.userId))) {
            throw new ApiError("SECURITY_ERROR", "NONE", "Tenant", "The user does not work for this company");
        }
        String name = body.optString("Name").trim();
        if (name.isEmpty()) {
            throw ApiError.validation("REQUIRED", "Name", "The company name is required");
        }
        company.name = name;
        store(company).commit(call.deviceId(), null, CompanyStore.update("PFTenant", "TenantId", company.tenantId, obj("Name", name, "ModifiedDate", CompanyStore.now())));
        return obj("Success", true);
    }

    /**
     * {UserId, Latitude, Longitude, IANATimeZoneId, DeviceId, ...}: the user's time zone becomes
     * the LocalTimeZone of the user's employee row, and the place and zone those of the user's
     * PFTenantUser row, synced to every device.
     */
    private Object updateLocation(Call call) throws JSONException {
        JSONObject body = call.json();
        CompanyStore store = store(call);
        JSONObject employee = store.employeeOfUser(call.session.userId);
        if (employee == null) {
            throw ApiError.missing("EMPLOYEE", call.session.userId);
        }
        String zone = body.optString("IANATimeZoneId");
        String now = CompanyStore.now();
        store.commit(body.optString("DeviceId", call.deviceId()), null,
                CompanyStore.update("EDEmployee", "EmployeeId", employee.optString("EmployeeId"), obj("LocalTimeZone", zone, "ModifiedBy", call.session.userId, "ModifiedDate", now)),
                CompanyStore.update("PFTenantUser", "UserId", call.session.userId, obj("IANATimeZoneId", zone, "Latitude", body.optString("Latitude", null),
                        "Longitude", body.optString("Longitude", null), "ModifiedBy", call.session.userId, "ModifiedDate", now)));
        return obj("Success", true);
    }

    /** {UserId, Region, RegionLanguage, ...}: stored on the user. */
    private Object updateLocale(Call call) throws JSONException {
        JSONObject body = call.json();
        User user = user(call.session.userId);
        user.region = body.optString("Region");
        user.language = body.optString("RegionLanguage");
        return obj("Success", true, "Region", user.region, "RegionLanguage", user.language);
    }

    /**
     * The downtime of a deployment: for a client in downtime test mode the downtime its calls
     * are in, active (DownState 2) from now for an hour; else the record of users.json, or {} when
     * none is planned.
     */
    private Object downTime(Call call) throws JSONException {
        if ("on".equalsIgnoreCase(call.header(BackendServer.DOWNTIME_TEST_HEADER))) {
            long now = System.currentTimeMillis();
            return obj("DownTimeInfoId", UUID.nameUUIDFromBytes(call.segment(1).getBytes(StandardCharsets.UTF_8)).toString(),
                    "DeploymentName", call.segment(1), "Reason", BackendServer.DOWNTIME_TEST_REASON, "FromTime", CompanyStore.date(new Date(now)),
                    "ToTime", CompanyStore.date(new Date(now + 3600000)), "DownState", 2);
        }
        JSONArray downTimes = settings.optJSONArray("DownTimes");
        for (int i = 0; downTimes != null && i < downTimes.length(); i++) {
            if (downTimes.getJSONObject(i).optString("DeploymentName").equalsIgnoreCase(call.segment(1))) {
                return downTimes.getJSONObject(i);
            }
        }
        return new JSONObject();
    }

    // ---------------------------------------------------------------- invitations and mail

    /** Records an invitation to a company and mails its token; returns the token id. */
    String invite(String tenantId, String email) {
        for (Map.Entry<String, SetupToken> token : setupTokens.entrySet()) {
            if (token.getValue().kind.equals("invite") && token.getValue().email.equalsIgnoreCase(email) && key(token.getValue().tenantId).equals(key(tenantId))) {
                mail(email, "Invitation reminder", "Join with token " + token.getKey());
                return token.getKey();
            }
        }
        String tokenId = UUID.randomUUID().toString();
        setupTokens.put(tokenId, new SetupToken("invite", email, tenantId));
        mail(email, "You are invited to " + company(tenantId).name, "Join with token " + tokenId);
        return tokenId;
    }

    /** Withdraws the invitations of an e-mail to a company. */
    void cancelInvite(String tenantId, String email) {
        setupTokens.values().removeIf(token -> token.kind.equals("invite") && token.email.equalsIgnoreCase(email) && key(token.tenantId).equals(key(tenantId)));
    }

    /** Removes a user from a company (the employee row goes by the caller's ops). */
    void removeEmployee(String tenantId, String employeeId) {
        company(tenantId).employeeOfUser.values().removeIf(id -> key(id).equals(key(employeeId)));
    }

    /**
     * Keeps an uploaded file of the call's company under a new document id; its server name is
     * the id with the original extension.
     */
    JSONObject storeFile(Call call, byte[] data, String fileName, String mediaType) {
        String documentId = UUID.randomUUID().toString();
        int dot = fileName.lastIndexOf('.');
        JSONObject info = obj("DocumentId", documentId, "DocumentFileName", documentId + (dot < 0 ? "" : fileName.substring(dot)),
                "FileName", fileName, "MediaType", mediaType, "FileSizeInKB", String.valueOf((data.length + 1023) / 1024), "TenantId", call.session.tenantId);
        files.put(key(documentId), info);
        fileData.put(key(documentId), data);
        return info;
    }

    /**
     * A stored file by document id or server file name (the first of those given that names
     * one), as a download; with a session, only one of the session's company.
     */
    Binary file(Call call, String... idsOrNames) {
        for (String idOrName : idsOrNames) {
            for (JSONObject info : files.values()) {
                if (!idOrName.isEmpty() && (info.optString("DocumentId").equalsIgnoreCase(idOrName) || info.optString("DocumentFileName").equalsIgnoreCase(idOrName))
                        && (call.session == null || key(info.optString("TenantId")).equals(key(call.session.tenantId)))) {
                    Binary binary = new Binary(fileData.get(key(info.optString("DocumentId"))), "application/octet-stream");
                    binary.headers.put("Content-Disposition", "attachment; filename=\"" + info.optString("DocumentFileName") + "\"");
                    binary.headers.put("DocFileName", info.optString("DocumentFileName"));
                    return binary;
                }
            }
        }
        throw ApiError.validation("INVALID_FIELD_VALUE", "DocumentNotFound", "No document " + String.join(", ", idsOrNames));
    }

    void mail(String to, String subject, String body) {
        outbox.add(obj("To", to, "Subject", subject, "Body", body, "Date", CompanyStore.now()));
    }
}
