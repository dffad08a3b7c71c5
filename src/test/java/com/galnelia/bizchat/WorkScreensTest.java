/*
 * Tests task and post screens against rows written straight into the local database, with no
 * server involved. Before each test, app fragment variables are reset and TestDatabase.signIn
 * returns the database that the helpers write to. addTask inserts a task plus a membership row
 * assigning it to the signed-in employee. The tests cover four cases: filtering the task list by
 * status, a checklist whose Done is first refused, a tag renamed to blanks, and a reply on the
 * comments screen.
 */
package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.utils.Constants;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.db.TestDatabase;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.enums.TaskNewStatusItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

/**
 * Screens of posts and tasks that read only the local database.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkScreensTest {

    /**
     * Set in signIn before each test and used by addTask and by the tag insert.
     */
    private SQLiteDatabase db;

    @Before
    public void signIn() throws Exception {
        Utils.resetAppFragmentVariables();
        db = TestDatabase.signIn();
    }

    /**
     * Writes the TMTask row with type 1 and priority 0, and a due date later than its creation
     * date, then the TMTaskMember row linking it to the session's employee with AssignedTo and
     * Owner both 1.
     */
    private void addTask(String title, TaskNewStatusItem status) {
        // A fresh random id per call keeps two tasks from clashing on TaskId; the member row
        // reuses it to point at the task.
        String taskId = UUID.randomUUID().toString();
        db.execSQL("INSERT INTO TMTask (TaskId, Title, Status, Type, Priority, DueDate, CreatedDate) VALUES (?, ?, ?, 1, 0, ?, ?)",
                new Object[]{taskId, title, status.getId(), "2030-01-01T10:00:00.000", "2024-01-01T10:00:00.000"});
        // The user is assigned the task as an employee member (EDEntityType EMPLOYEE).
        db.execSQL("INSERT INTO TMTaskMember (TaskMemberId, TaskId, MemberId, MemberType, AssignedTo, Owner) VALUES (?, ?, ?, 1001, 1, 1)",
                new Object[]{UUID.randomUUID().toString(), taskId, EwpSession.getSharedInstance().getEmpID()});
    }

    @Test
    public void theTaskListShowsTheTasksOfTheChosenStatus() throws Exception {
        addTask("Order samples", TaskNewStatusItem.NOT_STARTED);
        addTask("Book the venue", TaskNewStatusItem.COMPLETED);
        // The SHOW_TASK extra set to true is how these tests open home on its task list.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra(Constants.SHOW_TASK, true)).setup().get();
        AppStart.follow(home);
        // Before any status is picked, the completed task must not be listed.
        assertFalse(AppStart.shownText(home).contains("Book the venue"));

        home.findViewById(R.id.imToolbarDownArrow).performClick();
        // Idling the main looper runs the queued main-thread work before the status dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // All tasks, Not started, In progress, On hold, Completed, ...
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.statusListView)).performItemClick(4);
        String shown = AppStart.shownText(AppStart.follow(home));

        assertTrue(shown.contains("Book the venue"));
        assertFalse(shown.contains("Order samples"));
    }

    @Test
    public void aChecklistItemTypedBeforeARefusedDoneIsAddedOnce() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra(Constants.SHOW_TASK, true)).setup().get();
        AppStart.follow(home);
        home.findViewById(R.id.addButton).performClick();
        Activity addTask = AppStart.follow(home);
        addTask.findViewById(R.id.tvCheckListLabelLayout).performClick();
        Activity checklist = AppStart.follow(addTask);
        shadowOf(checklist).clickMenuItem(R.id.action_edit);
        Activity edit = AppStart.follow(checklist);

        // An item is added and its title cleared; another is typed and Done is refused.
        EditText add = (EditText) edit.findViewById(R.id.task_add_checklist);
        add.setText("Call the caterer");
        // The done action on the add field turns the typed text into the first checklist row,
        // which is then read back as child 0 of dynamicLayout.
        add.onEditorAction(EditorInfo.IME_ACTION_DONE);
        EditText first = (EditText) ((ViewGroup) edit.findViewById(R.id.dynamicLayout)).getChildAt(0).findViewById(R.id.singleitemId);
        first.setText("");
        add.setText("Send invites");
        // The first row is blank and "Send invites" is still in the add field when Done is
        // pressed; the positive tap closes the refusal dialog.
        shadowOf(edit).clickMenuItem(R.id.add_contact_done);
        AuthSteps.tapDialog(DialogInterface.BUTTON_POSITIVE);
        // The title is filled in again and Done saves the checklist on the new task.
        first.setText("Call the caterer");
        shadowOf(edit).clickMenuItem(R.id.add_contact_done);
        // answer hands the edit screen's result code and intent back to the checklist screen, as
        // the host would when the edit screen finishes.
        TaskJobsTest.answer(checklist, edit);
        shadowOf(checklist).clickMenuItem(R.id.action_done);
        TaskJobsTest.answer(addTask, checklist);

        // Two items are "Call the caterer" and "Send invites"; a third would mean the refused Done
        // had already added the typed text once.
        assertEquals("2 items", ((TextView) addTask.findViewById(R.id.tvCheckListValue)).getText().toString());
    }

    @Test
    public void aTagRenamedToSpacesIsNotSaved() throws Exception {
        // A single tag owned by the signed-in employee, so it fills the first row of the tag edit
        // screen.
        db.execSQL("INSERT INTO PFTag (TagId, TagName, EmployeeId, CreatedDate) VALUES (?, ?, ?, ?)",
                new Object[]{UUID.randomUUID().toString(), "Urgent", EwpSession.getSharedInstance().getEmpID(), "2024-01-01T10:00:00.000"});
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra(Constants.SHOW_TASK, true)).setup().get();
        AppStart.follow(home);
        home.findViewById(R.id.rvTagsRow).performClick();
        Activity tags = AppStart.follow(home);
        shadowOf(tags).clickMenuItem(R.id.task_tag_edit);
        Activity editTags = AppStart.follow(tags);

        ((EditText) ((ViewGroup) editTags.findViewById(R.id.dynamicLayout)).getChildAt(0).findViewById(R.id.singleitemId)).setText("   ");
        shadowOf(editTags).clickMenuItem(R.id.action_done);

        assertTrue(AppStart.shownText(AppStart.follow(editTags)).contains(editTags.getString(R.string.PFTaskTagRequired)));
    }

    @Test
    public void aReplyToACommentIsListed() throws Exception {
        // The comments screen is a prototype with sample comments; its reply opens the replies.
        PostCommentActivity comments = Robolectric.buildActivity(PostCommentActivity.class).setup().get();
        ListView list = (ListView) comments.findViewById(R.id.lvPostComment);
        list.getChildAt(0).findViewById(R.id.commentReply).performClick();
        // The cast requires the reply control of the first sample comment to lead to
        // PostReplyActivity.
        PostReplyActivity replies = (PostReplyActivity) AppStart.follow(comments);

        ((EditText) replies.findViewById(R.id.edit_comment_post_message)).setText("Count me in");
        replies.findViewById(R.id.btnSendText).performClick();

        // The sent reply must appear in the text shown once the replies screen is followed.
        assertTrue(AppStart.shownText(AppStart.follow(replies)).contains("Count me in"));
    }
}
