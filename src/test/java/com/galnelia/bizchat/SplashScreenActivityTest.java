/*
 * Checks where a launcher start of the splash screen leads, and where the tour's last page goes.
 * launch builds SplashScreenActivity with the intent a launcher tap carries and settles it. The
 * two start tests sign in, call newProcess and expect the home screen. One of them first wipes the
 * employees and sets an older app version, so the start must sign in again and reload them. The
 * tour test moves to the last page and walks its done label to the sign-up options and then to the
 * new-company screen.
 */
package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.pelnevio.platform.db.DatabaseOps;
import com.pelnevio.platform.helper.EwpSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Where the start leads a user who signed in before, and the tour of a first start.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest extends AuthSteps {

    /**
     * The intent has the MAIN action, the LAUNCHER category and an explicit component, the same as
     * a tap on the app icon.
     */
    private static Activity launch() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.galnelia.bizchat", "com.galnelia.bizchat.SplashScreenActivity");
        return settle(Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get());
    }

    @Test
    public void aSignedInUserStartsAtHome() throws Exception {
        login("ben@northwind.example", "Harbor#22");
        newProcess();

        assertEquals(HomeActivity.class, launch().getClass());
    }

    @Test
    public void afterAnUpdateTheStartSignsInAgainWithTheStoredPassword() throws Exception {
        login("ben@northwind.example", "Harbor#22");
        SQLiteDatabase db = DatabaseOps.defaultDatabase().getWritableDatabase();
        // Emptying EDEmployee and storing version 0.9 leaves a state the start has to repair; the
        // count of 4 checked afterwards shows the employees were fetched again.
        db.delete("EDEmployee", null, null);
        EwpSession.getSharedInstance().setAppVersion("0.9");
        newProcess();

        assertEquals(HomeActivity.class, launch().getClass());
        assertEquals(4, DatabaseUtils.queryNumEntries(DatabaseOps.defaultDatabase().getReadableDatabase(), "EDEmployee"));
    }

    @Test
    public void theTourEndsAtTheWaysToStart() throws Exception {
        Activity tour = Robolectric.buildActivity(TourActivity.class).setup().get();
        ((ViewPager) tour.findViewById(R.id.pagerTour)).setCurrentItem(3);
        TextView done = (TextView) tour.findViewById(R.id.tvSkip);
        assertEquals(tour.getString(R.string.PFTourDone), done.getText().toString());

        done.performClick();
        Activity options = AppStart.follow(tour);
        assertEquals(SelectSignupOptionActivity.class, options.getClass());
        options.findViewById(R.id.btnNewCompany).performClick();
        // getNextStartedActivity only records the intent, so the new-company screen is never built
        // and only its component name is compared.
        assertEquals(SignupCompanyActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
    }
}
