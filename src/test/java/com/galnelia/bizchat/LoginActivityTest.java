package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.DatabaseUtils;

import com.pelnevio.platform.commons.RoutingService;
import com.pelnevio.platform.db.DatabaseOps;
import com.pelnevio.platform.helper.EwpSession;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/**
 * Job 4: signing in on the login screen against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final AppStart start = new AppStart();

    @Before
    public void startBackend() throws Exception {
        start.startBackend();
        newProcess();
    }

    /**
     * The app's process state that outlives a test's application: the session over the last
     * application's preferences and the service addresses of the last stand-in.
     */
    public static void newProcess() throws Exception {
        for (String name : new String[]{"sharedInstance", "preferences"}) {
            Field field = EwpSession.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        RoutingService.routingService = null;
    }

    @After
    public void stopBackend() {
        start.stopBackend();
    }

    /**
     * Signs in on a new login screen (shown a while first, as the screen ignores taps in the
     * device's first 1.5 s) and follows the screens until no progress dialog shows.
     */
    static Activity login(String email, String password) throws Exception {
        Activity shown = AppStart.follow(Robolectric.buildActivity(LoginActivity.class).setup().get());
        shown = AppStart.signIn(shown, email, password);
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && busy(); ) {
            shown = AppStart.follow(shown);
        }
        return shown;
    }

    private static boolean busy() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ProgressDialog && dialog.isShowing();
    }

    @Test
    public void theRightPasswordOpensHomeWithTheCompanyDatabase() throws Exception {
        Activity shown = login("ana@northwind.example", "Northwind#1");

        assertEquals(HomeActivity.class, shown.getClass());
        assertEquals("f026bce8-b3ec-47ad-80a1-09f63f78d9ad", EwpSession.getSharedInstance().getStringTenantId().toLowerCase());
        assertEquals("Northwind Traders", DatabaseUtils.stringForQuery(DatabaseOps.defaultDatabase().getReadableDatabase(),
                "SELECT Name FROM PFTenant", null));
        assertEquals(4, DatabaseUtils.queryNumEntries(DatabaseOps.defaultDatabase().getReadableDatabase(), "EDEmployee"));
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndStays() throws Exception {
        Activity shown = login("ana@northwind.example", "Northwind#2");

        assertEquals(LoginActivity.class, shown.getClass());
        assertTrue(AppStart.shownText(shown), AppStart.shownText(shown).contains("The email or password is incorrect."));
    }
}
