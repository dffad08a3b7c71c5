/*
 * Exercises the developer screens reached from DevelopmentRelatedInfoActivity with a signed-in
 * test database and no reachable server. Each test starts from a menu rebuilt in signIn, opens a
 * screen through AppStart.open with that row's id, and checks either what the screen shows or the
 * intents it starts. Several tests first run a user-forced sync that fails, so that the sync
 * information, the sync history and the application log have an entry to show. Work that the
 * screens hand to other threads is waited for by short loops that sleep and idle the main looper.
 * Each loop is bounded, so a missing result fails the test instead of hanging it.
 */
package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.syncadapter.SyncHelperNew;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.db.TestDatabase;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerFile;
import com.pelnevio.platform.utils.TimeMapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;

/**
 * The developer screens opened from the development info menu, on a device whose sync cannot
 * reach a server (no stand-in runs here, and pool.ntp.org is unreachable).
 */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticScreensTest {

    /**
     * The development info menu, rebuilt before every test; each screen under test is opened from
     * it.
     */
    private Activity menu;

    @Before
    public void signIn() throws Exception {
        // The session is set before the menu is built, so the screen is created for a signed-in
        // user.
        TestDatabase.signIn();
        menu = Robolectric.buildActivity(DevelopmentRelatedInfoActivity.class).setup().get();
    }

    /** A sync asked for by the user, which fails for want of a server and is retried. */
    private static void failedSync() throws Exception {
        // The cellular-data preference is turned on with commit, so it is written synchronously
        // before the sync starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("Connect-UseCellularData", true).commit();
        // The flag is cleared first, so the wait below is skipped if the sync never sets it and
        // stops as soon as the sync clears it.
        SyncHelperNew.isSyncWorking = false;
        SyncHelperNew.getInstance().callForcefullySync();
        // Waits at most 20 × 100 ms, about two seconds, for the sync to finish, then idles the
        // main looper so that posted results are delivered.
        for (int i = 0; i < 20 && SyncHelperNew.isSyncWorking; i++) {
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFailedSyncIsListedInTheSyncInformationUntilCleared() throws Exception {
        failedSync();
        Activity information = AppStart.open(menu, R.id.rlSyncInfo);
        String shown = AppStart.shownText(information);
        // The failed forced sync must be listed under the label "ForceFully Sync" with the status
        // Failed.
        assertTrue(shown, shown.contains("ForceFully Sync") && shown.contains("Failed"));

        // After the update menu item is tapped, the no-data message must be visible in place of
        // the list.
        shadowOf(information).clickMenuItem(R.id.action_update);
        assertTrue(information.findViewById(R.id.tvNoDataMsg).isShown());
    }

    @Test
    public void aSyncHistoryEntryPickedInEditModeIsExported() throws Exception {
        failedSync();
        Activity history = AppStart.open(menu, R.id.rlSyncHistory);
        // Edit and Export sit in the action bar's custom view rather than in the activity layout,
        // so they are looked up there.
        View bar = ((AppCompatActivity) history).getSupportActionBar().getCustomView();
        View export = bar.findViewById(R.id.tvExport);
        // Export stays hidden until edit mode is on and an entry has been picked.
        assertFalse(export.isShown());

        bar.findViewById(R.id.tvEdit).performClick();
        shadowOf((ListView) history.findViewById(R.id.list)).performItemClick(0);
        assertTrue(export.isShown());
        export.performClick();
        // Robolectric only records the intent that Export starts, so SyncDetailActivity is built
        // from it by hand; its text must begin with the "To Server" heading.
        Activity detail = Robolectric.buildActivity(SyncDetailActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) detail.findViewById(R.id.tvDetail)).getText().toString().startsWith("To Server\n"));
    }

    @Test
    public void theNtpDataFallBackToTheDeviceClock() throws Exception {
        Activity ntp = AppStart.open(menu, R.id.rlNTPData);
        ntp.findViewById(R.id.btnResetNTPData).performClick();
        // the NTP request runs on its own thread and fails at once here
        Thread.sleep(300);
        long now = System.currentTimeMillis();
        // With no NTP base time, the accurate UTC time for now must equal the device time within
        // 1000 ms.
        assertEquals(now, TimeMapper.getInstance(ntp).getAccurateUTCTimeFromDeviceTime(new Date(now)).getTime(), 1000);

        ntp.findViewById(R.id.btnLogNTPData).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The log dialog must report no base time and a zero delta, shown as "0 msec".
        assertEquals("false", ((TextView) dialog.findViewById(R.id.tvIsBaseTimeSetValue)).getText().toString());
        assertEquals("0 msec", ((TextView) dialog.findViewById(R.id.tvDeviceTimeDeltaValue)).getText().toString());
    }

    @Test
    public void checkedLogFilesAreEmailedToSupport() throws Exception {
        // A one-line sync.log is written into the logger's directory so that the log screen has a
        // file to list.
        File log = new File(LoggerFile.getLogDirectoryPath(), "sync.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "sync failed".getBytes(StandardCharsets.UTF_8));
        // a mail app on the device
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "org.example.mail.Compose";
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("plain/text");
        // A mail app is registered for ACTION_SEND_MULTIPLE with type plain/text, and the intent
        // inside the chooser must name its Compose activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, mail);

        Activity logs = AppStart.open(menu, R.id.rlLogFiles);
        shadowOf(logs).clickMenuItem(R.id.edit_Item);
        ListView list = (ListView) logs.findViewById(R.id.lvLogFiles);
        // In edit mode the last row is ticked, and the single attached stream must be that file,
        // matched by its last path segment against the adapter item.
        shadowOf(list).performItemClick(list.getCount() - 1);
        shadowOf(logs).clickMenuItem(R.id.action_email);
        Intent chooser = null;
        // Polls for at most 20 × 50 ms for the chooser, because the email intent is started after
        // the tap has returned.
        for (int i = 0; i < 20 && chooser == null; i++) {
            Thread.sleep(50);
            chooser = shadowOf(logs).getNextStartedActivity();
        }
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.example.mail.Compose", email.getComponent().getClassName());
        ArrayList<Uri> files = email.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        assertEquals(list.getAdapter().getItem(list.getCount() - 1), files.get(0).getLastPathSegment());
    }

    @Test
    public void theLocalDatabaseIsSentZipped() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity database = AppStart.open(menu, R.id.rlsendLocalDatabase);
        // The size label must read as a decimal megabyte count, for example "Current Database
        // Size: 1.25 MB".
        assertTrue(((TextView) database.findViewById(R.id.databasesize)).getText().toString().matches("Current Database Size: [0-9.]+ MB"));

        // the Send text the screen puts in the action bar
        ArrayList<View> send = new ArrayList<>();
        database.getWindow().getDecorView().findViewsWithText(send, database.getString(R.string.CommonSend), View.FIND_VIEWS_WITH_TEXT);
        for (View view : send) {
            // Only views whose class is exactly TextView are clicked, so a subclass carrying the
            // same text is left alone.
            if (view.getClass() == TextView.class) {
                view.performClick();
            }
        }
        Intent chooser = null;
        // Allows at most 40 rounds of 50 ms sleep plus a main-looper idle, about two seconds, for
        // the zip to be made and the chooser to start.
        for (int i = 0; i < 40 && chooser == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(database).getNextStartedActivity();
        }
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The attached stream must be sent as application/zip and named after the database file
        // with ".zip" added.
        assertEquals("application/zip", email.getType());
        Uri zip = email.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Utils.DATABASE_NAME + ".zip", zip.getLastPathSegment());
    }

    @Test
    public void aLoggerSwitchTurnedOffStaysOff() throws Exception {
        Activity logger = AppStart.open(menu, R.id.rlApplicationLogger);
        // each row's switch carries its flag name
        CompoundButton sync = (CompoundButton) logger.findViewById(R.id.contain).findViewWithTag("Sync-Debug");
        // The sync switch must start on.
        assertTrue(sync.isChecked());
        sync.performClick();

        // Tapping the switch must clear the session's sync logging flag, and a newly opened logger
        // screen must show the switch off.
        assertFalse(EwpSession.isSyncValue());
        Activity again = AppStart.open(menu, R.id.rlApplicationLogger);
        assertFalse(((CompoundButton) again.findViewById(R.id.contain).findViewWithTag("Sync-Debug")).isChecked());
    }

    @Test
    public void onlyTheModuleSwitchedOffInTheLoggerIsLeftOutOfTheLogFile() throws Exception {
        Activity logger = AppStart.open(menu, R.id.rlApplicationLogger);
        ((CompoundButton) logger.findViewById(R.id.contain).findViewWithTag("Sync-Debug")).setChecked(false);
        // start from no log file, as deleting it on the log screen does
        new LoggerFile().deleteFile("ApplicationLog.log");

        // With the sync switch off, a failed sync and an NTP reset each still write log lines of
        // their own modules.
        failedSync();
        // NTP has no switch of its own
        AppStart.open(menu, R.id.rlNTPData).findViewById(R.id.btnResetNTPData).performClick();
        // printLog writes each line on a thread of its own
        File file = new File(LoggerFile.getLogDirectoryPath(), "ApplicationLog.log");
        String log = "";
        // Reads the log file at most 40 times at 50 ms intervals until both the Analytics line and
        // the NTPTime line appear; a missing file counts as empty.
        for (int i = 0; i < 40 && !(log.contains("[Analytics]: Start Syncing") && log.contains("[NTPTime]: Call to NTP Server")); i++) {
            Thread.sleep(50);
            log = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        }
        assertTrue(log, log.contains("[Analytics]: Start Syncing") && log.contains("[NTPTime]: Call to NTP Server"));
        // No line tagged [SYNC] may appear, since that module's switch is off.
        assertFalse(log, log.contains("[SYNC]: "));
    }

    @Test
    public void theLastPushRegistrationShowsTheStoredInstallation() throws Exception {
        // what a registration with the notification hub stores
        EwpSession.getSharedInstance().setInstallationIdForGCM("inst-42");
        // With the installation id, the channel and the response status stored, the screen must
        // show both ids together with the signed-in user's id.
        EwpSession.getSharedInstance().setGCMRegistrationID("channel-7");
        EwpSession.getSharedInstance().setAzureResponseStatus("true");

        String shown = AppStart.shownText(AppStart.open(menu, R.id.rlLastPushRegistrationDetail));
        assertTrue(shown, shown.contains("inst-42") && shown.contains("channel-7") && shown.contains(EwpSession.getSharedInstance().getStringUserId()));
    }
}
