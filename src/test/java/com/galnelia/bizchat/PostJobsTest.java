package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galnelia.bizchat.adapter.ParentAdapter;
import com.galnelia.bizchat.adapter.SelectionRowAdapter;
import com.galnelia.bizchat.fragment.GlobalSearchFragment;
import com.galnelia.bizchat.fragment.StarredFragment;
import com.galnelia.bizchat.utils.Constants;
import com.pelnevio.platform.db.DatabaseOps;
import com.pelnevio.platform.dbsync.SyncRequest;
import com.pelnevio.platform.dbsync.SyncService;
import com.pelnevio.platform.helper.EwpSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Posts through the backend stand-in: the admin shares posts with everyone and deletes one; a
 * colleague likes and stars the other in the feed, sees who liked it, opens it whole and finds it
 * among the starred posts. A post to one colleague shows in its author's feed. A post to four
 * groups made on another device opens from its link with its recipients listed, and a task made
 * there is found by search.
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

    /** Opens a new post from the feed's add button: option 0 shares with everyone, 1 with picked recipients. */
    private static Activity newPost(HomeActivity home, int option) throws Exception {
        home.findViewById(R.id.addButton).performClick();
        pickOption(home, option);
        return AppStart.follow(home);
    }

    /** The admin shares a broadcast post from the feed. */
    private static void share(HomeActivity home, String text) throws Exception {
        Activity newPost = newPost(home, 0);
        ((EditText) newPost.findViewById(R.id.edTxt_PostDescription)).setText(text);
        newPost.findViewById(R.id.tvShare).performClick();
        AppStart.follow(newPost);
        AppStart.follow(home);
    }

    @Test
    public void postsToEveryoneAreDeletedByTheAuthorAndLikedAndStarredByAColleague() throws Exception {
        signIn("ana@northwind.example", "Northwind#1");
        HomeActivity home = open(Constants.SHOW_POST);
        // the admin shares posts with everyone from the feed.
        share(home, "Wrong draft");
        // the author deletes a post; the feed is empty again.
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

        // a colleague likes and stars it in the feed.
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

        // the like count opens who liked it, and "more" opens the whole post.
        firstPost(home).findViewById(R.id.likeCount).performClick();
        assertTrue(AppStart.shownText(AppStart.follow(home)).contains("Carter"));
        TextView cut = (TextView) firstPost(home).findViewById(R.id.post_title);
        ((Spanned) cut.getText()).getSpans(0, cut.length(), ClickableSpan.class)[0].onClick(cut);
        assertTrue(AppStart.shownText(AppStart.follow(home)).contains("Sales grew in region 12."));

        // the post is among the starred posts.
        home.replaceFragment(new StarredFragment(), home.getString(R.string.PFLeftDrawerStarredItems));
        AppStart.follow(home);
        ((TabLayout) home.findViewById(R.id.starredtabs)).getTabAt(1).select();
        String starred = AppStart.shownText(AppStart.follow(home));
        assertTrue(starred.contains("Quarterly results are out"));
    }

    @Test
    public void aPostDeletedOnTheServerAfterTheFeedClosedIsDeletedHereToo() throws Exception {
        signIn("ana@northwind.example", "Northwind#1");
        ActivityController<HomeActivity> feed = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra(Constants.SHOW_POST, true)).setup();
        AppStart.follow(feed.get());
        share(feed.get(), "Parking is closed on Friday");
        String post = DatabaseUtils.stringForQuery(DatabaseOps.defaultDatabase().getReadableDatabase(), "SELECT PostMessageId FROM ASPostMessage", null);
        feed.get().finish();
        feed.pause().stop().destroy();

        // the server then deletes the post
        new SyncService().processRemoteRequest(SyncRequest.parseJson(new JSONObject("{\"Status\":\"0\",\"SyncRowId\":\"1\","
                + "\"ToSyncTime\":\"2024-05-01T10:00:00.0000000\",\"MoreData\":\"false\",\"SyncTransactionList\":[{\"SyncTransactionId\":\"t1\","
                + "\"SyncOpList\":[{\"TableName\":\"ASPostMessage\",\"PKName\":\"PostMessageId\",\"PKValue\":\"" + post + "\",\"OpType\":\"Delete\","
                + "\"ColumnValues\":{}}]}]}")));
        assertEquals(0, DatabaseUtils.queryNumEntries(DatabaseOps.defaultDatabase().getReadableDatabase(), "ASPostMessage"));
    }

    @Test
    public void aPostToOneColleagueShowsInItsAuthorsFeed() throws Exception {
        signIn("ana@northwind.example", "Northwind#1");
        HomeActivity home = open(Constants.SHOW_POST);
        // the author shares a post with Chloe alone, picked among the recipients.
        Activity newPost = newPost(home, 1);
        newPost.findViewById(R.id.tvAddRecepiant).performClick();
        Intent pick = shadowOf(newPost).peekNextStartedActivityForResult().intent;
        Activity picker = AppStart.follow(newPost);
        // the admin's picker opens on its employees tab, the one that lists
        assertTrue(((ToggleButton) picker.findViewById(R.id.employeeBtn)).isChecked());
        ListView people = (ListView) picker.findViewById(R.id.list);
        int chloe = -1;
        for (int i = 0; i < people.getCount(); i++) {
            Object row = people.getItemAtPosition(i);
            if (row instanceof ParentAdapter.ItemRecipient && ((ParentAdapter.ItemRecipient) row).depLocTeam.getFullName().startsWith("Chloe")) {
                shadowOf(people).performItemClick(i);
                chloe = i;
            }
        }
        assertTrue(people.isItemChecked(chloe));
        shadowOf(picker).clickMenuItem(R.id.add_contact_done);
        shadowOf(newPost).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppStart.follow(newPost);
        // opened again, the picker ticks her, in her row scrolled to under the chosen chips
        newPost.findViewById(R.id.tvAddRecepiant).performClick();
        ListView again = (ListView) AppStart.follow(newPost).findViewById(R.id.list);
        again.setSelection(chloe);
        AppStart.follow(newPost);
        assertTrue(again.isItemChecked(chloe));
        ((EditText) newPost.findViewById(R.id.edTxt_PostDescription)).setText("Samples arrive Monday");
        newPost.findViewById(R.id.tvShare).performClick();
        AppStart.follow(newPost);
        // the author's feed lists it, to Chloe alone.
        String feed = AppStart.shownText(AppStart.follow(home));
        assertTrue(feed, feed.contains("Samples arrive Monday") && feed.contains("To: Chloe Dubois"));
    }

    @Test
    public void theDepartmentsTabListsDepartmentsAfterTheUserReturnsToThePicker() throws Exception {
        signIn("ana@northwind.example", "Northwind#1");
        Activity newPost = newPost(open(Constants.SHOW_POST), 1);
        newPost.findViewById(R.id.tvAddRecepiant).performClick();
        ActivityController<SelectRecipientActivity> picking = Robolectric.buildActivity(SelectRecipientActivity.class,
                shadowOf(newPost).getNextStartedActivity()).setup();
        Activity picker = AppStart.follow(picking.get());
        // the user leaves the app from the picker, comes back and taps the departments tab.
        picking.pause().stop();
        picking.restart().resume();
        picker.findViewById(R.id.departmentBtn).performClick();
        AppStart.follow(picker);
        ListView groups = (ListView) picker.findViewById(R.id.list);
        boolean sales = false;
        for (int i = 0; i < groups.getCount(); i++) {
            Object row = groups.getItemAtPosition(i);
            sales |= row instanceof ParentAdapter.ItemRecipient && "Sales".equals(((ParentAdapter.ItemRecipient) row).depLocTeam.getName());
        }
        assertTrue(sales);
    }

    @Test
    public void aPhotoAttachedAfterAPdfShowsOnTheNewPost() throws Exception {
        signIn("ana@northwind.example", "Northwind#1");
        Activity newPost = newPost(open(Constants.SHOW_POST), 0);
        // a PDF and then a photo are chosen from the library for the new post.
        File pdf = new File(newPost.getCacheDir(), "agenda.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 agenda".getBytes(StandardCharsets.UTF_8));
        File photo = new File(newPost.getCacheDir(), "stand.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        for (File file : new File[]{pdf, photo}) {
            newPost.findViewById(R.id.img_attachment).performClick();
            pickOption(newPost, 1);
            Intent picker = shadowOf(newPost).getNextStartedActivityForResult().intent;
            shadowOf(newPost).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            AppStart.follow(newPost);
        }
        // the photo has its own cell under the PDF
        RecyclerView attached = (RecyclerView) newPost.findViewById(R.id.rvImages);
        boolean photoShown = false;
        for (int i = 0; i < attached.getChildCount(); i++) {
            photoShown |= attached.getChildAt(i).findViewById(R.id.ivThumbNailFirst).isShown();
        }
        assertTrue(photoShown);
    }

    @Test
    public void aPostFromAnotherDeviceListsItsRecipientsAndATaskFromThereIsFound() throws Exception {
        // Ben's other device shares a post with both departments (5) and both locations (6), and adds a task.
        String ed = root() + "ed/", ben = benToken(root() + "auth/"), post = UUID.randomUUID().toString();
        JSONArray receivers = new JSONArray();
        for (String[] group : new String[][]{{"5", "d0440ea0-b262-4281-8784-42c4525c4582"}, {"5", "46316205-a151-413d-8fec-8d3866b7bec8"},
                {"6", "49d2b773-f7c0-40e4-a12c-ee2692ca2ab9"}, {"6", "83d5aac8-c337-458c-b496-8c98a87b64f2"}}) {
            receivers.put(new JSONObject().put("PostMessageReceiverId", UUID.randomUUID().toString()).put("ReceiverType", group[0])
                    .put("ReceiverId", group[1]).put("opType", "1"));
        }
        call("POST", ed + "postmessages/add", ben, new JSONObject().put("PostMessage", new JSONObject().put("PostMessageId", post)
                .put("Message", "Offsite in May").put("AllEmployee", "false")).put("PostMessageReceivers", receivers).toString());
        call("POST", ed + "task/sync/add", ben, "{\"TaskDetail\":{\"Title\":\"Book the venue\"}}");
        login("ben@northwind.example", "Harbor#22");

        // the post's link opens it, and its recipients line the list of all four.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bizchat://post/detail?entityid=" + post + "&tenantid=" + EwpSession.getSharedInstance().getStringTenantId()));
        Activity detail = AppStart.follow(Robolectric.buildActivity(SplashScreenActivity.class, link).setup().get());
        detail.findViewById(R.id.post_recepents).performClick();
        Activity list = AppStart.follow(detail);
        assertEquals(PostRecipientListActivity.class, list.getClass());
        assertTrue(AppStart.shownText(list).contains("Toronto"));

        // a search among tasks finds the task by the start of its title.
        GlobalSearchFragment search = Robolectric.buildActivity(GlobalSearchFragment.class, new Intent(detail, GlobalSearchFragment.class)
                .putExtra("ShouldThisScreenVisible", false).putExtra("SubModuleType", 0)).setup().get();
        ((RadioButton) search.findViewById(R.id.radioTask)).setChecked(true);
        EditText box = (EditText) search.findViewById(R.id.search_view);
        box.setText("Book");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.follow(search);
        // the filter header, the Tasks section and the task
        assertEquals(3, ((ListView) search.findViewById(R.id.globalSearchListView)).getAdapter().getCount());
    }
    @Test
    public void aPickedDepartmentDeletedMeanwhileLeavesTheSelectionOnTheMainThread() throws Exception {
        signIn("ana@northwind.example", "Northwind#1");
        Activity newPost = newPost(open(Constants.SHOW_POST), 1);
        newPost.findViewById(R.id.tvAddRecepiant).performClick();
        Activity picker = AppStart.follow(Robolectric.buildActivity(SelectRecipientActivity.class,
                shadowOf(newPost).getNextStartedActivity()).setup().get());
        pickLaunchCrewAndSales(picker);
        assertEquals(2, SelectionRowAdapter.chatSelectionRowList.size());
        // the team stays picked
        revisitTheTabsWhileSalesIsDeleted(picker);

        assertEquals("the worker left the shared selection alone", 2, SelectionRowAdapter.chatSelectionRowList.size());
        AppStart.follow(picker);
        assertEquals(1, SelectionRowAdapter.chatSelectionRowList.size());
        assertEquals("Launch crew", SelectionRowAdapter.chatSelectionRowList.get(0).getName());
    }

    /** Picks the team "Launch crew" and the department "Sales" on a recipient picker's tabs. */
    static void pickLaunchCrewAndSales(Activity picker) throws Exception {
        ListView groups = (ListView) picker.findViewById(R.id.list);
        for (int tab : new int[] {R.id.teamBtn, R.id.departmentBtn}) {
            picker.findViewById(tab).performClick();
            AppStart.follow(picker);
            for (int i = 0; i < groups.getCount(); i++) {
                Object row = groups.getItemAtPosition(i);
                if (row instanceof ParentAdapter.ItemRecipient && java.util.Arrays.asList("Launch crew", "Sales").contains(((ParentAdapter.ItemRecipient) row).depLocTeam.getName())) {
                    shadowOf(groups).performItemClick(i);
                }
            }
        }
    }

    /**
     * Sales is deleted meanwhile; the user goes to the teams and back to the departments of a
     * recipient picker, whose loads run on a worker thread of the test's own while the screen stays
     * usable. Returns when the worker is done, before the main thread has run what it posted.
     */
    static void revisitTheTabsWhileSalesIsDeleted(Activity picker) throws InterruptedException {
        DatabaseOps.defaultDatabase().getWritableDatabase().execSQL("DELETE FROM EDDepartment WHERE Name = 'Sales'");
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        picker.findViewById(R.id.teamBtn).performClick();
        picker.findViewById(R.id.departmentBtn).performClick();
        Thread worker = new Thread(() -> loads.forEach(Runnable::run));
        worker.start();
        worker.join();
    }
}
