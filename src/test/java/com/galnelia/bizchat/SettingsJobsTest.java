/*
 * Each test seeds preference or subscription rows into the signed-in test database, as a sync
 * would have stored them. It then works the settings screens with clicks and reads the stored
 * values back with SQL. TestDatabase.signIn runs before each test and gives the database handle
 * that the insert and read helpers share. AppStart.open moves from a screen to the one its given
 * view opens, so a chain of opens follows the menus. Bit masks are checked as decimal strings.
 */
package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnevio.platform.db.TestDatabase;
import com.pelnevio.platform.helper.EwpSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/**
 * The settings a user changes on the device (notification, newsletter and region preferences):
 * each is written to the rows the server sent, where the sync picks it up.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Application id written into every seeded preference row.
     */
    private static final String APP = "A8920FC7-4874-4854-BCE1-4C4909C6C824";
    private static final String NO_USER = "00000000-0000-0000-0000-000000000000";

    /**
     * Set anew before each test by signIn; both helpers below use it.
     */
    private SQLiteDatabase db;

    @Before
    public void signIn() throws Exception {
        db = TestDatabase.signIn();
    }

    /**
     * Each call adds a row with a fresh random id and the session's tenant; a null value is stored
     * as SQL NULL.
     */
    private void preference(String userId, String name1, String name2, String value) {
        db.execSQL("INSERT INTO PFUserPreference (UserPreferenceId, UserId, ApplicationId, PreferenceName1, PreferenceName2, DataValue, TenantId)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[]{UUID.randomUUID().toString(), userId, APP, name1, name2, value,
                EwpSession.getSharedInstance().getTenantId().toString()});
    }

    /**
     * Returns the DataValue of the first matching row; stringForQuery throws SQLiteDoneException
     * when no row matches.
     */
    private String value(String name1, String name2) {
        return DatabaseUtils.stringForQuery(db, "SELECT DataValue FROM PFUserPreference WHERE PreferenceName1 = ? AND PreferenceName2 = ?",
                new String[]{name1, name2});
    }

    @Test
    public void turningOffAPushNotificationClearsOnlyItsPushBit() throws Exception {
        // The employee whose subscription row is seeded, taken from the first EDEmployee row.
        String employeeId = DatabaseUtils.stringForQuery(db, "SELECT EmployeeId FROM EDEmployee", null);
        // (1 << 28) - 1 = 268435455, the low 28 bits all set, so every event starts subscribed for
        // both mail and push.
        String all = String.valueOf((1 << 28) - 1);
        db.execSQL("INSERT INTO EDEventSubscription (EventSubscriptionId, OwnerEmployeeId, ParentEntityType, SubscribedEvents, PushSubscribedEvents)"
                + " VALUES (?, ?, 1001, ?, ?)", new Object[]{UUID.randomUUID().toString(), employeeId, all, all});

        // Path: My account → Notifications → Set preferences → Push notifications.
        Activity notifications = AppStart.open(Robolectric.buildActivity(MyAccountActivity.class).setup().get(), R.id.rlNotifications);
        Activity push = AppStart.open(AppStart.open(notifications, R.id.tvSetPreferences), R.id.rlPushNotification);
        CompoundButton newChatMessage = (CompoundButton) push.findViewById(R.id.swbtnNewChatMsg);
        // The switch starts on because its bit is set in the seeded push mask.
        assertTrue(newChatMessage.isChecked());
        newChatMessage.performClick();

        // 131072 is 1 << 17, so 268435455 - 131072 = 268304383: only that one bit is cleared from
        // the push mask.
        assertEquals(String.valueOf((1 << 28) - 1 - 131072), DatabaseUtils.stringForQuery(db, "SELECT PushSubscribedEvents FROM EDEventSubscription", null));
        // The non-push mask stays fully set.
        assertEquals(all, DatabaseUtils.stringForQuery(db, "SELECT SubscribedEvents FROM EDEventSubscription", null));
    }

    @Test
    public void theCompanyNewsletterAndItsItemsAreSwitchedOnConfiguration() throws Exception {
        // Newsletter on ("1") with an item mask of 15, i.e. bits 1, 2, 4 and 8 all set.
        preference(NO_USER, "WeeklyNewsletter", "", "1");
        preference(NO_USER, "WeeklyNewsletterItemPreference", "", "15");

        CompanyActivity company = Robolectric.buildActivity(CompanyActivity.class).setup().get();
        // The company switch turns the newsletter off and stores "0".
        company.findViewById(R.id.swbtnWeeklyNotif).performClick();
        assertEquals("0", value("WeeklyNewsletter", ""));

        Activity items = AppStart.open(company, R.id.rlWeekleNewsPref);
        items.findViewById(R.id.swbtnBirthdays).performClick();
        // Birthdays uses bit value 1: 15 with it cleared gives 14.
        assertEquals("14", value("WeeklyNewsletterItemPreference", ""));
    }

    @Test
    public void aNewsletterItemIsSwitchedOnWhenNoneWasStoredYet() throws Exception {
        preference(NO_USER, "WeeklyNewsletter", "", "1");
        // An item mask stored as NULL, as before any item was ever chosen.
        preference(NO_USER, "WeeklyNewsletterItemPreference", "", null);

        Activity items = AppStart.open(Robolectric.buildActivity(CompanyActivity.class).setup().get(), R.id.rlWeekleNewsPref);
        items.findViewById(R.id.swbtnBirthdays).performClick();
        // From a NULL mask, switching birthdays on stores "1", its bit alone.
        assertEquals("1", value("WeeklyNewsletterItemPreference", ""));
    }

    @Test
    public void theHomeCountryPickedIsSavedOnLeaving() throws Exception {
        // Region preferences are stored under the signed-in user's id.
        String userId = EwpSession.getSharedInstance().getUserId().toString();
        preference(userId, "Region", "HomeCountryCode", "+1");
        preference(userId, "Region", "HomeCountryCodeResourceHandler", "CCUnitedStatesofAmerica");

        Activity region = AppStart.open(Robolectric.buildActivity(MyAccountActivity.class).setup().get(), R.id.rlRegion);
        // The code shown comes from the stored HomeCountryCode row.
        assertEquals("+1", ((TextView) region.findViewById(R.id.countryCode)).getText().toString());
        Activity picker = AppStart.open(region, R.id.llRegion);
        shadowOf(picker).clickMenuItem(R.id.action_search);
        ((EditText) picker.findViewById(R.id.search_view)).setText("Portugal");
        // Running the main looper lets the search filter post its result before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView countries = (ListView) picker.findViewById(R.id.list);
        // Exactly one country matches "Portugal", so position 0 is it.
        assertEquals(1, countries.getAdapter().getCount());
        shadowOf(countries).performItemClick(0);
        shadowOf(picker).clickMenuItem(R.id.add_contact_done);
        // The picker's result goes back to the region screen by hand, paired with the picker's own
        // intent as the request.
        shadowOf(region).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The region choice is written only on leaving the screen, so both values are read after
        // the back press.
        region.onBackPressed();

        assertEquals("+351", value("Region", "HomeCountryCode"));
        assertEquals("CCPortugal", value("Region", "HomeCountryCodeResourceHandler"));
    }

    @Test
    public void aNotificationSwitchedWithoutASubscriptionRowSwitchesBack() throws Exception {
        // the employee has no EDEventSubscription row, so there is nothing to save the change in
        Activity notifications = AppStart.open(Robolectric.buildActivity(MyAccountActivity.class).setup().get(), R.id.rlNotifications);
        // Same path to the push switches as in the first test, but with no subscription row
        // seeded.
        Activity push = AppStart.open(AppStart.open(notifications, R.id.tvSetPreferences), R.id.rlPushNotification);
        CompoundButton newChatMessage = (CompoundButton) push.findViewById(R.id.swbtnNewChatMsg);
        boolean before = newChatMessage.isChecked();
        newChatMessage.performClick();

        // The switch ends in the state it started in.
        assertEquals(before, newChatMessage.isChecked());
    }
}
