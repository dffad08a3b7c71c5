package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.widget.EditText;

import com.galnelia.bizchat.utils.Constants;
import com.pelnevio.platform.db.DatabaseOps;
import com.pelnevio.platform.helper.EwpSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 11: the profile set-up of a first sign-in is saved and leads on.
 */
@RunWith(RobolectricTestRunner.class)
public class SetUpProfileActivityTest extends AuthSteps {

    @Test
    public void theProfileIsSavedAndHomeOpens() throws Exception {
        login("chloe@northwind.example", "Lisbon#33");
        Intent intent = new Intent().putExtra(Constants.FROM_WHERE, Constants.INVITED_SET_PASSWORD);
        Activity profile = AppStart.follow(Robolectric.buildActivity(SetUpProfileActivity.class, intent).setup().get());
        ((EditText) profile.findViewById(R.id.profile_title)).setText("Head of QA");

        shadowOf(profile).clickMenuItem(R.id.action_update);
        settle(profile);
        tapDialog(DialogInterface.BUTTON_POSITIVE);

        assertEquals(HomeActivity.class, AppStart.follow(profile).getClass());
        assertEquals("Head of QA", DatabaseUtils.stringForQuery(DatabaseOps.defaultDatabase().getReadableDatabase(),
                "SELECT JobTitle FROM EDEmployee WHERE lower(UserId) = lower(?)", new String[]{EwpSession.getSharedInstance().getStringUserId()}));
    }
}
