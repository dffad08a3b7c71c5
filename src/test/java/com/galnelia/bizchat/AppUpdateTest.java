/*
 * Sets the app's version below the server's minimum, launches the splash screen as the launcher
 * would and expects the update offer with the shell_update_message text. Tapping the positive
 * button must queue exactly one download, fetched from the session's server URL followed by the
 * APK file name and saved under that same file name.
 */
package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.helper.EwpSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

/**
 * An app older than the server's minimum version offers the update at start; accepting it hands
 * the APK download to the download manager.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest extends AuthSteps {

    /**
     * HomeActivity.versionUpdatePopUp is static and newProcess does not clear it, so it is reset
     * here for the tests that run after this one.
     */
    @After
    public void forgetTheUpdateOffer() {
        HomeActivity.versionUpdatePopUp = false;
    }

    @Test
    public void anOutdatedAppDownloadsTheUpdate() throws Exception {
        // the stand-in asks for at least 1.0
        Commons.APP_VERSION = "0.9";
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // follow waits until the screen settles, so the version reply has arrived and its dialog
        // is the latest alert; the cast holds only if the splash is still the activity shown.
        SplashScreenActivity splash = (SplashScreenActivity) AppStart.follow(Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.shell_update_message), shadowOf(offer).getMessage().toString());

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posts, so the request is queued before it is counted.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowDownloadManager downloads = shadowOf((DownloadManager) splash.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(EwpSession.getSharedInstance().getServerUrl() + Utils.getAPKFileName(), shadowOf(request).getUri().toString());
        assertEquals(Utils.getAPKFileName(), new File(shadowOf(request).getDestination().getPath()).getName());
    }
}
