/*
 * Builds bare PFTenantUser, EDEmployee and PFTenant tables and stores one user. It then sets the
 * shared session for that user and checks what it read, before clearing the user's set-password
 * flag through TenantUserDataService.
 */
package com.pelnevio.platform.tenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
 * Login stores the session, which reads the user's admin flags and first name from PFTenantUser and
 * EDEmployee; changing the password then clears the user's set-password flag.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TenantUserSessionTest {

    @Before
    public void setUp() {
        ContextHelper.setContext(RuntimeEnvironment.getApplication());
        DatabaseOps db = DatabaseOps.defaultDatabase();
        // Only the columns the session and the set-password calls need.
        db.executeStatements("CREATE TABLE PFTenantUser (UserId TEXT, TenantId TEXT, FullName TEXT, LoginEmail TEXT, SetPassword INTEGER, AccountAdmin INTEGER, SystemAdmin INTEGER)");
        db.executeStatements("CREATE TABLE EDEmployee (EmployeeId TEXT, UserId TEXT, FirstName TEXT)");
        db.executeStatements("CREATE TABLE PFTenant (TenantId TEXT, Name TEXT)");
    }

    @Test
    public void sessionReadsTenantUserAndPasswordChangeClearsSetPasswordFlag() throws Exception {
        UUID tenantId = UUID.randomUUID();
        UUID userId = UUID.randomUUID();
        UUID employeeId = UUID.randomUUID();
        // The server writes ids in upper case.
        DatabaseOps.defaultDatabase().executeStatements("INSERT INTO PFTenantUser VALUES ('" + userId.toString().toUpperCase() + "', '" + tenantId
                + "', 'Ada Lovelace', 'ada@example.com', 1, 1, 0)");
        // EDEmployee keeps the lower-case user id while PFTenantUser has it upper case, so the
        // lookups must match the user in either case. The row above sets SetPassword 1,
        // AccountAdmin 1 and SystemAdmin 0.
        DatabaseOps.defaultDatabase().executeStatements("INSERT INTO EDEmployee VALUES ('" + employeeId + "', '" + userId + "', 'Ada')");

        EwpSession session = EwpSession.getSharedInstance();
        // The flags, first name and employee id asserted below come from the rows just inserted.
        session.setSession(tenantId, userId, "Ada Lovelace", "token");

        assertTrue(session.isAccountAdmin());
        assertFalse(session.isSystemAdmin());
        assertEquals("Ada", session.getFirstName());
        // The employee id is that of the EDEmployee row found by user id.
        assertEquals(employeeId.toString(), session.getEmpID());

        TenantUserDataService service = new TenantUserDataService();
        // SetPassword 1 reads as true until updateSetPasswordFlag clears it for the same user.
        assertTrue(service.isSetPassword(userId));
        service.updateSetPasswordFlag(userId);
        assertFalse(service.isSetPassword(userId));
    }
}
