/*
 * Checks a full sync round trip for a signed-in user. The test changes one job title in the local
 * table. It then posts another device's change to the server's client-data endpoint under a second
 * user's token, and taps sync now. Afterwards the other device's title must be in the local table
 * and the analytics table must be empty. The second user's server data must also carry the local
 * change.
 */
package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.pelnevio.platform.db.DatabaseOps;
import com.pelnevio.platform.db.DatabaseOpsAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sync now (SyncActivity → SyncHelperNew) against the backend stand-in: a change made on the
 * device reaches the server, a change another device sent arrives, and the analytics events
 * recorded so far are uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncRoundTripTest extends AuthSteps {

    /**
     * Employee ids of the two users; they key the EDEmployee rows and are searched for in the
     * server's reply.
     */
    private static final String ANA = "7a2b9216-f8ab-46e6-8174-39a016ee6755";
    private static final String BEN = "6e859def-a5ee-4d86-8ffc-cc9d1e8e6f28";

    @Test
    public void syncNowSendsALocalChangeAndBringsInAnotherDevicesChange() throws Exception {
        login("ana@northwind.example", "Northwind#1");
        SQLiteDatabase db = DatabaseOps.defaultDatabase().getWritableDatabase();
        db.execSQL("UPDATE EDEmployee SET JobTitle = ? WHERE EmployeeId = ?", new Object[]{"Head of Sales", ANA});

        String sync = root() + "sync/", ben = benToken(root() + "auth/");
        // One transaction with a single Update op naming the table, key column, key value and
        // changed columns, sent from a device id other than this one.
        call("POST", sync + "ed/clientdata/json", ben, "{\"MyDeviceId\":\"device-ben\",\"SyncTransactionList\":[{\"SyncTransactionId\":\"t1\","
                + "\"SyncOpList\":[{\"TableName\":\"EDEmployee\",\"PKName\":\"EmployeeId\",\"PKValue\":\"" + BEN + "\",\"OpType\":\"Update\","
                + "\"ColumnValues\":{\"JobTitle\":\"Staff Engineer\"}}]}]}");

        // the home screen's view of today is an analytics event, sent when a sync starts
        SQLiteDatabase analytics = DatabaseOpsAnalytics.defaultDatabase().getReadableDatabase();
        // Guards the zero count checked later: with no queued events, an empty table after sync
        // would prove nothing.
        assertTrue(DatabaseUtils.queryNumEntries(analytics, "Analytics") > 0);
        SyncActivity screen = Robolectric.buildActivity(SyncActivity.class).setup().get();
        screen.findViewById(R.id.rlSyncNow).performClick();
        // The activity returned by follow is not used; the assertions below read the sync screen
        // and the database.
        AppStart.follow(screen);

        assertTrue(AppStart.shownText(screen).contains(screen.getString(R.string.others_sync_done)));
        assertEquals("Staff Engineer", DatabaseUtils.stringForQuery(db, "SELECT JobTitle FROM EDEmployee WHERE EmployeeId = ?", new String[]{BEN}));
        assertEquals(0, DatabaseUtils.queryNumEntries(analytics, "Analytics"));
        String atBen = call("GET", sync + "ed/serverdata/bytearray", ben, null);
        // atBen doubles as the failure message, so a failed check prints what the server returned.
        assertTrue(atBen, atBen.contains(ANA) && atBen.contains("Head of Sales"));
    }
}
