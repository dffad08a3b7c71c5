/*
 * Drives each Help & support form as a signed-in user would. Every form is reached the same way:
 * sign in, open More, tap Help & support, then tap one row and build whatever activity that row
 * started. A form counts as sent when the success toast appears and the form finishes, and the
 * mails list kept by BackendServer is inspected for message contents. Separate tests cover a
 * setting refused during downtime, which leads to the downtime details, and the knowledge base
 * opening in a web view.
 */
package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.galnelia.bizchat.utils.AttachmentUtil;
import com.pelnevio.platform.db.TestDatabase;
import com.pelnevio.platform.helper.EwpSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import backend.BackendServer;

/**
 * Help and support against the backend stand-in: the forms a signed-in user sends from More, and
 * the downtime details.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpAndSupportTest extends AuthSteps {

    /** Signs Ana in and opens More, then Help & support, and there the row given. */
    private static Activity openFromHelp(int row) throws Exception {
        // Drops the controller and returns only the activity; tests that must pause and resume the
        // form use helpRow instead.
        return helpRow(row).get();
    }

    /**
     * Returns the controller rather than the activity so a caller can drive lifecycle steps such
     * as pause and resume.
     */
    private static ActivityController<? extends Activity> helpRow(int row) throws Exception {
        HomeActivity home = (HomeActivity) login("ana@northwind.example", "Northwind#1");
        AppStart.moreTab(home);
        home.findViewById(R.id.rlHelpSupport).performClick();
        // The help screen is built from the intent the More tab started, so it receives whatever
        // extras that tab passes.
        Activity help = Robolectric.buildActivity(HelpnSupportActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        help.findViewById(row).performClick();
        Intent next = shadowOf(help).getNextStartedActivity();
        // The next screen's class is resolved from the started intent's component name, so this
        // one helper serves every row. asSubclass throws if that class is not an Activity, and a
        // row that starts nothing leaves next null.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
    }

    private static void assertSent(Activity form) throws Exception {
        // The follow call comes before the checks so they see the toast and finishing state
        // reached after the send.
        AppStart.follow(form);
        assertEquals(form.getString(R.string.PFContactUsFeedbackSuccess), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
    }

    @Test
    public void contactUsSendsTheMessageUnderTheUsersNameAndEmail() throws Exception {
        Activity contact = openFromHelp(R.id.rlContactUs);
        assertEquals("Ana Silva", ((EditText) contact.findViewById(R.id.edFullName)).getText().toString());
        assertEquals("ana@northwind.example", ((EditText) contact.findViewById(R.id.edEmail)).getText().toString());

        ((EditText) contact.findViewById(R.id.edFeedBackDesc)).setText("Please call me about the invoices");
        contact.findViewById(R.id.btnSend).performClick();
        assertSent(contact);
    }

    @Test
    public void feedbackIsSentWithAnUploadedAttachment() throws Exception {
        Activity feedback = openFromHelp(R.id.rlFeedBack);
        // A small file in the cache directory stands for the picked screenshot; its content is
        // never checked.
        File screenshot = new File(feedback.getCacheDir(), "screen.txt");
        Files.write(screenshot.toPath(), "what I saw".getBytes());
        AttachmentUtil.selectOption(feedback.getString(R.string.PFActivityStreamChooseFromLibraryMob), feedback);
        // The chooser intent the form started is answered with RESULT_OK and the file's URI, as if
        // the user had picked it; one item in rvImages then shows it was attached.
        shadowOf(feedback).receiveResult(shadowOf(feedback).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(screenshot)));
        AppStart.follow(feedback);
        assertEquals(1, ((RecyclerView) feedback.findViewById(R.id.rvImages)).getAdapter().getItemCount());

        // the module is picked from a pop-up menu of module names
        ((TextView) feedback.findViewById(R.id.tvModule)).setText("Chat");
        ((EditText) feedback.findViewById(R.id.edFeedBackSuggestionIssue)).setText("Attachments open slowly");
        // On this form the send is the action_update menu item, not a button.
        shadowOf(feedback).clickMenuItem(R.id.action_update);
        assertSent(feedback);
    }

    @Test
    public void aPickedTimeOfActionStaysAfterAnAttachmentIsChosen() throws Exception {
        // The controller is kept so the form can be paused and resumed around the attachment
        // result below.
        ActivityController<? extends Activity> screen = helpRow(R.id.rlFeedBack);
        Activity feedback = screen.get();
        feedback.findViewById(R.id.feedbackDate).performClick();
        // Idling the main looper lets the dialog opened by the click be shown before it is fetched
        // as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2020, Calendar.JANUARY, 15);
        // Confirming the picker writes the chosen date into feedbackDate.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The shown text is captured as it is; the check at the end looks for the same string in
        // the mail body.
        String picked = ((TextView) feedback.findViewById(R.id.feedbackDate)).getText().toString();

        // the chooser covers the screen until the file is picked
        File screenshot = new File(feedback.getCacheDir(), "screen.txt");
        Files.write(screenshot.toPath(), "what I saw".getBytes());
        AttachmentUtil.selectOption(feedback.getString(R.string.PFActivityStreamChooseFromLibraryMob), feedback);
        // Pausing before the result and resuming after it repeats the lifecycle the form goes
        // through behind the chooser; if resuming reset the date, the body check would fail.
        screen.pause();
        shadowOf(feedback).receiveResult(shadowOf(feedback).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(screenshot)));
        screen.resume();
        AppStart.follow(feedback);

        ((TextView) feedback.findViewById(R.id.tvModule)).setText("Chat");
        ((EditText) feedback.findViewById(R.id.edFeedBackSuggestionIssue)).setText("Attachments open slowly");
        shadowOf(feedback).clickMenuItem(R.id.action_update);
        assertSent(feedback);
        // The last entry of BackendServer.mails() is taken as the feedback mail just sent.
        JSONObject mail = BackendServer.mails().get(BackendServer.mails().size() - 1);
        assertTrue(mail.optString("Body").contains(picked));
    }

    @Test
    public void aSettingRefusedDuringDowntimeLeadsToTheDowntimeDetails() throws Exception {
        // The signed-in session is set up directly, without the login screens, before the flag
        // below.
        TestDatabase.signIn();
        // The downtime flag is set before CompanyActivity is built, so the screen starts in that
        // state.
        EwpSession.getSharedInstance().setDownTimeRecordExist(true);
        CompanyActivity company = Robolectric.buildActivity(CompanyActivity.class).setup().get();
        View weekly = company.findViewById(R.id.swbtnWeeklyNotif);
        boolean before = ((CompoundButton) weekly).isChecked();
        weekly.performClick();
        // An unchanged switch after the click shows the change was refused, not applied.
        assertEquals(before, ((CompoundButton) weekly).isChecked());

        // Accepting the dialog shown after the refusal is what starts the downtime details screen.
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
        Activity details = AppStart.follow(Robolectric.buildActivity(ShowDowntimeInfoActivity.class,
                shadowOf(company).getNextStartedActivity()).setup().get());
        // the stand-in plans no downtime
        assertTrue(details.findViewById(R.id.txtDefaultMessage).isShown());
        // The default message is shown and the info layout hidden, the state the details screen
        // shows when no downtime is planned.
        assertTrue(!details.findViewById(R.id.infoLayout).isShown());
    }

    @Test
    public void theNewsletterTestIsAcceptedForTheChosenTimeZone() throws Exception {
        Activity newsletter = openFromHelp(R.id.rlNewsLetterTest);
        ((EditText) newsletter.findViewById(R.id.edWeekDay)).setText("2");
        ((EditText) newsletter.findViewById(R.id.edTime)).setText("09:00");
        newsletter.findViewById(R.id.rlTimeZone).performClick();
        // The first time zone in the list is taken; the test checks only that the send finishes
        // the screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        newsletter.findViewById(R.id.btnSend).performClick();

        AppStart.follow(newsletter);
        assertTrue(newsletter.isFinishing());
    }

    @Test
    public void aTestPushIsSentToTheCompanysDevicesAsManyTimesAsAsked() throws Exception {
        Activity push = openFromHelp(R.id.rlSendPush);
        // The token from pushToken is matched against each mail's To field below.
        String token = pushToken();

        ((EditText) push.findViewById(R.id.edtTitle)).setText("Drill");
        ((EditText) push.findViewById(R.id.edtMessage)).setText("Leave the building");
        ((EditText) push.findViewById(R.id.edtCount)).setText("2");
        ((EditText) push.findViewById(R.id.edtDelay)).setText("0");
        // The screen is expected to finish as soon as Send is tapped, before the pushes are
        // counted.
        push.findViewById(R.id.btnSend).performClick();
        assertTrue(push.isFinishing());

        int sent = 0;
        // The pushes may arrive after the click returns, so the mails list is rechecked up to 50
        // times, 100 ms apart, about five seconds in all. The sleep runs in the update clause,
        // after each pass.
        for (int i = 0; i < 50 && sent < 2; i++, Thread.sleep(100)) {
            // The count is rebuilt from the whole list on each pass, so a mail is never counted
            // twice.
            sent = 0;
            for (JSONObject mail : BackendServer.mails()) {
                // A mail counts only if both the recipient token and the subject match, so other
                // mails in the list are ignored. With a count of 2 and a delay of 0, the loop
                // stops once two matches are seen.
                sent += mail.optString("To").equals(token) && mail.optString("Subject").equals("Drill") ? 1 : 0;
            }
        }
        // Exactly 2 is asserted, so a third push with the same title sent before the loop ends
        // would fail the test.
        assertEquals(2, sent);
    }

    @Test
    public void theKnowledgeBaseOpensInTheBrowserView() throws Exception {
        TestDatabase.signIn();
        HelpnSupportActivity help = Robolectric.buildActivity(HelpnSupportActivity.class).setup().get();
        help.findViewById(R.id.rlKnowledgeBase).performClick();
        // The web screen is built from the intent the help screen started, which carries the
        // address to load.
        Activity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(help).getNextStartedActivity()).setup().get();

        // Robolectric's shadow records the last URL the web view was asked to load; no page is
        // fetched.
        assertEquals("https://www.helpdesk.example/knowledgebase/", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
