/*
 * Signs in, writes one pending tour row for each module 1 to 7 under the session's user and tenant
 * ids, then opens the home screen and closes the guide prompts it shows one after another. Signing
 * in comes first because the inserts read those ids from the session. After two prompts the module
 * 4 row must be gone and the People tab selected.
 */
package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.db.DatabaseOps;
import com.pelnevio.platform.helper.EwpSession;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The screen guides of a user whose tours are pending, shown on the Today tab in turn.
 */
@RunWith(RobolectricTestRunner.class)
public class AppScreenGuideTest extends AuthSteps {

    @Test
    public void theTodayGuideIsShownOnceAndLeadsToTheNextTab() throws Exception {
        login("ben@northwind.example", "Harbor#22");
        SQLiteDatabase db = DatabaseOps.defaultDatabase().getWritableDatabase();
        // One pending tour per module, as the server keeps them for a new user.
        for (int module = 1; module <= 7; module++) {
            // DeviceType 2 is the id of RequesterType.ANDROID.
            db.execSQL("INSERT INTO PFAppTourState (AppTourStateId, UserId, Module, DeviceType, TenantId) VALUES (?, ?, ?, 2, ?)",
                    new Object[]{UUID.randomUUID().toString(), EwpSession.getSharedInstance().getStringUserId(), module,
                            EwpSession.getSharedInstance().getStringTenantId()});
        }
        Utils.resetAppFragmentVariables();
        HomeActivity home = (HomeActivity) AppStart.follow(Robolectric.buildActivity(HomeActivity.class).setup().get());

        for (int step = 0; step < 2; step++) {
            Dialog guide = ShadowDialog.getLatestDialog();
            assertTrue(guide.isShowing());
            // A tap anywhere closes the prompt.
            View prompt = ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
            // Only an ACTION_UP is sent, at point 10,10 of the prompt's content view, with both
            // times at 0.
            prompt.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
            // follow runs the looper until the screen settles, so the next guide is the latest
            // dialog when the loop reads it again.
            AppStart.follow(home);
        }

        // A count of zero means the closed tour's row is deleted from the table.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "PFAppTourState", "Module = 4"));
        assertEquals(HomeActivity.TAB_PEOPLE, Utils.FRAGMENT_POSITION);
    }
}
