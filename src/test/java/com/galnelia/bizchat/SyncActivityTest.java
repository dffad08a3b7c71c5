/*
 * Exercises the sync settings screen, with a signed-in local database set up before each test. One
 * test opens sync from the account screen and feeds it an interval of 5 from the picker. It checks
 * the stored preference and an alarm about five minutes ahead aimed at the sync broadcast
 * receiver, then feeds 0 and expects no alarm pending. The other test taps sync now and expects
 * the cellular-data message among the shown text.
 */
package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.galnelia.bizchat.dbsynctimer.DBSyncAlarmManagerBroadcastReceiver;
import com.pelnevio.platform.db.TestDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class SyncActivityTest {

    @Before
    public void signIn() throws Exception {
        TestDatabase.signIn();
    }

    /**
     * Shadow of the application's AlarmManager; the assertions read the alarms scheduled through
     * it.
     */
    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void theAccountScreenOpensSyncWhoseIntervalSetsTheSyncAlarm() {
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        account.findViewById(R.id.rlSync).performClick();
        Intent started = shadowOf(account).getNextStartedActivity();
        assertEquals(SyncActivity.class.getName(), started.getComponent().getClassName());

        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class, started).setup().get();
        sync.findViewById(R.id.rlTimeToSync).performClick();
        Intent pick = shadowOf(sync).getNextStartedActivity();
        // receiveResult delivers the picker's answer to SyncActivity's onActivityResult as if the
        // picker had returned, so the picker screen itself is never built.
        shadowOf(sync).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(TimeToSyncActivity.SELECTEDTIME, 5));

        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(sync).getInt("Connect-TimeToSync", 0));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // 5 minutes is 5 × 60 × 1000 = 300000 ms; the remaining time is compared with a 5000 ms
        // margin because the clock moves between scheduling and this read.
        long inMillis = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertEquals(5 * 60 * 1000, inMillis, 5000);
        assertEquals(DBSyncAlarmManagerBroadcastReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        shadowOf(sync).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(TimeToSyncActivity.SELECTEDTIME, 0));
        // peekNextScheduledAlarm, unlike getNextScheduledAlarm above, leaves the list unchanged;
        // null means nothing is pending after the answer of 0.
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void syncNowOverCellularDataAsksForTheSwitch() {
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
        sync.findViewById(R.id.rlSyncNow).performClick();

        // The message is looked up by its string resource, so the check does not depend on the
        // text of one language.
        assertTrue(AppStart.shownText(sync).contains(sync.getString(R.string.others_sync_cellular_off)));
    }
}
