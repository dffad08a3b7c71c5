package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.BackendServer;

/**
 * Tasks through the backend stand-in: a tag is made, tasks are added from the task list with a
 * due day and a file, show in it and open with their details; a task is completed and reactivated
 * there, as its activity log tells; a new task's photo and text file show on its attachments
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest extends AuthSteps {

    /** The child screen closes and its answer goes back to the screen that started it. */
    static void answer(Activity starter, Activity child) {
        shadowOf(starter).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void aTagAndTasksAreAddedAndATaskOpens() throws Exception {
        PostJobsTest.signIn("ana@northwind.example", "Northwind#1");
        HomeActivity home = PostJobsTest.open(Constants.SHOW_TASK);

        // a new tag from the tags screen of the list.
        home.findViewById(R.id.rvTagsRow).performClick();
        Activity tags = AppStart.follow(home);
        shadowOf(tags).clickMenuItem(R.id.task_tag_edit);
        Activity editTags = AppStart.follow(tags);
        ((EditText) editTags.findViewById(R.id.task_add_tag)).setText("Urgent");
        shadowOf(editTags).clickMenuItem(R.id.action_done);
        AppStart.follow(editTags);
        answer(tags, editTags);
        assertTrue(AppStart.shownText(AppStart.follow(tags)).contains("Urgent"));

        // new tasks, assigned to the user, are listed; each is due on a day picked next year
        // and has a file chosen from the library, which the form counts.
        File picked = priceList(home);
        String due = null;
        for (String title : new String[]{"Order samples", "Book the venue"}) {
            home.findViewById(R.id.addButton).performClick();
            Activity addTask = AppStart.follow(home);
            ((EditText) addTask.findViewById(R.id.edtTaskTitle)).setText(title);
            addTask.findViewById(R.id.tvDueDateValue).performClick();
            AppStart.follow(addTask);
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(picker.getDatePicker().getYear() + 1, Calendar.MARCH, 9);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            due = ((TextView) addTask.findViewById(R.id.tvDueDateValue)).getText().toString();
            addTask.findViewById(R.id.tvAttachmentLabelLayout).performClick();
            Activity attachments = AppStart.follow(addTask);
            chooseFromLibrary(attachments, picked);
            attachments.onBackPressed();
            answer(addTask, attachments);
            assertEquals("1 Attachment", ((TextView) addTask.findViewById(R.id.tvAttachmentValue)).getText().toString());
            shadowOf(addTask).clickMenuItem(R.id.add_contact_done);
            AppStart.follow(addTask);
            answer(home, addTask);
        }
        String tasks = AppStart.shownText(AppStart.follow(home));
        assertTrue(tasks.contains("Order samples"));
        assertTrue(tasks.contains("Book the venue"));

        // a task opens with its owner, due day and file; it is completed and reactivated, and
        // its activity log tells who created, completed and reactivated it.
        shadowOf((ListView) home.findViewById(R.id.lvTasks)).performItemClick(0);
        Activity detail = AppStart.follow(home);
        String shown = AppStart.shownText(detail);
        assertTrue(shown, shown.contains("Owner: Ana Silva") && shown.contains("Due " + due) && shown.contains("Attachments: 1"));
        detail.findViewById(R.id.tvTaskComplete).performClick();
        assertTrue(AppStart.shownText(AppStart.follow(detail)).contains("Status: Completed"));
        detail.findViewById(R.id.tvTaskComplete).performClick();
        assertTrue(AppStart.shownText(AppStart.follow(detail)).contains("Status: In progress"));
        detail.findViewById(R.id.tvTaskActivityLog).performClick();
        String log = AppStart.shownText(AppStart.follow(detail));
        assertTrue(log, log.contains("Ana Silva created the task") && log.contains("Ana Silva completed the task")
                && log.contains("Ana Silva reactivated the task"));
    }

    @Test
    public void aPhotoAttachedToANewTaskShowsOnItsAttachmentsScreen() throws Exception {
        PostJobsTest.signIn("ana@northwind.example", "Northwind#1");
        HomeActivity home = PostJobsTest.open(Constants.SHOW_TASK);

        // a new task with a photo and a text file chosen from the library.
        addTaskWith(home, ChatJobsTest.photo(home, "samples.jpg"), priceList(home));

        // the task's attachments screen shows the photo among its media and the text file
        // among its files.
        shadowOf((ListView) home.findViewById(R.id.lvTasks)).performItemClick(0);
        Activity detail = AppStart.follow(home);
        detail.findViewById(R.id.tvTaskAttachments).performClick();
        Activity shown = AppStart.follow(detail);
        GridView media = (GridView) shown.findViewById(R.id.attachmentList);
        assertTrue(((ImageView) media.getChildAt(0).findViewById(R.id.ivThumbNail)).getDrawable() instanceof BitmapDrawable);
        ((TabLayout) shown.findViewById(R.id.starredtabs)).getTabAt(1).select();
        assertTrue(AppStart.shownText(AppStart.follow(shown)).contains(".txt"));
        // A file added today is dated "Today, <time>" on the Files tab.
        String date = ((TextView) shown.findViewById(R.id.send_date)).getText().toString();
        assertTrue(date, date.startsWith("Today"));
    }

    @Test
    public void aFileDownloadThatFailsAfterTheUserLeftTheAttachmentsScreenIsDroppedQuietly() throws Exception {
        PostJobsTest.signIn("ana@northwind.example", "Northwind#1");
        HomeActivity home = PostJobsTest.open(Constants.SHOW_TASK);

        // a new task with a text file chosen from the library.
        addTaskWith(home, priceList(home));

        // the file is tapped on the Files tab of the task's attachments screen, which the user
        // leaves while it downloads; the download then fails, as the connection is gone.
        shadowOf((ListView) home.findViewById(R.id.lvTasks)).performItemClick(0);
        Activity detail = AppStart.follow(home);
        detail.findViewById(R.id.tvTaskAttachments).performClick();
        ActivityController<TaskAttachmentDetailsActivity> shown = Robolectric.buildActivity(TaskAttachmentDetailsActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        ((TabLayout) shown.get().findViewById(R.id.starredtabs)).getTabAt(1).select();
        AppStart.follow(shown.get());
        List<Runnable> downloads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        shadowOf((ListView) shown.get().findViewById(R.id.list_view)).performItemClick(0);
        shown.get().onBackPressed();
        shown.pause().stop().destroy();
        BackendServer.stop();
        downloads.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPhotoAttachedAfterTheAttachmentsScreenIsTurnedShowsInItsMediaTab() throws Exception {
        PostJobsTest.signIn("ana@northwind.example", "Northwind#1");
        HomeActivity home = PostJobsTest.open(Constants.SHOW_TASK);
        home.findViewById(R.id.addButton).performClick();
        Activity addTask = AppStart.follow(home);
        addTask.findViewById(R.id.tvAttachmentLabelLayout).performClick();
        // the attachments screen is turned, so the host makes it anew from its saved state.
        Activity attach = Robolectric.buildActivity(TaskAttachmentActivity.class, shadowOf(addTask).getNextStartedActivity())
                .setup().recreate().get();
        chooseFromLibrary(attach, ChatJobsTest.photo(attach, "samples.jpg"));

        RecyclerView media = (RecyclerView) attach.findViewById(R.id.rvImages);
        assertTrue(media.isShown());
        assertEquals(1, media.getAdapter().getItemCount());
    }

    /** Add -> "Order samples", the files chosen from the library on its attachments screen, saved. */
    private static void addTaskWith(HomeActivity home, File... files) throws Exception {
        home.findViewById(R.id.addButton).performClick();
        Activity addTask = AppStart.follow(home);
        ((EditText) addTask.findViewById(R.id.edtTaskTitle)).setText("Order samples");
        addTask.findViewById(R.id.tvAttachmentLabelLayout).performClick();
        Activity attach = AppStart.follow(addTask);
        for (File file : files) {
            chooseFromLibrary(attach, file);
        }
        attach.onBackPressed();
        answer(addTask, attach);
        shadowOf(addTask).clickMenuItem(R.id.add_contact_done);
        AppStart.follow(addTask);
        answer(home, addTask);
    }

    /** The attachments screen's add -> library, the file picked. */
    private static void chooseFromLibrary(Activity attach, File file) throws Exception {
        shadowOf(attach).clickMenuItem(R.id.addButton);
        PostJobsTest.pickOption(attach, 1);
        Intent picker = shadowOf(attach).getNextStartedActivityForResult().intent;
        shadowOf(attach).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppStart.follow(attach);
    }

    /** A price list as a text file. */
    private static File priceList(Activity screen) throws Exception {
        File list = new File(screen.getCacheDir(), "price-list.txt");
        Files.write(list.toPath(), "tea 4.50".getBytes(StandardCharsets.UTF_8));
        return list;
    }

    @Test
    public void aPickedDepartmentDeletedMeanwhileLeavesTheMemberPicksOnTheMainThread() throws Exception {
        PostJobsTest.signIn("ana@northwind.example", "Northwind#1");
        HomeActivity home = PostJobsTest.open(Constants.SHOW_TASK);
        home.findViewById(R.id.addButton).performClick();
        Activity addTask = AppStart.follow(home);
        addTask.findViewById(R.id.tvMemberLabelLayout).performClick();
        Activity picker = AppStart.follow(addTask);
        PostJobsTest.pickLaunchCrewAndSales(picker);
        java.util.List<com.pelnevio.platform.commons.BaseModel> picks = com.galnelia.bizchat.adapter.SelectionRowAdapter.chatSelectionRowList;
        assertEquals(2, picks.size());
        // the team stays picked
        PostJobsTest.revisitTheTabsWhileSalesIsDeleted(picker);

        assertEquals("the worker left the shared selection alone", 2, picks.size());
        AppStart.follow(picker);
        assertEquals(1, picks.size());
        assertEquals("Launch crew", picks.get(0).getName());
    }
}
