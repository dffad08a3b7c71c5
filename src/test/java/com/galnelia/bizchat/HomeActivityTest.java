/*
 * Checks how the home screen switches tabs. Each test first resets the static fragment state in
 * Utils and signs in directly, then builds HomeActivity and reads which fragment sits in
 * shellHomeContainer. Tapping a tab, or starting with the ShowTask extra, must put the matching
 * fragment there and record its tab index in Utils.FRAGMENT_POSITION.
 */
package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.galnelia.bizchat.chat.ChatFragmentNew;
import com.galnelia.bizchat.fragment.TasksFragmentNew;
import com.galnelia.bizchat.fragment.TodayFragmentNew;
import com.galnelia.bizchat.slidingtabs.BottomBarSlidingTabLayout;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.db.TestDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void signIn() throws Exception {
        // FRAGMENT_POSITION and the other static fragment values outlive a single activity, so
        // they are reset before each test so one test's tab cannot show up in the next.
        Utils.resetAppFragmentVariables();
        TestDatabase.signIn();
    }

    private static Fragment shownFragment(HomeActivity home) {
        // Fragment transactions are posted to the main looper, so it is idled before the container
        // is read; without it the old fragment could still be found.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.shellHomeContainer);
    }

    @Test
    public void tappingAnotherTabShowsItsFragment() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(shownFragment(home) instanceof TodayFragmentNew);

        BottomBarSlidingTabLayout tabs = (BottomBarSlidingTabLayout) home.findViewById(R.id.shellHomeTabs);
        // getView returns the tab's view by index, and a click on it is what a user's tap would
        // do.
        tabs.getView(HomeActivity.TAB_CHAT).performClick();

        assertTrue(shownFragment(home) instanceof ChatFragmentNew);
        assertEquals(HomeActivity.TAB_CHAT, Utils.FRAGMENT_POSITION);
        // Only the tapped tab may be selected, so the Today tab is checked as well.
        assertTrue(tabs.getView(HomeActivity.TAB_CHAT).isSelected());
        assertTrue(!tabs.getView(HomeActivity.TAB_TODAY).isSelected());
    }

    @Test
    public void aTaskLinkOpensTheTasksTab() {
        // The ShowTask extra alone makes the activity open on the Tasks tab instead of Today.
        Intent intent = new Intent().putExtra("ShowTask", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();

        assertTrue(shownFragment(home) instanceof TasksFragmentNew);
        assertEquals(HomeActivity.TAB_TASKS, Utils.FRAGMENT_POSITION);
        // The static active flag must be set once the activity has been set up.
        assertTrue(HomeActivity.active);
    }
}
