/*
 * Builds single screens directly with Robolectric, each from the intent its starting screen would
 * send, and checks the answer it gives back, what it shows or what it stores. The @Before step
 * signs in through TestDatabase, so the screens find a session and company data. Where a screen
 * opens an editor, the editor's answer is handed back by hand with receiveResult, because
 * Robolectric does not pass results between activities itself. The list screens write their lists
 * into the result intent when back is pressed.
 */
package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.fragment.AllFragment;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.DocumentModule.DMCommentsModel;
import com.pelnevio.employeedirectory.TMTask.TMTaskAttachmentModel;
import com.pelnevio.employeedirectory.employee.EmployeeData;
import com.pelnevio.employeedirectory.TMTask.TMTaskNoteModel;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerFile;
import com.pelnevio.platform.utils.enums.MediaType;
import com.pelnevio.platform.db.TestDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Each new screen opened from the screen that starts it, or with that screen's intent, and the
 * answer it gives back.
 */
@RunWith(RobolectricTestRunner.class)
public class OthersScreensTest {

    /**
     * Runs before each test; screens such as OtherEmployeeActivity and the People tab read the
     * signed-in user and company from it.
     */
    @Before
    public void signIn() throws Exception {
        TestDatabase.signIn();
    }

    /**
     * Clicks the view and takes the next intent the starter started, asserting that it names the
     * expected class; the intent is returned so the test can build the started screen from it. If
     * nothing was started, getNextStartedActivity returns null and the next line throws
     * NullPointerException instead of a failed assertion.
     */
    private static Intent clickAndGetStarted(Activity starter, int viewId, Class<?> expected) {
        starter.findViewById(viewId).performClick();
        Intent started = shadowOf(starter).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void helpOpensAbout() {
        HelpnSupportActivity help = Robolectric.buildActivity(HelpnSupportActivity.class).setup().get();
        Intent about = clickAndGetStarted(help, R.id.rlAbout, AboutActivity.class);
        // Builds About from the intent that Help started; its version text must be visible.
        assertTrue(Robolectric.buildActivity(AboutActivity.class, about).setup().get().findViewById(R.id.tvVersion).isShown());
    }

    @Test
    public void theSoundSwitchOfNotificationsIsStored() {
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        Intent intent = clickAndGetStarted(account, R.id.rlNotifications, NotificationsActivity.class);
        NotificationsActivity notifications = Robolectric.buildActivity(NotificationsActivity.class, intent).setup().get();

        // A single click must leave in-app sound off in the session.
        notifications.findViewById(R.id.swSound).performClick();

        assertFalse(EwpSession.getSharedInstance().isInAppSound());
    }

    @Test
    public void aNoteWrittenForANewTaskGoesBackToIt() {
        // AddTaskActivity's intent for a task not saved yet.
        Intent intent = new Intent().putExtra("OperationType", "ADD").putExtra("TaskId", "")
                .putExtra("noteList", new ArrayList<TMTaskNoteModel>());
        TaskAddUpdateNoteActivity notes = Robolectric.buildActivity(TaskAddUpdateNoteActivity.class, intent).setup().get();
        TMTaskNoteModel note = new TMTaskNoteModel();
        note.setNoteText("Call the supplier");

        notes.findViewById(R.id.addButton).performClick();
        shadowOf(notes).receiveResult(shadowOf(notes).getNextStartedActivity(), 1, new Intent().putExtra("tmTaskNote", note));
        // The back press is what puts the list into the result intent under "noteList".
        notes.onBackPressed();

        List<TMTaskNoteModel> returned = (List<TMTaskNoteModel>) shadowOf(notes).getResultIntent().getSerializableExtra("noteList");
        assertEquals("Call the supplier", returned.get(0).getNoteText());
    }

    @Test
    public void theAttachmentTabsCountTheAttachmentsOfANewTask() {
        TMTaskAttachmentModel file = new TMTaskAttachmentModel();
        file.setMediaType(MediaType.DOCUMENT);
        ArrayList<TMTaskAttachmentModel> attached = new ArrayList<>();
        attached.add(file);
        // AddTaskActivity's intent for a task not saved yet.
        Intent intent = new Intent().putExtra("TaskId", "").putExtra("isOwner", false).putExtra("AttachedItems", attached);
        TaskAttachmentActivity attachments = Robolectric.buildActivity(TaskAttachmentActivity.class, intent).setup().get();

        TabLayout tabs = (TabLayout) attachments.findViewById(R.id.starredtabs);
        assertEquals(attachments.getString(R.string.ChatMedia), tabs.getTabAt(0).getText().toString());
        // One DOCUMENT attachment counts in the files tab, shown as the label plus " (1)", while
        // the media tab shows its bare label.
        assertEquals(attachments.getString(R.string.ChatFiles) + " (1)", tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void aTaskThatIsGoneClosesItsDetailWithCode2() throws Exception {
        // A random id matches no stored task.
        Intent intent = new Intent().putExtra("TaskId", UUID.randomUUID().toString());
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get();
        // The task is read off the main thread, which then posts the outcome back.
        for (int i = 0; i < 50 && !detail.isFinishing(); i++) {
            // Up to 50 rounds of 20 ms sleep and a main-looper idle, about one second, give the
            // background read time to post its outcome; the loop stops once the screen is
            // finishing.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(detail.isFinishing());
        assertEquals(2, shadowOf(detail).getResultCode());
    }

    @Test
    public void choosingADocumentOrderAnswersWithCode2() {
        DMFilterActivity filter = Robolectric.buildActivity(DMFilterActivity.class).setup().get();
        ListView list = (ListView) filter.findViewById(R.id.list_edit_view);

        // Position 2 is the size order; the choice is stored in the static Utils.taskFilterModel,
        // which later tests in the same process still see.
        shadowOf(list).performItemClick(2);

        assertEquals(filter.getString(R.string.DMFilterSize), Utils.taskFilterModel.getTaskFilterName());
        assertEquals(2, shadowOf(filter).getResultCode());
    }

    @Test
    public void aDocumentCommentIsAddedToTheList() {
        Intent intent = new Intent().putExtra("commentList", new ArrayList<DMCommentsModel>())
                .putExtra("DocumentId", UUID.randomUUID().toString()).putExtra("VersionNumber", 3);
        DMCommentsActivity comments = Robolectric.buildActivity(DMCommentsActivity.class, intent).setup().get();
        DMCommentsModel comment = new DMCommentsModel();
        comment.setCommentText("Looks good");

        comments.findViewById(R.id.addButton).performClick();
        // The comments screen reads the editor's answer under the same "tmTaskNote" key as the
        // notes screen.
        shadowOf(comments).receiveResult(shadowOf(comments).getNextStartedActivity(), 1, new Intent().putExtra("tmTaskNote", comment));
        comments.onBackPressed();

        List<DMCommentsModel> returned = (List<DMCommentsModel>) shadowOf(comments).getResultIntent().getSerializableExtra("commentList");
        // The comment handed back had no version set, so the 3 comes from the VersionNumber extra
        // of the screen's own intent.
        assertEquals(3, returned.get(0).getVersionNumber());
    }

    @Test
    public void aDocumentCommentEditedWhileTheScreenTurnsIsSaved() {
        Intent intent = new Intent().putExtra("commentList", new ArrayList<DMCommentsModel>())
                .putExtra("DocumentId", UUID.randomUUID().toString()).putExtra("VersionNumber", 1);
        ActivityController<DMCommentsActivity> controller = Robolectric.buildActivity(DMCommentsActivity.class, intent).setup();
        DMCommentsActivity comments = controller.get();
        comments.findViewById(R.id.addButton).performClick();
        // The add intent is kept because writeComment builds the editor from it.
        Intent add = shadowOf(comments).getNextStartedActivity();
        shadowOf(comments).receiveResult(add, 1, writeComment(add, "Looks good"));

        shadowOf((ListView) comments.findViewById(R.id.taskNoteList)).performItemClick(0);
        Intent edit = shadowOf(comments).getNextStartedActivity();
        // recreate destroys and rebuilds the activity the way a screen rotation does; the edit's
        // answer then reaches the new instance, which must still know which comment is being
        // edited.
        comments = controller.recreate().get();
        shadowOf(comments).receiveResult(edit, 1, writeComment(edit, "Looks better"));
        comments.onBackPressed();

        List<DMCommentsModel> returned = (List<DMCommentsModel>) shadowOf(comments).getResultIntent().getSerializableExtra("commentList");
        // One comment holding the new text shows that the edit replaced the comment instead of
        // adding a second one.
        assertEquals(1, returned.size());
        assertEquals("Looks better", returned.get(0).getCommentText());
    }

    /** The comment editor the intent opens, with that text typed and Done tapped; its answer. */
    private static Intent writeComment(Intent intent, String text) {
        // Builds the editor from the given intent and returns its result intent, which the caller
        // passes on with result code 1 whatever code the editor set.
        DMAddCommentsActivity editor = Robolectric.buildActivity(DMAddCommentsActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.task_add_checklist)).setText(text);
        shadowOf(editor).clickMenuItem(R.id.add_contact_done);
        return shadowOf(editor).getResultIntent();
    }

    @Test
    public void aPersonalPhoneLabelIsReturned() {
        Intent intent = new Intent().putExtra("socialOrPhone", "personalPhone");
        ActivityController<SocialOrPersonalPhoneLabelActivity> controller = Robolectric.buildActivity(SocialOrPersonalPhoneLabelActivity.class, intent).setup();
        SocialOrPersonalPhoneLabelActivity labels = controller.get();
        ((ListView) labels.findViewById(R.id.list)).setItemChecked(1, true);

        shadowOf(labels).clickMenuItem(R.id.action_emergency_email);

        // Row 1 of the personal phone labels is the others_home string, and the kind from the
        // intent comes back unchanged.
        assertEquals(labels.getString(R.string.others_home), shadowOf(labels).getResultIntent().getStringExtra("message"));
        assertEquals("personalPhone", shadowOf(labels).getResultIntent().getStringExtra("socialOrPhone"));
    }

    @Test
    public void aLogFileOpensAsText() throws Exception {
        File log = new File(LoggerFile.getLogDirectoryPath(), "sync.log");
        // mkdirs creates the logger's directory in case it does not exist yet.
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "sync started".getBytes(StandardCharsets.UTF_8));
        // LogFilesActivity's intent for a tapped file.
        Intent intent = new Intent().putExtra("filepath", "sync.log").putExtra("fromactivity", LogFilesActivity.class.getName());
        SyncDetailActivity detail = Robolectric.buildActivity(SyncDetailActivity.class, intent).setup().get();

        // The file holds no newline, but the screen shows its text with one added at the end.
        assertEquals("sync started\n", ((TextView) detail.findViewById(R.id.tvDetail)).getText().toString());
    }

    @Test
    public void aNoteOnSomeoneElseIsStoredForTheUser() throws Exception {
        // The signed-in user's own employee id stands in for the other person.
        String employeeId = EwpSession.getSharedInstance().getEmpID();
        // ProfileActivity's intent when the user may not edit the profile.
        Intent intent = new Intent().putExtra("employeeData", employeeId);
        OtherEmployeeActivity other = Robolectric.buildActivity(OtherEmployeeActivity.class, intent).setup().get();

        ((EditText) other.findViewById(R.id.task_add_checklist)).setText("Met at the fair");
        shadowOf(other).clickMenuItem(R.id.add_contact_done);

        // The note is read back through EmployeeData by the employee's UUID, so it was stored and
        // not only shown.
        assertEquals("Met at the fair", new EmployeeData().getEmployeeNote(UUID.fromString(employeeId)).getNote());
        assertEquals(employeeId, shadowOf(other).getResultIntent().getStringExtra("employeeData"));
    }

    @Test
    public void thePeopleTabListsTheDirectory() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Opens the People tab the way HomeActivity switches fragments; idle lets the fragment
        // fill its list.
        home.replaceFragment(new AllFragment(), home.getString(R.string.PFPeople));
        shadowOf(Looper.getMainLooper()).idle();

        ListView people = (ListView) home.findViewById(R.id.list);
        // The list must hold two rows for the test company.
        assertEquals(2, people.getAdapter().getCount());
    }
}
