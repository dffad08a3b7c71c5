package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 9: changing the password from My account; the new one signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest extends AuthSteps {

    @Test
    public void theNewPasswordSignsIn() throws Exception {
        login("ana@northwind.example", "Northwind#1");
        Activity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        account.findViewById(R.id.rlChngPasswd).performClick();
        Activity change = AppStart.follow(account);
        ((EditText) change.findViewById(R.id.edOldPassword)).setText("Northwind#1");
        ((EditText) change.findViewById(R.id.edNewPasswd)).setText("Northwind#2026");
        ((EditText) change.findViewById(R.id.edConfirmPasswd)).setText("Northwind#2026");
        change.findViewById(R.id.btnChangePasswd).performClick();
        settle(change);

        assertTrue(change.isFinishing());
        assertEquals(HomeActivity.class, login("ana@northwind.example", "Northwind#2026").getClass());
    }
}
