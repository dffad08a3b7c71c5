/*
 * Drives a company sign-up from start to finish under Robolectric. signUp from the inherited
 * AuthSteps returns the first screen shown, and the test checks three things: that screen is the
 * profile set-up, the tenant table holds the company name, and the login id shows the e-mail. The
 * profile is then saved from its menu and the dialog confirmed. Following the started screens
 * leads to the done screen, and its invite button leads on to the screen for adding employees.
 */
package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.widget.TextView;

import com.pelnevio.platform.db.DatabaseOps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Signing up a company leads through the profile set-up and the done screen to home and
 * its invite screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SignupCompanyActivityTest extends AuthSteps {

    @Test
    public void aNewCompanyIsSignedUpAndOpened() throws Exception {
        Activity profile = signUp("Nia", "Okafor", "nia@okafor.example", "Okafor Labs");
        assertEquals(SetUpProfileActivity.class, profile.getClass());
        // stringForQuery reads only the first column of the first row, so one PFTenant row named
        // after the company is expected right after sign-up.
        assertEquals("Okafor Labs", DatabaseUtils.stringForQuery(DatabaseOps.defaultDatabase().getReadableDatabase(), "SELECT Name FROM PFTenant", null));
        assertEquals("nia@okafor.example", ((TextView) profile.findViewById(R.id.id_login_id_value)).getText().toString());

        shadowOf(profile).clickMenuItem(R.id.action_update);
        settle(profile);
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        Activity done = AppStart.follow(profile);
        assertEquals(RegDoneActivity.class, done.getClass());
        done.findViewById(R.id.btnInvite).performClick();
        assertEquals(AddEmployees.class, AppStart.follow(done).getClass());
    }
}
