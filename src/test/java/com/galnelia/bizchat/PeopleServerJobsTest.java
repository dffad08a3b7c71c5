/*
 * Runs Robolectric tests that sign in against a backend and then drive the profile, team and
 * invitation screens, checking both what the screens show and the rows the app writes to its
 * default database. The class extends AuthSteps for login and tapDialog, and the @Before sign-in
 * must land on HomeActivity before any test runs. The helper open builds an activity and lets
 * AppStart.follow run it until it settles; value reads one column through a parameterised query,
 * and shown finds a field by its text or hint. Screens only talk to each other through intents the
 * test carries by hand: a started intent is read with getNextStartedActivity, used to build the
 * next screen, and that screen's result is handed back with receiveResult.
 */
package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.chat.ChatGroupMessageThread;
import com.pelnevio.platform.db.DatabaseOps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The people jobs that go through the server: Ana Silva, the primary user of Northwind Traders
 * in the backend stand-in, signs in, edits a profile, a team and the invitations, and opens a
 * profile whose stored time zone does not match.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleServerJobsTest extends AuthSteps {

    /**
     * Fixed ids of records the backend's data holds; the tests pass them in intents and look them
     * up in the database.
     */
    private static final String BEN = "6e859def-a5ee-4d86-8ffc-cc9d1e8e6f28";
    private static final String CHLOE = "95be15e7-90b9-4e7b-bde8-44ec37f491dd";
    /**
     * Team id used by the team tests, passed under the extra "teamName".
     */
    private static final String LAUNCH_CREW = "6b985210-6d74-4a40-accf-c447b2b6c14f";

    @Before
    public void signIn() throws Exception {
        // login returns the activity the sign-in ends on, which must be home.
        assertTrue(login("ana@northwind.example", "Northwind#1") instanceof HomeActivity);
    }

    /**
     * follow may end on a different activity than the one built; type.cast then throws
     * ClassCastException rather than handing back the wrong type.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        return type.cast(AppStart.follow(Robolectric.buildActivity(type, intent).setup().get()));
    }

    /**
     * Reads the first column of the first row, or null when the query returns no rows. COUNT(*)
     * comes back as a string, for example "1". The cursor is closed in finally even when a read
     * throws.
     */
    private static String value(String sql, String id) {
        Cursor cursor = DatabaseOps.defaultDatabase().getReadableDatabase().rawQuery(sql, new String[]{id});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    @Test
    public void anEditedJobTitleIsSavedAndShownOnTheProfile() throws Exception {
        ProfileActivity profile = open(ProfileActivity.class, new Intent().putExtra("employeeData", BEN));
        // The edit menu item starts the edit screen; its intent is kept so the result can be
        // matched back to it later.
        shadowOf(profile).clickMenuItem(R.id.action_edit);
        Intent editIntent = shadowOf(profile).getNextStartedActivity();
        EditProfileActivity edit = open(EditProfileActivity.class, editIntent);

        ((EditText) edit.findViewById(R.id.profile_title)).setText("Staff Engineer");
        shadowOf(edit).clickMenuItem(R.id.action_update);
        // Saving goes through the server, so the screen is followed until that work ends.
        AppStart.follow(edit);

        assertTrue(edit.isFinishing());
        assertEquals("Staff Engineer", value("SELECT JobTitle FROM EDEmployee WHERE EmployeeId = ?", BEN));
        // The profile only shows the new title after the edit screen's result is handed back to
        // it.
        shadowOf(profile).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(AppStart.shownText(profile).contains("Staff Engineer"));
    }

    /** The view under the given one whose text or hint reads the words, or null. */
    private static TextView shown(View view, String words) {
        // Matches on text or on hint, so an empty input can still be found by its placeholder, for
        // example a blank field hinted "Name".
        if (view instanceof TextView && (words.contentEquals(((TextView) view).getText())
                || ((TextView) view).getHint() != null && words.contentEquals(((TextView) view).getHint()))) {
            return (TextView) view;
        }
        // The loop condition checks instanceof, so a leaf view ends the search at once with null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shown(((ViewGroup) view).getChildAt(i), words);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps "+ email" of the emergency contact (0 the first) and picks the Work label; returns the new field. */
    private static EditText addEmergencyEmail(EditProfileActivity edit, int contact) {
        View shownContact = ((ViewGroup) edit.findViewById(R.id.id_edit_contact_emergency_container)).getChildAt(contact);
        ((View) shown(shownContact, "email").getParent()).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        EmergencyEmailLabelActivity labels = Robolectric.buildActivity(EmergencyEmailLabelActivity.class, pick).setup().get();
        ((ListView) labels.findViewById(R.id.list)).setItemChecked(1, true);
        shadowOf(labels).clickMenuItem(R.id.action_emergency_email);
        shadowOf(edit).receiveResult(pick, shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
        // The new field is found by its hint "Email" under this contact, so the first matching
        // field is returned.
        return (EditText) shown(shownContact, "Email");
    }

    @Test
    public void emergencyEmailsRemovedAndAddedAgainAreSavedOnce() throws Exception {
        EditProfileActivity edit = open(EditProfileActivity.class, new Intent().putExtra("employeeData", BEN));
        // Each pass adds one contact, names it, adds an email, removes that email and adds
        // another, for contacts 0 and 1.
        for (int contact = 0; contact < 2; contact++) {
            edit.findViewById(R.id.id_emergency_contact_layout).performClick();
            ViewGroup contacts = (ViewGroup) edit.findViewById(R.id.id_edit_contact_emergency_container);
            ((EditText) shown(contacts.getChildAt(contact), "Name")).setText("Contact " + contact);
            EditText first = addEmergencyEmail(edit, contact);
            first.setText("home" + contact + "@lind.example");
            // the minus icon of the email row
            ((ViewGroup) first.getParent().getParent()).getChildAt(0).performClick();
            addEmergencyEmail(edit, contact).setText("work" + contact + "@lind.example");
        }

        shadowOf(edit).clickMenuItem(R.id.action_update);
        AppStart.follow(edit);

        assertTrue(edit.isFinishing());
        // Each kept address must be stored in exactly one PFCommunication row.
        assertEquals("1", value("SELECT COUNT(*) FROM PFCommunication WHERE Value = ?", "work0@lind.example"));
        assertEquals("1", value("SELECT COUNT(*) FROM PFCommunication WHERE Value = ?", "work1@lind.example"));
    }

    @Test
    public void theEmailOfAnEmergencyContactAddedAgainIsSavedOnce() throws Exception {
        EditProfileActivity edit = open(EditProfileActivity.class, new Intent().putExtra("employeeData", BEN));
        ViewGroup contacts = (ViewGroup) edit.findViewById(R.id.id_edit_contact_emergency_container);
        edit.findViewById(R.id.id_emergency_contact_layout).performClick();
        addEmergencyEmail(edit, 0).setText("home@lind.example");
        // the minus icon of the contact
        ((ViewGroup) ((ViewGroup) contacts.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        edit.findViewById(R.id.id_emergency_contact_layout).performClick();
        ((EditText) shown(contacts, "Name")).setText("Eva Lind");
        addEmergencyEmail(edit, 0).setText("eva@lind.example");

        shadowOf(edit).clickMenuItem(R.id.action_update);
        AppStart.follow(edit);

        assertTrue(edit.isFinishing());
        // The address given to the contact that was added again must be stored once.
        assertEquals("1", value("SELECT COUNT(*) FROM PFCommunication WHERE Value = ?", "eva@lind.example"));
    }

    /** Clears the last name and saves, taps OK on the alert, puts the name back and saves again. */
    private static void saveAfterTheLastNameAlert(EditProfileActivity edit) throws Exception {
        EditText lastName = (EditText) edit.findViewById(R.id.profile_last_name);
        // The last name is kept so it can be restored after the alert.
        String last = lastName.getText().toString();
        lastName.setText("");
        shadowOf(edit).clickMenuItem(R.id.action_update);
        // Saving with a blank last name raises an alert, and OK closes it.
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        lastName.setText(last);
        // The name is restored and the screen followed before the second save, so the save that
        // counts runs on a complete form.
        AppStart.follow(edit);
        shadowOf(edit).clickMenuItem(R.id.action_update);
        AppStart.follow(edit);
    }

    @Test
    public void aSkypeNameSavedAfterTheLastNameAlertIsSentOnce() throws Exception {
        EditProfileActivity edit = open(EditProfileActivity.class, new Intent().putExtra("employeeData", BEN));
        edit.findViewById(R.id.id_social_profile_add_view).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        SocialOrPersonalPhoneLabelActivity networks = Robolectric.buildActivity(SocialOrPersonalPhoneLabelActivity.class, pick).setup().get();
        ((ListView) networks.findViewById(R.id.list)).setItemChecked(3, true);
        shadowOf(networks).clickMenuItem(R.id.action_emergency_email);
        shadowOf(edit).receiveResult(pick, shadowOf(networks).getResultCode(), shadowOf(networks).getResultIntent());
        ((EditText) shown(edit.findViewById(R.id.id_edit_contact_container_social_profile), "Skype name")).setText("ben.skype");

        saveAfterTheLastNameAlert(edit);

        assertTrue(edit.isFinishing());
        // Saving twice around the alert must still leave the value in a single row.
        assertEquals("1", value("SELECT COUNT(*) FROM PFCommunication WHERE Value = ?", "ben.skype"));
    }

    /** Saves Ben's emergency contact Eva Lind, with the email unless null; returns his edit screen opened again. */
    private static EditProfileActivity editWithASavedEmergencyContact(String email) throws Exception {
        // The first save stores the contact, and the screen is opened afresh so later edits start
        // from saved data.
        EditProfileActivity edit = open(EditProfileActivity.class, new Intent().putExtra("employeeData", BEN));
        edit.findViewById(R.id.id_emergency_contact_layout).performClick();
        ((EditText) shown(edit.findViewById(R.id.id_edit_contact_emergency_container), "Name")).setText("Eva Lind");
        // With email null the contact is saved without an email, which the first caller relies on.
        if (email != null) {
            addEmergencyEmail(edit, 0).setText(email);
        }
        shadowOf(edit).clickMenuItem(R.id.action_update);
        AppStart.follow(edit);
        return open(EditProfileActivity.class, new Intent().putExtra("employeeData", BEN));
    }

    @Test
    public void anEmailOfASavedEmergencyContactSavedAfterTheLastNameAlertIsSentOnce() throws Exception {
        EditProfileActivity edit = editWithASavedEmergencyContact(null);
        // The email added here is the only one the saved contact has.
        addEmergencyEmail(edit, 0).setText("eva@lind.example");

        saveAfterTheLastNameAlert(edit);

        assertTrue(edit.isFinishing());
        assertEquals("1", value("SELECT COUNT(*) FROM PFCommunication WHERE Value = ?", "eva@lind.example"));
    }

    @Test
    public void aChangedEmailOfASavedEmergencyContactIsSaved() throws Exception {
        EditProfileActivity edit = editWithASavedEmergencyContact("eva@home.example");
        ((EditText) shown(edit.findViewById(R.id.id_edit_contact_emergency_container), "Email")).setText("eva@lind.example");

        shadowOf(edit).clickMenuItem(R.id.action_update);
        AppStart.follow(edit);

        assertTrue(edit.isFinishing());
        assertEquals("1", value("SELECT COUNT(*) FROM PFCommunication WHERE Value = ?", "eva@lind.example"));
    }

    @Test
    public void aRenamedTeamIsSavedAndShown() throws Exception {
        GroupInfoActivityNew team = open(GroupInfoActivityNew.class, new Intent().putExtra("teamName", LAUNCH_CREW).putExtra("type", "Team"));
        shadowOf(team).clickMenuItem(R.id.action_edit);
        // The team screen's edit item starts the edit screen, which is built from the recorded
        // intent.
        GroupEditActivity edit = open(GroupEditActivity.class, shadowOf(team).getNextStartedActivity());

        ((EditText) edit.findViewById(R.id.etGroupName)).setText("Launch team");
        shadowOf(edit).clickMenuItem(R.id.add_contact_done);
        AppStart.follow(edit);

        assertTrue(edit.isFinishing());
        // The new name must be stored on the team row.
        assertEquals("Launch team", value("SELECT Name FROM EDTeam WHERE TeamId = ?", LAUNCH_CREW));
    }

    @Test
    public void aMemberPickedForATeamIsSaved() throws Exception {
        GroupEditActivity edit = open(GroupEditActivity.class, new Intent().putExtra("teamName", LAUNCH_CREW).putExtra("type", "Team"));
        // Tapping the members field starts the contact picker.
        edit.findViewById(R.id.tvGroupMembers).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        SelectContact picker = open(SelectContact.class, pick);
        // Ana, Ben, Chloe and Dev under their letters: Chloe is row 5
        shadowOf((ListView) picker.findViewById(R.id.list)).performItemClick(5);
        shadowOf(picker).clickMenuItem(R.id.add_contact_done);
        // The picker's choice is handed back before the edit screen saves it.
        shadowOf(edit).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        shadowOf(edit).clickMenuItem(R.id.add_contact_done);
        AppStart.follow(edit);

        // The picked employee must have a membership row pointing at the team.
        assertEquals(LAUNCH_CREW, value("SELECT TeamId FROM EDTeamMember WHERE EmployeeId = ?", CHLOE));
    }

    @Test
    public void aTeamsChatOpensItsNewDefaultRoom() throws Exception {
        GroupInfoActivityNew team = open(GroupInfoActivityNew.class, new Intent().putExtra("teamName", LAUNCH_CREW).putExtra("type", "Team"));

        team.findViewById(R.id.GoToChatRoom).performClick();
        // follow returns the activity the tap ends on, which must be the group chat thread.
        Activity conversation = AppStart.follow(team);

        assertTrue(conversation instanceof ChatGroupMessageThread);
        assertEquals("Launch crew", conversation.getTitle().toString());
        // The join confirms the team's DefaultChatRoomId points at a room with the same name as
        // the screen's title.
        assertEquals("Launch crew", value("SELECT r.Name FROM EDTeam AS t JOIN ChatRoom AS r ON r.ChatRoomId = t.DefaultChatRoomId WHERE t.TeamId = ?", LAUNCH_CREW));
    }

    /** Ana invites Gil Moss, who is pending, and cancels the invitation; the Cancelled tab shows. */
    private static ManageInvitesActivity cancelledInvite() throws Exception {
        ManageInvitesActivity invites = open(ManageInvitesActivity.class, new Intent());
        // the screen opens on the tab used last
        ((TabLayout) invites.findViewById(R.id.starredtabs)).getTabAt(0).select();
        invites.findViewById(R.id.imgbtnAdd).performClick();
        Intent addIntent = shadowOf(invites).getNextStartedActivity();
        AddEmployees add = open(AddEmployees.class, addIntent);
        ((EditText) add.findViewById(R.id.invite_first_name)).setText("Gil");
        ((EditText) add.findViewById(R.id.invite_last_name)).setText("Moss");
        EditText email = (EditText) add.findViewById(R.id.invite_email);
        // The email is the last field filled in, and the next line gives it focus.
        email.setText("gil@northwind.example");
        shadowOf(add).setCurrentFocus(email);
        shadowOf(add).clickMenuItem(R.id.add_contact_done);
        // Saving goes through the server before the follow-up question appears.
        AppStart.follow(add);
        // "Invite another?" No closes the screen.
        tapDialog(DialogInterface.BUTTON_NEGATIVE);
        // The add screen's result is handed back so the invites list shows the new invitee.
        shadowOf(invites).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertTrue(AppStart.shownText(invites).contains("Gil Moss"));

        invites.findViewById(R.id.tv_CancelInvite).performClick();
        // OK confirms the cancel in the alert that opens.
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        AppStart.follow(invites);
        ((TabLayout) invites.findViewById(R.id.starredtabs)).getTabAt(1).select();
        AppStart.follow(invites);

        return invites;
    }

    @Test
    public void anInviteeIsPendingAndACancelledInviteMovesToCancelled() throws Exception {
        ManageInvitesActivity invites = cancelledInvite();

        String shown = AppStart.shownText(invites);
        assertTrue(shown, shown.contains("Gil Moss"));
        // The app's own no-invites string must also appear in the shown text.
        assertTrue(shown, shown.contains(invites.getString(R.string.PFManageInviteNoInvitesMob)));
    }

    @Test
    public void aDeletedCancelledInviteIsNoLongerListed() throws Exception {
        ManageInvitesActivity invites = cancelledInvite();

        // Deleting is offered on the cancelled entry and must be confirmed with OK.
        invites.findViewById(R.id.tv_DeleteInvite).performClick();
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        AppStart.follow(invites);

        String shown = AppStart.shownText(invites);
        assertFalse(shown, shown.contains("Gil Moss"));
    }

    @Test
    public void aTimeZoneThatDoesNotMatchIsReportedWithoutAnError() throws Exception {
        // Gives a tenant user row a zone id that no time-zone database knows, along with an
        // offset, so the profile must cope with a zone it cannot look up.
        DatabaseOps.defaultDatabase().getWritableDatabase().execSQL("UPDATE PFTenantUser SET IANATimeZoneId = 'Mars/Olympus', IANATimeZoneOffset = 330 WHERE UserId = ?",
                new Object[]{"1c4f56e7-cbd2-4648-a7c6-ef6515407832"});

        ProfileActivity profile = open(ProfileActivity.class, new Intent().putExtra("employeeData", BEN));

        String shown = AppStart.shownText(profile);
        // Compares against the app's own server-error string, so the check holds in any language.
        assertFalse(shown, shown.contains(profile.getString(R.string.CommonServerErrorMOb)));
    }
}
