/*
 * Calls the sync alarm receiver directly with an empty intent and checks two cases: a signed-in
 * user gets a sync and a next alarm, and a signed-out user gets no sync. The sync is read from the
 * static SyncHelperNew.isSyncWorking flag and the alarm from Robolectric's AlarmManager shadow.
 */
package com.galnelia.bizchat.dbsynctimer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.pelnevio.platform.db.TestDatabase;
import com.galnelia.bizchat.syncadapter.SyncHelperNew;
import com.pelnevio.platform.helper.EwpSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBSyncAlarmManagerBroadcastReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestDatabase.signIn();
        // The flag is static and outlives a test, so it is reset before each one; a true left over
        // from the first test would make noSyncAfterSigningOut fail.
        SyncHelperNew.isSyncWorking = false;
        // commit writes synchronously, so the receiver already sees cellular data allowed and a
        // sync time of 2 when it runs.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("Connect-UseCellularData", true).putInt("Connect-TimeToSync", 2).commit();
    }

    @Test
    public void theAlarmSyncsASignedInUserAndSetsTheNextAlarm() {
        new DBSyncAlarmManagerBroadcastReceiver().onReceive(context, new Intent());

        assertTrue(SyncHelperNew.isSyncWorking);
        // Any alarm pending on the shadow AlarmManager counts; its time is not checked.
        assertNotNull(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }

    @Test
    public void noSyncAfterSigningOut() throws Exception {
        EwpSession.getSharedInstance().clearSession();

        new DBSyncAlarmManagerBroadcastReceiver().onReceive(context, new Intent());

        assertFalse(SyncHelperNew.isSyncWorking);
    }
}
