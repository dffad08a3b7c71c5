/*
 * Drives the change-password screen from My account and checks the result by signing in with the
 * new password. changePassword opens the screen from the account row and fills the current
 * password. It types the new one twice so the confirmation matches, taps the button and settles
 * before returning the screen. Each test expects that screen to be finishing and a later login
 * with the new password to reach the home screen. A just-signed-up account passes an empty current
 * password, and its current-password field must be hidden.
 */
package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Changing the password from My account, or setting the first one after a sign-up; the
 * new one signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest extends AuthSteps {

    private static Activity changePassword(String current, String password) throws Exception {
        Activity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        account.findViewById(R.id.rlChngPasswd).performClick();
        // follow returns the screen the row's click started, so the fields below are looked up on
        // the change screen and not on My account.
        Activity change = AppStart.follow(account);
        ((EditText) change.findViewById(R.id.edOldPassword)).setText(current);
        ((EditText) change.findViewById(R.id.edNewPasswd)).setText(password);
        ((EditText) change.findViewById(R.id.edConfirmPasswd)).setText(password);
        change.findViewById(R.id.btnChangePasswd).performClick();
        settle(change);
        return change;
    }

    @Test
    public void theNewPasswordSignsIn() throws Exception {
        login("ana@northwind.example", "Northwind#1");

        assertTrue(changePassword("Northwind#1", "Northwind#2026").isFinishing());
        assertEquals(HomeActivity.class, login("ana@northwind.example", "Northwind#2026").getClass());
    }

    @Test
    public void aSignedUpUserSetsAFirstPasswordWithoutACurrentOne() throws Exception {
        signUp("Nia", "Okafor", "nia@okafor.example", "Okafor Labs");

        Activity set = changePassword("", "Okafor#2026");
        assertFalse(set.findViewById(R.id.edOldPassword).isShown());
        assertTrue(set.isFinishing());
        assertEquals(HomeActivity.class, login("nia@okafor.example", "Okafor#2026").getClass());
    }
}
