/*
 * Drives the profile set-up screen as an invited user reaches it after setting a password. The
 * first test fills in a job title, saves from the menu and confirms the dialog. It then expects
 * the home screen and the title stored on the user's employee row. The second adds a phone contact
 * with a two-digit number and expects the invalid-phone message to be shown on save.
 */
package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galnelia.bizchat.utils.Constants;
import com.pelnevio.platform.db.DatabaseOps;
import com.pelnevio.platform.helper.EwpSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The profile set-up of a first sign-in is saved and leads on.
 */
@RunWith(RobolectricTestRunner.class)
public class SetUpProfileActivityTest extends AuthSteps {

    @Test
    public void theProfileIsSavedAndHomeOpens() throws Exception {
        login("chloe@northwind.example", "Lisbon#33");
        // The FROM_WHERE extra set to INVITED_SET_PASSWORD opens the screen on its invited-user
        // path.
        Intent intent = new Intent().putExtra(Constants.FROM_WHERE, Constants.INVITED_SET_PASSWORD);
        Activity profile = AppStart.follow(Robolectric.buildActivity(SetUpProfileActivity.class, intent).setup().get());
        ((EditText) profile.findViewById(R.id.profile_title)).setText("Head of QA");

        // Saving is started from the action_update menu item, and the positive button of the
        // dialog that follows confirms it.
        shadowOf(profile).clickMenuItem(R.id.action_update);
        settle(profile);
        tapDialog(DialogInterface.BUTTON_POSITIVE);

        // After a confirmed save, the screen leads on to HomeActivity.
        assertEquals(HomeActivity.class, AppStart.follow(profile).getClass());
        // Both sides of the UserId comparison go through lower(), so the row is found whatever
        // letter case either id has.
        assertEquals("Head of QA", DatabaseUtils.stringForQuery(DatabaseOps.defaultDatabase().getReadableDatabase(),
                "SELECT JobTitle FROM EDEmployee WHERE lower(UserId) = lower(?)", new String[]{EwpSession.getSharedInstance().getStringUserId()}));
    }

    @Test
    public void aPhoneNumberThatCannotBeReadIsRefusedNotDropped() throws Exception {
        login("chloe@northwind.example", "Lisbon#33");
        Intent intent = new Intent().putExtra(Constants.FROM_WHERE, Constants.INVITED_SET_PASSWORD);
        Activity profile = AppStart.follow(Robolectric.buildActivity(SetUpProfileActivity.class, intent).setup().get());
        // Tapping the phone layout starts the label list; its answer is delivered by hand with the
        // label in the "message" extra.
        profile.findViewById(R.id.phone_contact_layout).performClick();
        // the label list answers with the label picked
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), 0, new Intent().putExtra("message", "Mobile"));
        // The new contact row is the container's last child; the editor is child 1 of that row's
        // second child.
        ViewGroup contacts = profile.findViewById(R.id.id_edit_contact_container);
        ViewGroup row = (ViewGroup) ((ViewGroup) contacts.getChildAt(contacts.getChildCount() - 1)).getChildAt(1);
        ((EditText) row.getChildAt(1)).setText("12");

        shadowOf(profile).clickMenuItem(R.id.action_update);
        settle(profile);

        // The number "12" must produce the invalid-phone message; it should not be saved without a
        // word.
        assertTrue(AppStart.shownText(profile).contains(profile.getString(R.string.CommonInvalidPhone)));
    }
}
