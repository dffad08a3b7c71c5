/*
 * Checks both directions of sync against a device database loaded from ewAppsData.sql. The @Before
 * step gives the device one department of its own and puts OWN and SERVER into SyncTriggerData and
 * the shared EwpSession. Both tests therefore start with that insert waiting to be sent. The first
 * test applies a parsed server request with processRemoteRequest, then builds the device's
 * outgoing request and acknowledges it. The second generates two requests and checks the last sent
 * row id after replies tagged with each request's RequestId.
 */
package com.pelnevio.platform.dbsync;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.db.DatabaseOps;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.db.TestDatabase;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The server's changes go into the tenant database made from the schema under the server's device
 * id, and only the device's own changes are sent back, one op per change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyncServiceTest {

    /**
     * The device's own id: written into the IdData row and the session here, and expected to be
     * still in that row after the server's batch is applied.
     */
    private static final String OWN = "0f0e7a52-4c1b-4a0e-9d7e-111111111111";
    /**
     * Used as MyDeviceId of the incoming request and as the session's server device id; the log
     * rows of applied ops, getLastSyncId and lastSendSyncId are all expected under this id.
     */
    private static final String SERVER = "BF805A72-F329-495D-A480-95D572C75160";

    /**
     * DatabaseUtils.stringForQuery returns the first column of the first row and throws when no
     * row comes back, so every query passed here must yield a row.
     */
    private static String text(SQLiteDatabase db, String sql) {
        return DatabaseUtils.stringForQuery(db, sql, null);
    }

    /** The device's database, made from the schema, holds one department of its own. */
    @Before
    public void ownDatabaseWithADepartment() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextHelper.setContext(app);
        // The tests read this department back through DatabaseOps.defaultDatabase(), so the file
        // opened here must be the one that DatabaseOps uses.
        SQLiteDatabase db = TestDatabase.load(SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("ewAppsData.db"), null), "ewAppsData.sql");
        // Done before the department insert; the test later expects that insert among OWN's
        // outgoing ops.
        db.execSQL("UPDATE SyncTriggerData SET DeviceId = ? WHERE PK = 'IdData'", new Object[]{OWN});
        db.execSQL("INSERT INTO EDDepartment (DepartmentId, Name) VALUES ('d0', 'Sales')");
        // Setup writes through its own connection and closes it; the tests then work only through
        // DatabaseOps.defaultDatabase().
        db.close();
        EwpSession.getSharedInstance().setDeviceId(OWN);
        EwpSession.getSharedInstance().setServerDeviceId(SERVER);
    }

    @Test
    public void serverTransactionsAreAppliedAndOwnChangesSent() throws Exception {
        // Two transactions: t1 inserts d1 (Manager given as ~NULL~) and renames d0, with a
        // DeviceId of "other"; t2 updates a row "gone" that is not in the table. SyncRowId 42 is
        // the server's position the device is expected to record.
        SyncRequest request = SyncRequest.parseJson(new JSONObject("{\"MyDeviceId\":\"" + SERVER + "\",\"Status\":\"0\","
                + "\"ToSyncTime\":\"2024-05-01T10:00:00.0000000\",\"SyncRowId\":\"42\",\"MoreData\":\"false\",\"SyncTransactionList\":["
                + "{\"SyncTransactionId\":\"t1\",\"DeviceId\":\"other\",\"SyncOpList\":["
                + "{\"TableName\":\"EDDepartment\",\"PKName\":\"DepartmentId\",\"PKValue\":\"d1\",\"OpType\":\"insert\","
                + "\"ColumnValues\":{\"DepartmentId\":\"d1\",\"Name\":\"Support\",\"Manager\":\"~NULL~\"}},"
                + "{\"TableName\":\"EDDepartment\",\"PKName\":\"DepartmentId\",\"PKValue\":\"d0\",\"OpType\":\"Update\","
                + "\"ColumnValues\":{\"Name\":\"Sales EU\"}}]},"
                + "{\"SyncTransactionId\":\"t2\",\"SyncOpList\":[{\"TableName\":\"EDDepartment\",\"PKName\":\"DepartmentId\","
                + "\"PKValue\":\"gone\",\"OpType\":\"Update\",\"ColumnValues\":{\"Name\":\"x\"}}]}]}"));
        SyncReply reply = new SyncService().processRemoteRequest(request);

        SQLiteDatabase local = DatabaseOps.defaultDatabase().getWritableDatabase();
        assertEquals("Support", text(local, "SELECT Name FROM EDDepartment WHERE DepartmentId = 'd1'"));
        assertEquals("Sales EU", text(local, "SELECT Name FROM EDDepartment WHERE DepartmentId = 'd0'"));
        // The update of the missing row is the single conflict; the rest of both transactions is
        // still applied, as the two asserts above show.
        assertEquals("gone", reply.getConflictList().get(0).getPkValue());
        assertEquals(1, reply.getConflictList().size());
        // group_concat(DISTINCT) yields one id only if every matching log row agrees: the d1
        // insert and each Update, including the d0 rename, must be logged under SERVER, not under
        // t1's "other" or under OWN.
        assertEquals(SERVER, text(local, "SELECT group_concat(DISTINCT DeviceId) FROM SyncItemLog WHERE PKValue = 'd1' OR OpType = 'Update'"));
        assertEquals(OWN, text(local, "SELECT DeviceId FROM SyncTriggerData WHERE PK = 'IdData'"));
        // 42 is the request's SyncRowId, kept as the last row received from SERVER.
        assertEquals(42, new SyncSqlSupport().getLastSyncId(SERVER, true));

        // A local change after the batch; it must go out as an Update of d1 carrying just the
        // changed column.
        local.execSQL("UPDATE EDDepartment SET Description = 'EMEA' WHERE DepartmentId = 'd1'");
        SyncService service = new SyncService();
        SyncRequest sent = service.generateRemoteRequest(OWN, null, new Date(), 0);
        List<SyncOp> ops = sent.getSyncTransactionList().get(0).getSyncOpList();
        // Only two ops: the @Before insert of d0 and the d1 update; the server's ops, logged under
        // SERVER, are not echoed back.
        assertEquals(2, ops.size());
        assertEquals("insert d0 Sales", ops.get(0).getOpType() + " " + ops.get(0).getPkValue() + " " + ops.get(0).getColumnValues().get("Name"));
        assertEquals("Update d1 {Description=EMEA}", ops.get(1).getOpType() + " " + ops.get(1).getPkValue() + " " + ops.get(1).getColumnValues());
        // The request's SyncRowId must equal the highest log row of OWN, the point up to which
        // changes were sent.
        long lastSent = Long.parseLong(text(local, "SELECT max(SyncRowId) FROM SyncItemLog WHERE DeviceId = '" + OWN + "'"));
        assertEquals(lastSent, sent.getSyncRowId());

        // A successful reply with no RequestId and no conflicts is expected to record that point
        // as sent.
        service.processRemoteReply(SyncReply.parseJson(new JSONObject("{\"Status\":\"0\",\"ConflictList\":[]}")));
        assertEquals(lastSent, service.getDataProvider().lastSendSyncId(SERVER));
    }

    @Test
    public void aLateReplyToAnEarlierRequestLeavesTheNewerChangesUnsent() throws Exception {
        SyncService service = new SyncService();
        // Holds only the @Before insert of d0.
        SyncRequest first = service.generateRemoteRequest(OWN, null, new Date(), 0);
        // Logged after the first request, so only the second request carries it.
        DatabaseOps.defaultDatabase().getWritableDatabase().execSQL("UPDATE EDDepartment SET Name = 'Sales EU' WHERE DepartmentId = 'd0'");
        SyncRequest second = service.generateRemoteRequest(OWN, null, new Date(), 0);

        // The first request's reply arrives after the second request was made; the last sent id
        // stays 0, so the rename logged after the first request is not marked as sent.
        service.processRemoteReply(SyncReply.parseJson(new JSONObject("{\"RequestId\":\"" + first.getRequestId() + "\",\"Status\":\"0\",\"ConflictList\":[]}")));
        assertEquals(0, service.getDataProvider().lastSendSyncId(SERVER));
        service.processRemoteReply(SyncReply.parseJson(new JSONObject("{\"RequestId\":\"" + second.getRequestId() + "\",\"Status\":\"0\",\"ConflictList\":[]}")));
        // Only the reply to the newest request records its SyncRowId.
        assertEquals(second.getSyncRowId(), service.getDataProvider().lastSendSyncId(SERVER));
    }
}
