/*
 * Drives the login screen under Robolectric through the sign-in steps inherited from AuthSteps and
 * checks where each attempt lands: the screen shown next, the session's tenant and the company
 * rows written to the default database. Separate tests cover password sign-in, the downtime switch
 * typed into the email field, the Facebook and Google buttons, the picker for a user of two
 * companies and the logo's long press. Where one screen takes a second action, the shadow system
 * clock is first moved on by two seconds.
 */
package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.db.DatabaseOps;
import com.pelnevio.platform.helper.EwpSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * Signing in on the login screen with a password, the social buttons, and the
 * company picker of a user of two companies.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AuthSteps {

    /**
     * Reads the tenant name from the default database. stringForQuery returns the first row's
     * value, and with no row it throws SQLiteDoneException, so a sign-in that stored no tenant
     * fails here instead of yielding null.
     */
    private static String companyName() {
        return DatabaseUtils.stringForQuery(DatabaseOps.defaultDatabase().getReadableDatabase(), "SELECT Name FROM PFTenant", null);
    }

    @Test
    public void theRightPasswordOpensHomeWithTheCompanyDatabase() throws Exception {
        // login comes from AuthSteps and returns the activity on screen once the sign-in has run;
        // here the password is the right one.
        Activity shown = login("ana@northwind.example", "Northwind#1");

        assertEquals(HomeActivity.class, shown.getClass());
        // The tenant id is lower-cased before the comparison, so the case in which the id is
        // stored in the session does not matter; the next two checks show the company database was
        // filled with its tenant and four EDEmployee rows.
        assertEquals("f026bce8-b3ec-47ad-80a1-09f63f78d9ad", EwpSession.getSharedInstance().getStringTenantId().toLowerCase());
        assertEquals("Northwind Traders", companyName());
        assertEquals(4, DatabaseUtils.queryNumEntries(DatabaseOps.defaultDatabase().getReadableDatabase(), "EDEmployee"));
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndStays() throws Exception {
        // The same email with a password that differs by one character.
        Activity shown = login("ana@northwind.example", "Northwind#2");

        assertEquals(LoginActivity.class, shown.getClass());
        // The screen's visible text is also the assertion's message, so a failure prints what the
        // screen really showed.
        assertTrue(AppStart.shownText(shown), AppStart.shownText(shown).contains("The email or password is incorrect."));
    }

    @Test
    public void theDowntimeSwitchIsTypedAsTheEmail() throws Exception {
        // The switch goes in the email field with an empty password; it turns the mode on and
        // shows a toast instead of signing in.
        Activity login = AppStart.signIn(loginScreen(), "downtimetestmode:on", "");

        assertTrue(EwpSession.getSharedInstance().isDowntimeTestMode());
        assertEquals("Your Downtime test mode is Active", ShadowToast.getTextOfLatestToast());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // The off command is typed in mixed capitals and still switches the mode off, so the
        // keyword is matched regardless of case.
        AppStart.signIn(login, "DowntimeTestMode:OFF", "");
        assertTrue(!EwpSession.getSharedInstance().isDowntimeTestMode());
    }

    @Test
    public void inDowntimeTestModeSignInLeadsToTheDowntimeDetails() throws Exception {
        Activity login = AppStart.signIn(loginScreen(), "downtimetestmode:on", "");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // With the mode on, a sign-in with the right password shows a dialog; its positive button
        // starts ShowDowntimeInfoActivity, which is then built from the intent the login screen
        // started.
        settle(AppStart.signIn(login, "ana@northwind.example", "Northwind#1"));
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        Activity details = settle(Robolectric.buildActivity(ShowDowntimeInfoActivity.class, shadowOf(login).getNextStartedActivity()).setup().get());
        assertTrue(details.findViewById(R.id.infoLayout).isShown());

        // Turns the mode off on a fresh login screen, after which the same credentials reach Home
        // again.
        AppStart.signIn(loginScreen(), "downtimetestmode:off", "");
        assertEquals(HomeActivity.class, login("ana@northwind.example", "Northwind#1").getClass());
    }

    @Test
    public void theSocialButtonsHandOverToFacebookAndGoogle() throws Exception {
        Activity login = loginScreen();
        ShadowActivity screen = shadowOf(login);

        login.findViewById(R.id.ivFlogin).performClick();
        // The Facebook button starts Facebook's own activity for a result.
        assertEquals("com.facebook.FacebookActivity", screen.getNextStartedActivityForResult().intent.getComponent().getClassName());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        login.findViewById(R.id.ivGlogin).performClick();
        ShadowActivity.IntentForResult picker = screen.getNextStartedActivityForResult();
        // The Google button starts the Play services account chooser for a result with request
        // code 1000.
        assertEquals(1000, picker.requestCode);
        assertEquals("com.google.android.gms.common.account.CHOOSE_ACCOUNT", picker.intent.getAction());
    }

    @Test
    public void aFacebookSignInThatFailsLeavesTheFormUsable() throws Exception {
        Activity login = loginScreen();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        login.findViewById(R.id.ivFlogin).performClick();
        // Facebook's screen comes back without a login
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());

        // Runs the work that the result posted to the main looper before the loading view is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.findViewById(R.id.loading).isShown());
    }

    @Test
    public void aUserOfTwoCompaniesPicksOne() throws Exception {
        Activity login = loginScreen();
        // This user belongs to two companies, so the sign-in shows the tenant picker instead of
        // Home.
        Activity picker = settle(AppStart.signIn(login, "dev@patel.example", "Patel#44"));
        ListView companies = (ListView) picker.findViewById(R.id.lvTenants);
        assertEquals(2, companies.getCount());

        // Picks the second row (position 1, id 1).
        companies.performItemClick(companies.getChildAt(1), 1, 1);
        // Robolectric does not deliver one activity's result to another by itself, so the picker's
        // result code and intent are passed to the login screen by hand.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertEquals(HomeActivity.class, settle(login).getClass());
        // The company database now belongs to the second company that was picked.
        assertEquals("Blue Harbor Studio", companyName());
    }

    @Test
    public void aLongPressOnTheLogoCopiesTheDatabaseIntoTheAppsOwnStorage() throws Exception {
        // Signs in first so that there is a database to copy.
        login("ana@northwind.example", "Northwind#1");
        Activity login = loginScreen();
        login.findViewById(R.id.bizchat_logo).performLongClick();

        // The copy goes to the app's cache directory from Utils, not to a BizChat folder on
        // external storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "BizChat/ewAppsData.db").exists());
        assertTrue(new File(Utils.getConnectCacheDir(), "ewAppsData.db").exists());
    }
}
