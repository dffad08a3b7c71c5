/*
 * Tests of push notifications on a signed-in device, driven through the sign-in helpers of
 * AuthSteps. One test checks that signing in leaves a push token and a "true" registration status
 * in the session. Another polls the application log until the registration's success line appears
 * and checks what was logged with it. A third builds a push bundle as the server would send it and
 * hands it to the messaging service. It then checks the stored row and the shown notification, and
 * replays the notification's tap intent through the splash screen.
 */
package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Bundle;

import com.galnelia.bizchat.pushnotification.AppFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelnevio.platform.db.DatabaseOps;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

/**
 * Pushes: signing in registers the device, and a push as the server sends it to a signed-in
 * device is recorded, shown as a notification, and tapping the notification opens what its deep
 * link names.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest extends AuthSteps {

    /**
     * Entity id put into the push's deep link; the profile it opens must show Ben Carter.
     */
    private static final String BEN = "6e859def-a5ee-4d86-8ffc-cc9d1e8e6f28";

    @Test
    public void signingInRegistersTheDeviceForPushes() throws Exception {
        login("ben@northwind.example", "Harbor#22");

        assertFalse(pushToken().isEmpty());
        // The session's status flag is the string "true", not a boolean.
        assertEquals("true", EwpSession.getSharedInstance().getAzureResponseStatus());
    }

    @Test
    public void thePushRegistrationIsLoggedWithTheServersReply() throws Exception {
        // Deleting the log first keeps a success line from an earlier run from satisfying the wait
        // below.
        new LoggerFile().deleteFile("ApplicationLog.log");
        login("ben@northwind.example", "Harbor#22");
        pushToken();
        String id = EwpSession.getSharedInstance().getInstallationIdForGCM();

        File log = new File(LoggerFile.getLogDirectoryPath(), "ApplicationLog.log");
        String text = "";
        // Waits up to about ten seconds, 100 tries of 100 ms, rereading the whole file each time;
        // a log not yet created reads as empty text.
        for (int i = 0; i < 100 && !text.contains("registerAzureNHRegistration: Success"); i++) {
            Thread.sleep(100);
            text = log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
        }
        // The installation id must appear as a quoted JSON field of the logged request.
        assertTrue(text.contains("\"InstallationId\": \"" + id + "\""));
        // "nameValuePairs" is the name of the map field inside Android's JSONObject, so it would
        // show up if the object were logged field by field instead of as JSON text.
        assertFalse(text.contains("nameValuePairs"));
    }

    @Test
    public void aProfilePushIsShownAndOpensTheProfile() throws Exception {
        Activity home = login("ana@northwind.example", "Northwind#1");
        Bundle push = new Bundle();
        push.putString("title", "Profile updated");
        push.putString("body", "Ben Carter updated his profile");
        push.putString("AppType", "1");
        push.putString("SyncRowId", "5");
        // CData carries the deep link: action employee/profile with entity, tenant and a fresh
        // notification id as key/value parameters.
        push.putString("CData", "{\"desktop_url\":\"https://www.workspace.example/People/\",\"action\":[\"employee\",\"profile\"],\"parameters\":["
                + "{\"Key\":\"entityid\",\"Value\":\"" + BEN + "\"},{\"Key\":\"tenantid\",\"Value\":\"" + EwpSession.getSharedInstance().getStringTenantId()
                + "\"},{\"Key\":\"notificationid\",\"Value\":\"" + UUID.randomUUID() + "\"}]}");
        // setupService creates the service, and the bundle reaches it as the RemoteMessage the
        // messaging library would deliver.
        Robolectric.setupService(AppFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));

        // Exactly one receiver row is recorded for the single push.
        assertEquals(1, DatabaseUtils.queryNumEntries(DatabaseOps.defaultDatabase().getReadableDatabase(), "PushNotificationReceiverDetail"));
        List<Notification> shown = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals("Profile updated", shown.get(0).extras.getString(Notification.EXTRA_TITLE));

        // Starting the splash screen with the intent saved in the notification's contentIntent
        // stands in for tapping it; follow then walks to the screen it leads to.
        Activity opened = AppStart.follow(Robolectric.buildActivity(SplashScreenActivity.class,
                shadowOf(shown.get(0).contentIntent).getSavedIntent()).setup().get());
        assertEquals(ProfileActivity.class, opened.getClass());
        assertTrue(AppStart.shownText(opened).contains("Ben Carter"));
    }
}
