package com.galnelia.bizchat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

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

    private SQLiteDatabase db;

    @Before
    public void signIn() throws Exception {
        Utils.resetAppFragmentVariables();
        db = TestDatabase.signIn();
    }

    private void addTask(String title, TaskNewStatusItem status) {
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
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra(Constants.SHOW_TASK, true)).setup().get();
        AppStart.follow(home);
        assertFalse(AppStart.shownText(home).contains("Book the venue"));

        home.findViewById(R.id.imToolbarDownArrow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // All tasks, Not started, In progress, On hold, Completed, ...
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.statusListView)).performItemClick(4);
        String shown = AppStart.shownText(AppStart.follow(home));

        assertTrue(shown.contains("Book the venue"));
        assertFalse(shown.contains("Order samples"));
    }

    @Test
    public void aReplyToACommentIsListed() throws Exception {
        // The comments screen is a prototype with sample comments; its reply opens the replies.
        PostCommentActivity comments = Robolectric.buildActivity(PostCommentActivity.class).setup().get();
        ListView list = (ListView) comments.findViewById(R.id.lvPostComment);
        list.getChildAt(0).findViewById(R.id.commentReply).performClick();
        PostReplyActivity replies = (PostReplyActivity) AppStart.follow(comments);

        ((EditText) replies.findViewById(R.id.edit_comment_post_message)).setText("Count me in");
        replies.findViewById(R.id.btnSendText).performClick();

        assertTrue(AppStart.shownText(AppStart.follow(replies)).contains("Count me in"));
    }
}
