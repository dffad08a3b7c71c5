/*
 * Builds bare SyncTriggerData, PFTenant and PFTenantUser tables in the default database and runs
 * three splash lookups against them in one test. These are the device's initialized state before
 * and after a device id is written, the login e-mail by user id, and the primary-user check.
 */
package com.pelnevio.platform.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.db.DatabaseOps;
import com.pelnevio.platform.tenant.TenantDataService;
import com.pelnevio.platform.tenant.TenantUserData;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * What the splash screen reads before it routes a logged-in user: whether the database was
 * initialized for a device, the login e-mail and whether the user is the tenant's primary user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplashLookupsTest {

    @Test
    public void deviceInitializedOnlyWithRealDeviceIdAndUserLookups() throws Exception {
        ContextHelper.setContext(RuntimeEnvironment.getApplication());
        DatabaseOps db = DatabaseOps.defaultDatabase();
        // The lookups are expected to work with just these columns.
        db.executeStatements("CREATE TABLE SyncTriggerData (PK TEXT, DeviceId TEXT)");
        db.executeStatements("CREATE TABLE PFTenant (TenantId TEXT, Name TEXT, PrimaryUserId TEXT)");
        db.executeStatements("CREATE TABLE PFTenantUser (UserId TEXT, LoginEmail TEXT)");
        UUID primaryUserId = UUID.randomUUID();
        // PrimaryUserId is stored upper case, while isPrimaryUser is given the UUID, whose
        // toString is lower case, so that check must ignore case.
        db.executeStatements("INSERT INTO PFTenant VALUES ('" + UUID.randomUUID() + "', 'Acme', '" + primaryUserId.toString().toUpperCase() + "')");
        db.executeStatements("INSERT INTO PFTenantUser VALUES ('" + primaryUserId + "', 'owner@example.com')");

        // With this id in IdData, the entity must report not initialized.
        db.executeStatements("INSERT INTO SyncTriggerData VALUES ('IdData', '00000000-0000-0000-0000-000000000000')");
        assertFalse(new DeviceInfoData().getUserInfoAsEntity().isInitialized());
        // No WHERE clause is needed: the table holds only the IdData row.
        db.executeStatements("UPDATE SyncTriggerData SET DeviceId = '" + UUID.randomUUID() + "'");
        assertTrue(new DeviceInfoData().getUserInfoAsEntity().isInitialized());

        assertEquals("owner@example.com", new TenantUserData().getEmployeeLoginEmail(primaryUserId.toString()));
        assertTrue(new TenantDataService().isPrimaryUser(primaryUserId));
        // A random id is not the primary user.
        assertFalse(new TenantDataService().isPrimaryUser(UUID.randomUUID()));
    }
}
