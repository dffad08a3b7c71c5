package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.fragment.StarredFragment;
import com.galnelia.bizchat.utils.Constants;
import com.pelnevio.platform.db.DatabaseOps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Posts through the backend stand-in: the admin shares posts with everyone and deletes one; a
 * colleague likes and stars the other in the feed, sees who liked it, opens it whole and finds it
 * among the starred posts.
 */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest extends AuthSteps {

    /** Signs in from the first start (tour, existing company, login) and returns the home screen. */
    static HomeActivity signIn(String email, String password) throws Exception {
        Activity shown = AppStart.follow(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
        shown.findViewById(R.id.tvSkip).performClick();
        shown = AppStart.follow(shown);
        shown.findViewById(R.id.btnExistingCmpny).performClick();
        shown = AppStart.signIn(AppStart.follow(shown), email, password);
        for (int i = 0; i < 10 && !(shown instanceof HomeActivity); i++) {
            shown = AppStart.follow(shown);
        }
        return (HomeActivity) shown;
    }

    static HomeActivity open(String tab) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra(tab, true)).setup().get();
        AppStart.follow(home);
        return home;
    }

    /** Taps an entry of the options sheet that shows. */
    static void pickOption(Activity shown, int position) throws Exception {
        AppStart.follow(shown);
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.shellSheetList);
        shadowOf(options).performItemClick(position);
    }

    private static View firstPost(HomeActivity home) {
        ListView feed = (ListView) home.findViewById(R.id.list_view);
        return feed.getChildAt(feed.getHeaderViewsCount());
    }

    /** The admin shares a broadcast post from the feed. */
    private static void share(HomeActivity home, String text) throws Exception {
        home.findViewById(R.id.addButton).performClick();
        pickOption(home, 0);
        Activity newPost = AppStart.follow(home);
        ((EditText) newPost.findViewById(R.id.edTxt_PostDescription)).setText(text);
        newPost.findViewById(R.id.tvShare).performClick();
        AppStart.follow(newPost);
        AppStart.follow(home);
    }

    @Test
    public void postsToEveryoneAreDeletedByTheAuthorAndLikedAndStarredByAColleague() throws Exception {
        signIn("ana@northwind.example", "Northwind#1");
        HomeActivity home = open(Constants.SHOW_POST);
        // #43: the admin shares posts with everyone from the feed.
        share(home, "Wrong draft");
        // #42: the author deletes a post; the feed is empty again.
        firstPost(home).findViewById(R.id.ivDelete).performClick();
        AppStart.follow(home);
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppStart.shownText(AppStart.follow(home)).contains(home.getString(R.string.PFActivityStreamNoPosts)));

        StringBuilder text = new StringBuilder("Quarterly results are out.");
        for (int i = 0; i < 12; i++) {
            text.append(" Sales grew in region ").append(i + 1).append('.');
        }
        share(home, text.toString());
        assertTrue(AppStart.shownText(AppStart.follow(home)).contains("Quarterly results are out"));

        // #42: a colleague likes and stars it in the feed.
        Activity loggedOut = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        loggedOut.findViewById(R.id.btnLogin).performClick();
        Activity shown = AppStart.signIn(AppStart.follow(loggedOut), "ben@northwind.example", "Harbor#22");
        for (int i = 0; i < 10 && !(shown instanceof HomeActivity); i++) {
            shown = AppStart.follow(shown);
        }
        home = open(Constants.SHOW_POST);
        firstPost(home).findViewById(R.id.ivLike).performClick();
        AppStart.follow(home);
        firstPost(home).findViewById(R.id.id_stared).performClick();
        AppStart.follow(home);
        assertEquals(1, DatabaseOps.defaultDatabase().getReadableDatabase().rawQuery("SELECT * FROM ASLikePostMessage", null).getCount());

        // #44: the like count opens who liked it, and "more" opens the whole post.
        firstPost(home).findViewById(R.id.likeCount).performClick();
        assertTrue(AppStart.shownText(AppStart.follow(home)).contains("Carter"));
        TextView cut = (TextView) firstPost(home).findViewById(R.id.post_title);
        ((Spanned) cut.getText()).getSpans(0, cut.length(), ClickableSpan.class)[0].onClick(cut);
        assertTrue(AppStart.shownText(AppStart.follow(home)).contains("Sales grew in region 12."));

        // #45: the post is among the starred posts.
        home.replaceFragment(new StarredFragment(), home.getString(R.string.PFLeftDrawerStarredItems));
        AppStart.follow(home);
        ((TabLayout) home.findViewById(R.id.starredtabs)).getTabAt(1).select();
        String starred = AppStart.shownText(AppStart.follow(home));
        assertTrue(starred.contains("Quarterly results are out"));
    }
}
