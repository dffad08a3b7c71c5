/*
 * Logs out through the More tab and its confirmation dialog, then checks that the logout screen
 * follows, that the session reports no signed-in user and that the company database file is gone.
 * The second test also starts a new process with newProcess from AuthSteps and launches the splash
 * screen with the launcher intent, which must lead to the login screen.
 */
package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelnevio.platform.helper.EwpSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Logging out from the More tab clears the session and the company database, and the
 * next start leads to sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutActivityTest extends AuthSteps {

    @Test
    public void logOutClearsTheSessionAndLeadsToSignIn() throws Exception {
        Activity home = login("ana@northwind.example", "Northwind#1");
        AppStart.moreTab(home);
        home.findViewById(R.id.tvLogOut).performClick();
        tapDialog(DialogInterface.BUTTON_POSITIVE);

        // AppStart.follow gives the activity that Home started after the dialog's positive button.
        Activity logout = AppStart.follow(home);
        assertEquals(LogoutActivity.class, logout.getClass());
        assertFalse(EwpSession.getSharedInstance().isUserLoggedIn());
        assertFalse(logout.getDatabasePath("ewAppsData.db").exists());
        // The logout screen's login button leads back to sign-in.
        logout.findViewById(R.id.btnLogin).performClick();
        assertEquals(LoginActivity.class, AppStart.follow(logout).getClass());
    }

    @Test
    public void theStartAfterLoggingOutLeadsToSignIn() throws Exception {
        Activity home = login("ana@northwind.example", "Northwind#1");
        AppStart.moreTab(home);
        home.findViewById(R.id.tvLogOut).performClick();
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        AppStart.follow(home);
        newProcess();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The launcher intent is the one a tap on the app icon sends, so this is a cold start with
        // no session.
        assertEquals(LoginActivity.class, settle(Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get()).getClass());
    }
}
