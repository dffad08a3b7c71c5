package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The backend stand-in's jobs the client relies on, called over HTTP as the client calls them. A
 * plain Application: the server needs none of the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackendServerTest {

    private final Map<String, String> base = new HashMap<>();

    private static final class Reply {
        int status;
        byte[] body;
        String compressedSize;

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private static Reply http(String method, String url, String token, String deviceId, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            conn.setRequestProperty("EwpAccessToken", token);
        }
        if (deviceId != null) {
            conn.setRequestProperty("RequesterDeviceId", deviceId);
        }
        if (body != null) {
            conn.setDoOutput(true);
            conn.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        Reply reply = new Reply();
        reply.status = conn.getResponseCode();
        InputStream in = reply.status == 200 ? conn.getInputStream() : conn.getErrorStream();
        reply.body = in == null ? new byte[0] : BackendServer.readAll(in);
        reply.compressedSize = conn.getHeaderField("CompressReplySizeInBytes");
        return reply;
    }

    private static byte[] gunzip(byte[] data) throws Exception {
        return BackendServer.readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
    }

    @Before
    public void route() throws Exception {
        BackendServer.start();
        Reply routing = http("PUT", System.getProperty(BackendServer.ROUTING_PROPERTY), null, null,
                "{\"DeploymentName\":\"GA164\",\"DeploymentVersion\":\"\",\"ServiceName\":\"All\"}");
        JSONArray urls = new JSONArray(routing.text());
        for (int i = 0; i < urls.length(); i++) {
            base.put(urls.getJSONObject(i).getString("Key"), urls.getJSONObject(i).getString("Value"));
        }
    }

    @After
    public void stop() {
        BackendServer.stop();
    }

    private Reply login(String email, String password, String deviceId) throws Exception {
        return http("PUT", base.get("Authentication") + "tenantusers/authenticateuser", null, deviceId,
                new JSONObject().put("LoginEmail", email).put("Password", password).put("AuthenticationType", 1).toString());
    }

    /** Logs in, registers the device and returns {token, tenant database file}. */
    private Object[] loginAndDownload(String email, String password, String deviceId) throws Exception {
        String token = new JSONObject(login(email, password, deviceId).text()).getString("LoginToken");
        http("PUT", base.get("Authentication") + "tenantusers/registerdevice", token, deviceId, "{}");
        Reply download = http("GET", base.get("Authentication") + "tenantusers/initdatafortenant", token, deviceId, null);
        assertEquals(200, download.status);
        File file = File.createTempFile("tenant", ".db");
        Files.write(file.toPath(), gunzip(download.body));
        return new Object[]{token, file};
    }

    @Test
    public void loginAnswersTokenAndTenantsAndAWrongPasswordTheClientsError() throws Exception {
        Reply ok = login("ana@northwind.example", "Northwind#1", null);
        JSONObject reply = new JSONObject(ok.text());
        JSONObject tenant = reply.getJSONArray("TenantList").getJSONObject(0);
        assertEquals("Northwind Traders", tenant.getString("Name"));
        assertEquals(reply.getString("LoginToken"), tenant.getString("LoginToken"));

        Reply wrong = login("ana@northwind.example", "northwind#1", null);
        assertEquals(500, wrong.status);
        JSONObject error = new JSONObject(wrong.text());
        assertEquals("AUTHENTICATION_ERROR", error.getString("ErrorType"));
        assertEquals("INVALID_PASSWORD", error.getJSONArray("EwpErrorDataList").getJSONObject(0).getString("ErrorType"));
    }

    @Test
    public void tenantDatabaseIsTheGzipOfASqliteDatabaseOfTheUsersCompany() throws Exception {
        File file = (File) loginAndDownload("ben@northwind.example", "Harbor#22", "device-ben")[1];
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor tenant = db.rawQuery("SELECT TenantId, Name FROM PFTenant", null);
             Cursor employees = db.rawQuery("SELECT FullName FROM EDEmployee ORDER BY FullName", null);
             Cursor groups = db.rawQuery("SELECT (SELECT count(*) FROM EDDepartment), (SELECT count(*) FROM EDLocation), (SELECT count(*) FROM EDTeamMember),"
                     + " (SELECT count(*) FROM SyncItemLog), (SELECT DeviceId FROM SyncTriggerData WHERE PK = 'IdData')", null)) {
            assertTrue(tenant.moveToFirst());
            assertEquals("Northwind Traders", tenant.getString(1));
            assertEquals(4, employees.getCount());
            employees.moveToFirst();
            assertEquals("Ana Silva", employees.getString(0));
            groups.moveToFirst();
            assertEquals("2 2 3 0 device-ben", groups.getInt(0) + " " + groups.getInt(1) + " " + groups.getInt(2) + " " + groups.getInt(3) + " " + groups.getString(4));
            // The all-employee room that login looks up right after installing the database.
            try (Cursor room = db.rawQuery("SELECT ctm.ChatThreadId FROM ChatRoomMember AS crm LEFT JOIN ChatThreadMember AS ctm ON ctm.ReceiverId = crm.ChatRoomId"
                    + " WHERE MemberId = ?", new String[]{tenant.getString(0)})) {
                assertTrue(room.moveToFirst() && room.getString(0) != null);
            }
        } finally {
            db.close();
        }
    }

    @Test
    public void aGroupsDefaultRoomIsMadeForTheEntityTypeTheClientSends() throws Exception {
        String ana = (String) loginAndDownload("ana@northwind.example", "Northwind#1", "device-ana")[0];
        // GroupInfoFragment sends EDEntityType.EMPLOYEE_GROUP (1004); the room's member is the team.
        Reply room = http("POST", base.get("Chat") + "rooms/defaultentity/6b985210-6d74-4a40-accf-c447b2b6c14f/1004/r1/device-ana", ana, "device-ana", "");
        JSONObject reply = new JSONObject(room.text());
        assertEquals("Launch crew", reply.getString("Name"));
        assertEquals(3, reply.getJSONArray("RoomMembers").getJSONObject(0).getInt("MemberType"));
        assertEquals(reply.getString("ChatThreadId"), new JSONObject(http("POST", base.get("Chat") + "rooms/defaultentity/6b985210-6d74-4a40-accf-c447b2b6c14f/1004/r2/device-ana",
                ana, "device-ana", "").text()).getString("ChatThreadId"));
    }

    @Test
    public void syncHandsAClientsChangeToTheOtherDevicesOnce() throws Exception {
        String ana = (String) loginAndDownload("ana@northwind.example", "Northwind#1", "device-ana")[0];
        String ben = (String) loginAndDownload("ben@northwind.example", "Harbor#22", "device-ben")[0];
        JSONObject op = new JSONObject().put("TableName", "EDEmployee").put("PKName", "EmployeeId")
                .put("PKValue", "6e859def-a5ee-4d86-8ffc-cc9d1e8e6f28").put("OpType", "Update")
                .put("ColumnValues", new JSONObject().put("JobTitle", "Staff Engineer").put("Email", "ben@northwind.example"));
        JSONObject request = new JSONObject().put("RequestId", "r1").put("MyDeviceId", "device-ben")
                .put("SyncTransactionList", new JSONArray().put(new JSONObject().put("SyncTransactionId", "t1").put("SyncOpList", new JSONArray().put(op))));
        Reply posted = http("POST", base.get("Sync") + "ed/clientdata/json", ben, "device-ben", request.toString());
        assertEquals(0, new JSONObject(posted.text()).getJSONArray("ConflictList").length());

        Reply chunk = http("GET", base.get("Sync") + "ed/serverdata/bytearray", ana, "device-ana", null);
        assertEquals(String.valueOf(chunk.body.length), chunk.compressedSize);
        JSONObject data = new JSONObject(new String(gunzip(chunk.body), StandardCharsets.UTF_8));
        assertEquals("false", data.getString("MoreData"));
        JSONObject received = data.getJSONArray("SyncTransactionList").getJSONObject(0).getJSONArray("SyncOpList").getJSONObject(0);
        assertEquals("Staff Engineer", received.getJSONObject("ColumnValues").getString("JobTitle"));
        // The client writes every column an op names, so only the schema's reach it.
        assertFalse(received.getJSONObject("ColumnValues").has("Email"));

        http("POST", base.get("Sync") + "ed/resolveclientconflicts/json", ana, "device-ana", "{}");
        JSONObject again = new JSONObject(new String(gunzip(http("GET", base.get("Sync") + "ed/serverdata/bytearray", ana, "device-ana", null).body), StandardCharsets.UTF_8));
        assertEquals(0, again.getJSONArray("SyncTransactionList").length());
        JSONObject own = new JSONObject(new String(gunzip(http("GET", base.get("Sync") + "ed/serverdata/bytearray", ben, "device-ben", null).body), StandardCharsets.UTF_8));
        assertEquals(0, own.getJSONArray("SyncTransactionList").length());
    }
}
