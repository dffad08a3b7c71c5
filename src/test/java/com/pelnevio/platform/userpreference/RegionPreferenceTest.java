/*
 * Creates a bare PFUserPreference table plus the tables the session reads, and sets the session
 * for a random user. It then inserts that user's home country code row and reads and saves it
 * through EDUserPreferenceDataService.
 */
package com.pelnevio.platform.userpreference;

import static org.junit.Assert.assertEquals;

import com.pelnevio.employeedirectory.employee.EDUserPreferenceDataService;
import android.app.Application;

import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.db.DatabaseOps;
import com.pelnevio.platform.helper.EwpSession;

import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The region screen reads the user's home country code from PFUserPreference and saves the code
 * the user picks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegionPreferenceTest {

    /**
     * The application id the preference row is stored under; it is written lower case below.
     */
    private static final String APPLICATION_ID = "A8920FC7-4874-4854-BCE1-4C4909C6C824";

    @Before
    public void setUp() {
        ContextHelper.setContext(RuntimeEnvironment.getApplication());
        DatabaseOps db = DatabaseOps.defaultDatabase();
        // Only the preference columns; TenantId, CreatedBy and the dates are left null by the
        // insert below.
        db.executeStatements("CREATE TABLE PFUserPreference (UserPreferenceId TEXT, TenantId TEXT, UserId TEXT, ApplicationId TEXT,"
                + " PreferenceName1 TEXT, PreferenceName2 TEXT, DataValue TEXT, CreatedBy TEXT, CreatedDate TEXT, ModifiedBy TEXT, ModifiedDate TEXT)");
        // Read by the session when it is set.
        db.executeStatements("CREATE TABLE PFTenantUser (UserId TEXT, FullName TEXT, AccountAdmin INTEGER, SystemAdmin INTEGER)");
        db.executeStatements("CREATE TABLE EDEmployee (EmployeeId TEXT, UserId TEXT, FirstName TEXT)");
        db.executeStatements("CREATE TABLE PFTenant (TenantId TEXT, Name TEXT)");
    }

    @Test
    public void homeCountryCodeIsReadAndSaved() throws Exception {
        UUID userId = UUID.randomUUID();
        // Set first: the service finds the row by the logged-in user's id.
        EwpSession.getSharedInstance().setSession(UUID.randomUUID(), userId, "Ada", "token");
        UUID preferenceId = UUID.randomUUID();
        // UserId is upper case, unlike the session's id, and ApplicationId lower case, unlike
        // APPLICATION_ID; the lookup is still expected to find the row.
        DatabaseOps.defaultDatabase().executeStatements("INSERT INTO PFUserPreference (UserPreferenceId, UserId, ApplicationId, PreferenceName1,"
                + " PreferenceName2, DataValue) VALUES ('" + preferenceId + "', '" + userId.toString().toUpperCase() + "', '" + APPLICATION_ID.toLowerCase()
                + "', 'Region', 'HomeCountryCode', '++44')");

        EDUserPreferenceDataService service = new EDUserPreferenceDataService();
        PreferenceItem item = service.getLoggedInUserHomeCountryCodeItem();
        // The item's id is the row's UserPreferenceId.
        assertEquals(preferenceId, item.PreferenceItemId);
        // The stored '++44' reads back as '+44'.
        assertEquals("+44", item.getValue());

        item.setValue("+1");
        // The update goes to the same row, which the lookup below finds again.
        service.updateLoggedInUserHomeCountryCodeItem(item);
        // The saved value reads back unchanged.
        assertEquals("+1", service.getLoggedInUserHomeCountryCodeItem().getValue());
    }
}
