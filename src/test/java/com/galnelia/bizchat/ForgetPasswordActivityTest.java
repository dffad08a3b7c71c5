/*
 * Drives a password reset from start to finish through the screens. The forgot-password screen
 * requests a link, the token sent to that address is built into a deep link, the splash screen
 * routes it to the set-password screen, and the new password signs the user in.
 */
package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.pelnevio.platform.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A forgotten password is reset through the link the server mails, and the user is signed
 * in with the new one.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest extends AuthSteps {

    @Test
    public void theMailedLinkSetsANewPassword() throws Exception {
        // The tenant id extra holds the string form of Utils.emptyUUID().
        Intent start = new Intent().putExtra("TENANTID", Utils.emptyUUID().toString());
        Activity forgot = AppStart.follow(Robolectric.buildActivity(ForgetPasswordActivity.class, start).setup().get());
        ((EditText) forgot.findViewById(R.id.edEmail)).setText("ben@northwind.example");
        forgot.findViewById(R.id.btnSendLink).performClick();
        // The confirmation text is read only after settle, so it reflects the screen once the
        // request has been handled.
        assertTrue(AppStart.shownText(settle(forgot)).contains("Check your email for a link to reset your password."));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bizchat://account?ctype=3&tid=" + mailedToken("ben@northwind.example")));
        Activity reset = settle(Robolectric.buildActivity(SplashScreenActivity.class, link).setup().get());
        // Reaching InvitedSetpasswdActivity shows the splash screen routed this link to password
        // entry.
        assertEquals(InvitedSetpasswdActivity.class, reset.getClass());
        ((EditText) reset.findViewById(R.id.edPasswd)).setText("Harbor#2024");
        ((EditText) reset.findViewById(R.id.edConfirmPasswde)).setText("Harbor#2024");
        reset.findViewById(R.id.btnLogin).performClick();

        // Landing on HomeActivity is the sign-in with the new password.
        assertEquals(HomeActivity.class, settle(reset).getClass());
    }
}
