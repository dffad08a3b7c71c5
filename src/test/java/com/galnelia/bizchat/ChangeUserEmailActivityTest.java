/*
 * Changes the sign-in e-mail from the user profile and proves it by signing in with the new
 * address and the unchanged password. The profile's change button is tapped once before and once
 * after the new address is typed. The change is then confirmed with the current password and a
 * positive dialog tap. Settling must land on the login screen, where the new address has to reach
 * home.
 */
package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The login e-mail is changed from the user profile; the user signs in with the new one.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeUserEmailActivityTest extends AuthSteps {

    @Test
    public void theNewEmailSignsIn() throws Exception {
        login("ana@northwind.example", "Northwind#1");
        Activity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        profile.findViewById(R.id.btnChangeEmail).performClick();
        ((EditText) profile.findViewById(R.id.edCompanyNameValue)).setText("ana.silva@northwind.example");
        profile.findViewById(R.id.btnChangeEmail).performClick();
        Activity change = AppStart.follow(profile);
        ((EditText) change.findViewById(R.id.edCurrentPassword)).setText("Northwind#1");
        change.findViewById(R.id.btnChangeEmail).performClick();
        tapDialog(DialogInterface.BUTTON_POSITIVE);

        Activity login = settle(change);
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals(HomeActivity.class, settle(AppStart.signIn(login, "ana.silva@northwind.example", "Northwind#1")).getClass());
    }
}
