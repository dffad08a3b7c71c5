/*
 * Drives the company profile screen as a signed-in user: each test logs in, opens the screen, acts
 * on its views and checks both what the screen shows and what the local database holds. Renaming
 * is checked once through the edit menu item and once through the keyboard's Done action. Deletion
 * runs through the delete screen, its password field and the confirming dialog, and ends with the
 * logout intent and the removed database file.
 */
package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.pelnevio.platform.db.DatabaseOps;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The primary user renames the company, and deletes the account.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyProfileActivityTest extends AuthSteps {

    /**
     * The login comes first so that the screen opens with the company's tenant on the device; each
     * test acts on whatever AppStart.follow returns for the built screen.
     */
    private Activity companyProfile() throws Exception {
        login("ana@northwind.example", "Northwind#1");
        return AppStart.follow(Robolectric.buildActivity(CompanyProfileActivity.class).setup().get());
    }

    @Test
    public void theCompanyIsRenamed() throws Exception {
        Activity company = companyProfile();
        // The edit item is tapped twice, before and after the new text is typed, so the name is
        // entered between the two taps.
        shadowOf(company).clickMenuItem(R.id.edit_Item);
        ((EditText) company.findViewById(R.id.edCompanyNameValue)).setText("Northwind Holdings");
        shadowOf(company).clickMenuItem(R.id.edit_Item);
        settle(company);

        assertEquals("Northwind Holdings", ((EditText) company.findViewById(R.id.edCompanyNameValue)).getText().toString());
        // The name is read straight from the PFTenant table, so the check covers the stored value
        // and not only the text left in the field.
        assertEquals("Northwind Holdings", DatabaseUtils.stringForQuery(DatabaseOps.defaultDatabase().getReadableDatabase(), "SELECT Name FROM PFTenant", null));
    }

    @Test
    public void theKeyboardsDoneSavesTheNewName() throws Exception {
        Activity company = companyProfile();
        shadowOf(company).clickMenuItem(R.id.edit_Item);
        EditText name = (EditText) company.findViewById(R.id.edCompanyNameValue);
        name.setText("Northwind Holdings");
        // The IME_ACTION_DONE action replaces the second menu tap, and the screen returned by
        // settle must still be the company profile.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertEquals(CompanyProfileActivity.class, settle(company).getClass());
        assertEquals("Northwind Holdings", DatabaseUtils.stringForQuery(DatabaseOps.defaultDatabase().getReadableDatabase(), "SELECT Name FROM PFTenant", null));
    }

    @Test
    public void deletingTheAccountClearsTheAppAndExits() throws Exception {
        Activity company = companyProfile();
        company.findViewById(R.id.tvDeleteAccont).performClick();
        Activity delete = AppStart.follow(company);
        ((EditText) delete.findViewById(R.id.edCurrentPassword)).setText("Northwind#1");
        delete.findViewById(R.id.txtViewDelete).performClick();
        // BUTTON_POSITIVE confirms the deletion in the dialog that the delete tap shows.
        tapDialog(DialogInterface.BUTTON_POSITIVE);

        // The logout screen it opens ends the process, so it is not started here.
        Intent next = null;
        // Polls for at most 200 rounds of 50 ms of main-looper idling plus 50 ms of real sleep,
        // about 20 seconds in all; if nothing is started, next stays null and the assertion below
        // throws.
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            next = shadowOf(delete).getNextStartedActivity();
        }
        assertEquals(LogoutActivity.class.getName(), next.getComponent().getClassName());
        // The extra is compared as the string "true", so a boolean extra would not match it.
        assertEquals("true", next.getStringExtra("EXIT_APPLICATION"));
        assertFalse(delete.getDatabasePath("ewAppsData.db").exists());
    }
}
