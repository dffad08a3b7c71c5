/*
 * Runs Robolectric tests of the people screens against a local database that each test seeds
 * directly with SQL, then drives the activities by clicks, menu items and activity results handed
 * over by hand. The @Before method signs in, reads the signed-in employee's id from the shared
 * session, and adds a department, a second employee with a tenant user, and a team holding both.
 * The ids stay in fields so tests can add more rows and build intents from them. The home and tab
 * helpers start HomeActivity and let AuthSteps.settle finish pending work before a test reads the
 * screen with AppStart.shownText. Each test then checks shown text, the next started intent, or
 * rows read back from the database.
 */
package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.galnelia.bizchat.slidingtabs.BottomBarSlidingTabLayout;
import com.nhaarman.listviewanimations.util.Swappable;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.employee.EmployeeData;
import com.pelnevio.employeedirectory.employee.EmployeeDataService;
import com.pelnevio.platform.db.TestDatabase;
import com.pelnevio.platform.dbsync.SyncRequest;
import com.pelnevio.platform.dbsync.SyncService;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.Notifier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * The people jobs that read and write the device's database: the Today tab and its editor, the
 * More tab, the directory by group, my teams, the pickers and favorites. The signed-in user, Ann
 * Lee, works in Sales with Bob Ray, and both are in the team Crew.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {

    /**
     * Database handed back by TestDatabase.signIn; the setup, the helpers and the tests all write
     * seed rows and read results through this one handle.
     */
    private SQLiteDatabase db;
    /**
     * Taken from the session rather than generated, so the UPDATE in signIn and the intents built
     * from it hit the employee row the app treats as the current user.
     */
    private String ann;
    /**
     * Fresh random UUID for each test, so rows from different tests can never collide on this key.
     */
    private String bob;
    /**
     * Team id shared by the membership rows and by the intents that open the team screens.
     */
    private String crew;

    @Before
    public void signIn() throws Exception {
        Utils.resetAppFragmentVariables();
        // The session only exists once signIn has run, so the getEmpID call on the next line must
        // come after it.
        db = TestDatabase.signIn();
        ann = EwpSession.getSharedInstance().getEmpID();
        bob = UUID.randomUUID().toString();
        // The department and tenant-user ids are only needed while seeding, so they stay local.
        String sales = UUID.randomUUID().toString();
        crew = UUID.randomUUID().toString();
        String bobUser = UUID.randomUUID().toString();
        // The department row goes in before the employee rows that point at it through
        // DepartmentId.
        db.execSQL("INSERT INTO EDDepartment (DepartmentId, Name) VALUES (?, 'Sales')", new Object[]{sales});
        db.execSQL("INSERT INTO PFTenantUser (UserId, FullName) VALUES (?, 'Bob Ray')", new Object[]{bobUser});
        // The second employee is linked to its tenant user through UserId and to the department
        // through DepartmentId, so both screens that join on either key can find the person.
        db.execSQL("INSERT INTO EDEmployee (EmployeeId, FirstName, LastName, FullName, JobTitle, UserId, DepartmentId) VALUES (?, 'Bob', 'Ray', 'Bob Ray', 'Buyer', ?, ?)",
                new Object[]{bob, bobUser, sales});
        // The signed-in employee's row already exists, so it is updated rather than inserted; the
        // title set here is the text the More tab test looks for.
        db.execSQL("UPDATE EDEmployee SET JobTitle = 'Sales lead', DepartmentId = ? WHERE EmployeeId = ?", new Object[]{sales, ann});
        // The signed-in user is set as the team's Manager, while membership itself comes from the
        // EDTeamMember rows below.
        db.execSQL("INSERT INTO EDTeam (TeamId, Name, Manager) VALUES (?, 'Crew', ?)", new Object[]{crew, ann});
        for (String member : new String[]{ann, bob}) {
            // Each membership row gets its own random TeamMemberId, so the loop adds exactly two
            // rows for two people.
            db.execSQL("INSERT INTO EDTeamMember (TeamMemberId, EmployeeId, TeamId) VALUES (?, ?, ?)", new Object[]{UUID.randomUUID().toString(), member, crew});
        }
    }

    /**
     * Inserts one visible EDWidget row whose WidgetKey is type, with SortOrder and
     * DefaultSortOrder both set to sortOrder and a display cap of 10. The name is derived from the
     * key; for example, widget(4, 2) adds "widget 4" at position 2.
     */
    private void widget(int type, int sortOrder) {
        db.execSQL("INSERT INTO EDWidget (WidgetId, WidgetKey, Name, SortOrder, DefaultSortOrder, Visible, MaxDisplayCount) VALUES (?, ?, ?, ?, ?, 1, 10)",
                new Object[]{UUID.randomUUID().toString(), type, "widget " + type, sortOrder, sortOrder});
    }

    /**
     * setup() takes the activity through create, start and resume; settle then waits for the
     * pending work, and the result is cast back because settle returns a general activity.
     */
    private HomeActivity home(Intent intent) throws Exception {
        return (HomeActivity) AuthSteps.settle(Robolectric.buildActivity(HomeActivity.class, intent).setup().get());
    }

    /**
     * Opens home with an empty intent and clicks the bottom-bar tab at position. The tab switch
     * starts more work, so the activity is settled a second time.
     */
    private HomeActivity tab(int position) throws Exception {
        HomeActivity home = home(new Intent());
        ((BottomBarSlidingTabLayout) home.findViewById(R.id.shellHomeTabs)).getView(position).performClick();
        return (HomeActivity) AuthSteps.settle(home);
    }

    @Test
    public void todayShowsTheBirthdaysOfTheWeek() throws Exception {
        // The widget must exist before home opens, because the Today tab builds its widgets when
        // it is created.
        widget(4, 1);
        // Keeps today's month and day with a fixed year, so the birthday falls in the current week
        // whatever day the test runs. Locale.US keeps the formatted digits ASCII.
        db.execSQL("UPDATE EDEmployee SET BirthDay = ? WHERE EmployeeId = ?",
                new Object[]{"1990" + new SimpleDateFormat("-MM-dd'T'00:00:00.000", Locale.US).format(new Date()), bob});

        String shown = AppStart.shownText(home(new Intent()));

        // The shown text is passed as the failure message, so a failed check prints what the
        // screen actually showed.
        assertTrue(shown, shown.contains("Birthdays"));
        assertTrue(shown, shown.contains("Bob"));
    }

    @Test
    public void theMoreTabShowsTheUserAndOpensTheirProfile() throws Exception {
        HomeActivity home = tab(HomeActivity.TAB_MORE);
        String shown = AppStart.shownText(home);
        assertTrue(shown, shown.contains("Ann Lee"));
        assertTrue(shown, shown.contains("Sales lead"));

        // Tapping the profile picture should start the profile screen. Robolectric only records
        // that start, and the next line pops it.
        home.findViewById(R.id.ivProfileDp).performClick();

        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen takes the employee id as a plain string under the extra
        // "employeeData".
        assertEquals(ann, profile.getStringExtra("employeeData"));
    }

    @Test
    public void myTeamsListsTheTeamsOfTheUser() throws Exception {
        HomeActivity home = tab(HomeActivity.TAB_MORE);
        // The team list loads after the click, so the next line settles the activity again before
        // it reads the screen.
        home.findViewById(R.id.rlMyTeam).performClick();

        String shown = AppStart.shownText(AuthSteps.settle(home));
        assertTrue(shown, shown.contains("Crew"));
    }

    @Test
    public void aDepartmentLinkListsThePeopleByDepartment() throws Exception {
        // The ShowByDepartment extra asks home to list people grouped by department instead of the
        // default view.
        HomeActivity home = home(new Intent().putExtra("ShowByDepartment", true));

        String shown = AppStart.shownText(home);
        assertTrue(shown, shown.contains("Sales"));
        // Compares against the app's own no-result string, so the check holds in any language the
        // resources supply.
        assertFalse(shown, shown.contains(home.getString(R.string.CommonNoResultFound)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the status badges are drawn text
    public void thePeopleTabsChooserOpensThePeopleByStatus() throws Exception {
        String away = UUID.randomUUID().toString();
        // Adds a status with a name, colour and sort order; the assertion below looks for that
        // name.
        db.execSQL("INSERT INTO EDStatusConfig (StatusConfigId, Name, RGBColor, SortOrder) VALUES (?, 'Out of office', '255,128,0', 1)", new Object[]{away});
        // The status period starts in the past and ends far ahead, so the status is active
        // whenever the test runs.
        db.execSQL("INSERT INTO EDEmployeeStatus (EmployeeStatusId, EmployeeId, StatusConfigId, PeriodStartDate, PeriodEndDate) VALUES (?, ?, ?, '2020-01-01T00:00:00.000', '2099-01-01T00:00:00.000')",
                new Object[]{UUID.randomUUID().toString(), bob, away});
        HomeActivity home = tab(HomeActivity.TAB_PEOPLE);

        // The menu item opens the chooser as an AlertDialog, which is then fetched as the latest
        // dialog shown.
        shadowOf(home).clickMenuItem(R.id.action_people_view);
        // Clicks the chooser row at index 3; the settled screen must then show the status name
        // seeded above.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(3);

        String shown = AppStart.shownText(AuthSteps.settle(home));
        assertTrue(shown, shown.contains("Out of office"));
    }

    @Test
    public void aTeamEmailWithoutValueShowsNoRowOnTheTeamInfo() throws Exception {
        // A communication row owned by the team whose Value is an empty string; the team info
        // screen must not give it a row.
        db.execSQL("INSERT INTO PFCommunication (CommunicationId, OwnerEntityId, OwnerEntityType, CommunicationType, CommunicationSubType, Value, GroupBy) VALUES (?, ?, 1001, 2, 1, '', 1)",
                new Object[]{UUID.randomUUID().toString(), crew});

        // The team info screen takes the team id under the extra "teamName", with "type" set to
        // "Team".
        GroupInfoActivityNew team = (GroupInfoActivityNew) AuthSteps.settle(Robolectric.buildActivity(GroupInfoActivityNew.class,
                new Intent().putExtra("teamName", crew).putExtra("type", "Team")).setup().get());

        String shown = AppStart.shownText(team);
        assertTrue(shown, shown.contains("Crew"));
        assertFalse(shown, shown.contains("email"));
    }

    /**
     * Adds a communication row for owner with the given value and returns its id. The favorites
     * task test uses that id to mark the number as a favorite.
     */
    private String phone(String owner, String number) {
        String id = UUID.randomUUID().toString();
        db.execSQL("INSERT INTO PFCommunication (CommunicationId, OwnerEntityId, OwnerEntityType, CommunicationType, CommunicationSubType, Value, GroupBy) VALUES (?, ?, 1001, 1, 2, ?, 1)",
                new Object[]{id, owner, number});
        return id;
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly. contentEquals
     * compares the characters of any CharSequence, so styled text still matches. It returns null
     * when no view under view matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void rearrangedTodayWidgetsKeepTheirNewOrder() throws Exception {
        // Two widgets are seeded, key 1 at position 1 and key 4 at position 2, so the swap below
        // has something to reorder.
        widget(1, 1);
        widget(4, 2);
        HomeActivity home = home(new Intent());
        shadowOf(home).clickMenuItem(R.id.action_edit);
        // Robolectric does not launch the started editor, so the recorded intent is used to build
        // TodayEditActivity by hand.
        Intent edit = shadowOf(home).getNextStartedActivity();
        TodayEditActivity editor = Robolectric.buildActivity(TodayEditActivity.class, edit).setup().get();

        ListView list = (ListView) editor.findViewById(R.id.list_edit_view);
        ((Swappable) list.getAdapter()).swapItems(0, 1);
        // The done item saves the new order to EDWidget.
        shadowOf(editor).clickMenuItem(R.id.add_contact_done);

        Cursor order = db.rawQuery("SELECT WidgetKey FROM EDWidget ORDER BY SortOrder", null);
        order.moveToFirst();
        // Before the swap the order was 1 then 4; after it, key 4 must come first when the rows
        // are read by SortOrder.
        assertEquals("4", order.getString(0));
        order.close();
    }

    @Test
    public void aProfileFromThePeopleTabCallsThePerson() throws Exception {
        // The phone row is seeded before the tab opens, so the profile screen reads it when it
        // loads.
        phone(bob, "+15550100");
        HomeActivity home = tab(HomeActivity.TAB_PEOPLE);
        ListView people = (ListView) home.findViewById(R.id.list);
        // Clicking list row 3 should start a profile screen, which is built next from the recorded
        // intent.
        shadowOf(people).performItemClick(3);
        Intent started = shadowOf(home).getNextStartedActivity();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, started).setup().get();

        // Finds the view that shows the number and taps it.
        withText(profile.getWindow().getDecorView(), "+15550100").performClick();

        Intent call = shadowOf(profile).getNextStartedActivity();
        // The dial intent carries a tel URI with the plus sign encoded as %2B.
        assertEquals("tel:%2B15550100", call.getDataString());
    }

    @Test
    public void aNoteChangedOnlyInLetterCaseIsSaved() throws Exception {
        // The controller is kept so the test can drive pause and resume itself.
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("employeeData", bob)).setup();
        // The note field is the first child of the admin/HR container.
        EditText note = (EditText) ((ViewGroup) controller.get().findViewById(R.id.id_admin_hr_container)).getChildAt(0);
        note.setText("call bob");
        // The first pause saves the note in lowercase, and resume brings the screen back for a
        // second edit.
        controller.pause().resume();
        note.setText("Call Bob");
        // The second pause has to store text that differs only in letter case; the assertion reads
        // it back through EmployeeData by the employee's UUID.
        controller.pause();

        assertEquals("Call Bob", new EmployeeData().getEmployeeNote(UUID.fromString(bob)).getNote());
    }

    @Test
    public void theChosenManagerIsShownAsReportsTo() throws Exception {
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, new Intent().putExtra("employeeData", ann)).setup().get();
        // Tapping the reports-to label starts the picker, whose intent is popped next.
        edit.findViewById(R.id.id_reports_to_label).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        ReportsToListActivity picker = (ReportsToListActivity) AuthSteps.settle(Robolectric.buildActivity(ReportsToListActivity.class, pick).setup().get());
        // Picks list row 1 and confirms with the done item, which sets the picker's result.
        shadowOf((ListView) picker.findViewById(R.id.list)).performItemClick(1);
        shadowOf(picker).clickMenuItem(R.id.action_reports_to_done);

        // The picker's result code and intent are handed back to the edit screen by hand, because
        // no real activity stack delivers them.
        shadowOf(edit).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(AppStart.shownText(edit).contains("Bob Ray"));
    }

    @Test
    public void aFavoritePhoneIsListedInFavorites() throws Exception {
        phone(bob, "+15550100");
        // The add-favorite list loads its people before it can be clicked, hence the settle.
        AddFavoriteActivity add = (AddFavoriteActivity) AuthSteps.settle(Robolectric.buildActivity(AddFavoriteActivity.class).setup().get());
        shadowOf((ListView) add.findViewById(R.id.list)).performItemClick(3);
        // The click on row 3 starts more work that ends in a dialog listing the phones, so the
        // activity is settled before the dialog is fetched.
        AuthSteps.settle(add);
        Dialog phones = ShadowDialog.getLatestDialog();
        // Choosing the first phone in the sheet should save the favorite and close the screen.
        shadowOf((ListView) phones.findViewById(R.id.shellSheetList)).performItemClick(0);
        assertTrue(add.isFinishing());

        // A fresh favorites screen must then list the person, which shows the choice reached the
        // database.
        String shown = AppStart.shownText(AuthSteps.settle(Robolectric.buildActivity(FavoriteActivity.class).setup().get()));
        assertTrue(shown, shown.contains("Bob"));
    }

    @Test
    public void linkingAFacebookProfileHandsOverToFacebook() throws Exception {
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, new Intent().putExtra("employeeData", ann)).setup().get();
        // Tapping add on the social profile section starts the network picker.
        edit.findViewById(R.id.id_social_profile_add_view).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        SocialOrPersonalPhoneLabelActivity networks = Robolectric.buildActivity(SocialOrPersonalPhoneLabelActivity.class, pick).setup().get();
        ((ListView) networks.findViewById(R.id.list)).setItemChecked(0, true);
        shadowOf(networks).clickMenuItem(R.id.action_emergency_email);

        // After the picker's result is handed back, the edit screen must start FacebookActivity as
        // its next activity.
        shadowOf(edit).receiveResult(pick, shadowOf(networks).getResultCode(), shadowOf(networks).getResultIntent());

        Intent signIn = shadowOf(edit).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), signIn.getComponent().getClassName());
    }

    @Test
    public void aTeamsManagerIsChosenAmongItsMembers() throws Exception {
        GroupEditActivity edit = Robolectric.buildActivity(GroupEditActivity.class, new Intent().putExtra("teamName", crew).putExtra("type", "Team")).setup().get();
        // Tapping the manager field starts the manager picker.
        edit.findViewById(R.id.tvGroupManager).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        ManagerListActivity managers = (ManagerListActivity) AuthSteps.settle(Robolectric.buildActivity(ManagerListActivity.class, pick).setup().get());

        // Picks list row 3 and confirms; the manager field must then show the chosen member's full
        // name.
        shadowOf((ListView) managers.findViewById(R.id.list)).performItemClick(3);
        shadowOf(managers).clickMenuItem(R.id.action_reports_to_done);
        shadowOf(edit).receiveResult(pick, shadowOf(managers).getResultCode(), shadowOf(managers).getResultIntent());

        assertEquals("Bob Ray", ((TextView) edit.findViewById(R.id.tvGroupManager)).getText().toString());
    }

    @Test
    public void assigningATaskToAFavoriteOpensTheNewTaskWithoutACall() throws Exception {
        // The favorite is tied to the phone row's id and to the session's user id, not the
        // employee id.
        new EmployeeDataService().markAsFavorite(true, phone(bob, "+15550100"), EwpSession.getSharedInstance().getUserId());
        FavoriteActivity favorites = (FavoriteActivity) AuthSteps.settle(Robolectric.buildActivity(FavoriteActivity.class).setup().get());
        ListView list = (ListView) favorites.findViewById(R.id.list_view);
        // Searches the visible rows until one holds a task button; the loop stops at the first row
        // found.
        View task = null;
        for (int i = 0; task == null && i < list.getChildCount(); i++) {
            task = list.getChildAt(i).findViewById(R.id.id_task);
        }

        task.performClick();

        // The first recorded start must be AddTaskActivity, and the second call must find nothing,
        // so tapping the task button started no other activity, such as a call.
        assertEquals(AddTaskActivity.class.getName(), shadowOf(favorites).getNextStartedActivity().getComponent().getClassName());
        assertNull("no call", shadowOf(favorites).getNextStartedActivity());
    }

    @Test
    public void aClosedFavoritesScreenIsNoLongerWatchingTheDatabase() throws Exception {
        ActivityController<FavoriteActivity> favorites = Robolectric.buildActivity(FavoriteActivity.class).setup();
        // Settling first lets the screen register its database observer before it is torn down.
        AuthSteps.settle(favorites.get());
        favorites.get().finish();
        // The controller is taken through pause, stop and destroy after finish, as the system
        // would do when the screen closes.
        favorites.pause().stop().destroy();

        // Notifier.observers is a static list; no entry left in it may have a FavoritesFragment as
        // its callback.
        for (DatabaseObserverInfo observer : Notifier.observers) {
            assertFalse(observer.callback instanceof com.galnelia.bizchat.fragment.FavoritesFragment);
        }
    }

    @Test
    public void aChangeAfterTheTeamMembersScreenClosedReachesNoClosedScreen() throws Exception {
        ActivityController<GroupInfoActivityNew> team = Robolectric.buildActivity(GroupInfoActivityNew.class,
                new Intent().putExtra("teamName", crew).putExtra("type", "Team")).setup();
        // Each step is followed so the work the screen starts finishes before the next step runs.
        AppStart.follow(team.get());
        ((TabLayout) team.get().findViewById(R.id.starredtabs)).getTabAt(1).select();
        AppStart.follow(team.get());
        // The home menu item leaves the screen, and the controller then destroys it.
        shadowOf(team.get()).clickMenuItem(android.R.id.home);
        team.pause().stop().destroy();

        // the server then renames Bob, a member of Crew
        new SyncService().processRemoteRequest(SyncRequest.parseJson(new JSONObject("{\"Status\":\"0\",\"SyncRowId\":\"1\","
                + "\"ToSyncTime\":\"2024-05-01T10:00:00.0000000\",\"MoreData\":\"false\",\"SyncTransactionList\":[{\"SyncTransactionId\":\"t1\","
                + "\"SyncOpList\":[{\"TableName\":\"EDEmployee\",\"PKName\":\"EmployeeId\",\"PKValue\":\"" + bob + "\",\"OpType\":\"Update\","
                + "\"ColumnValues\":{\"JobTitle\":\"Head buyer\"}}]}]}")));
        // Once the sync has been applied to a closed screen, the static index on
        // GroupInfoActivityNew must read 0.
        assertEquals(0, GroupInfoActivityNew.index);
    }
}
