/*
 * Covers setting a first password from a mailed link, for an invited user and for the user who
 * signed a company up. Each test creates the mailed token through the app or the sign-up flow,
 * wipes the local app data and calls newProcess, then opens a deep link carrying that token
 * through SplashScreenActivity. After the password is set, an invitee lands on profile setup with
 * the invited first name, and a signed-up user lands on Home and can log in again with the new
 * password.
 */
package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.galnelia.bizchat.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An invited user, or the user who signed the company up, opens the mailed link, sets a
 * password and is signed in to the company.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitedSetpasswdActivityTest extends AuthSteps {

    @Test
    public void anInviteeSetsAPasswordAndJoins() throws Exception {
        // The invite is sent by a signed-in user; the login result is not used because
        // AddEmployees is built directly below.
        login("ana@northwind.example", "Northwind#1");
        Activity invite = AppStart.follow(Robolectric.buildActivity(AddEmployees.class).setup().get());
        ((EditText) invite.findViewById(R.id.invite_first_name)).setText("Finn");
        ((EditText) invite.findViewById(R.id.invite_last_name)).setText("Moreau");
        EditText email = (EditText) invite.findViewById(R.id.invite_email);
        email.setText("finn@northwind.example");
        // The email field is given focus before the done action, leaving the screen as it is right
        // after that field was typed.
        shadowOf(invite).setCurrentFocus(email);
        shadowOf(invite).clickMenuItem(R.id.add_contact_done);
        settle(invite);
        // Finn's own phone: nothing of Ana's is on it.
        Utils.clearApplicationData(invite, true, true);
        // newProcess follows the wipe, so the link is opened by an app with no earlier state.
        newProcess();

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bizchat://account?ctype=1&tid=" + mailedToken("finn@northwind.example")));
        // For this link the splash screen leads to a tour, which is skipped to reach the password
        // form.
        Activity tour = settle(Robolectric.buildActivity(SplashScreenActivity.class, link).setup().get());
        tour.findViewById(R.id.tvSkip).performClick();
        Activity setPassword = AppStart.follow(tour);
        // The email is filled in from the link's token alone, since nothing about the invitee was
        // left on the device.
        assertEquals("finn@northwind.example", ((TextView) setPassword.findViewById(R.id.edEmail)).getText().toString());
        ((EditText) setPassword.findViewById(R.id.edPasswd)).setText("Moreau#2026");
        ((EditText) setPassword.findViewById(R.id.edConfirmPasswde)).setText("Moreau#2026");
        setPassword.findViewById(R.id.btnLogin).performClick();

        Activity profile = settle(setPassword);
        // After setting the password, an invitee is taken to profile setup, whose first name comes
        // from the invite.
        assertEquals(SetUpProfileActivity.class, profile.getClass());
        assertEquals("Finn", ((TextView) profile.findViewById(R.id.profile_first_name)).getText().toString());
    }

    @Test
    public void aSignedUpUserSetsThePasswordFromTheMailedLink() throws Exception {
        // signUp returns the screen reached after registering; only its context is used below, to
        // clear data.
        Activity profile = signUp("Nia", "Okafor", "nia@okafor.example", "Okafor Labs");
        // The welcome mail is opened on another phone.
        Utils.clearApplicationData(profile, true, true);
        newProcess();

        // The token is the one mailed at sign-up to the new address; the link's ctype differs from
        // the invite's.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bizchat://account?ctype=2&tid=" + mailedToken("nia@okafor.example")));
        Activity setPassword = settle(Robolectric.buildActivity(SplashScreenActivity.class, link).setup().get());
        // Unlike the invite link, this one goes straight to the password form with no tour.
        assertEquals(InvitedSetpasswdActivity.class, setPassword.getClass());
        ((EditText) setPassword.findViewById(R.id.edPasswd)).setText("Okafor#2026");
        ((EditText) setPassword.findViewById(R.id.edConfirmPasswde)).setText("Okafor#2026");
        setPassword.findViewById(R.id.btnLogin).performClick();

        assertEquals(HomeActivity.class, settle(setPassword).getClass());
        // A fresh login with the new password reaching Home shows the password was stored, not
        // only used for the first sign-in.
        assertEquals(HomeActivity.class, login("nia@okafor.example", "Okafor#2026").getClass());
    }
}
