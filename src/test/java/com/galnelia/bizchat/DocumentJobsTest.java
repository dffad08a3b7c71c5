package com.galnelia.bizchat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.galnelia.bizchat.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Documents through the backend stand-in: a folder and a file are added from the browser, the
 * file opens, is starred, gets a new version and loses its first one, and the starred view lists
 * it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentJobsTest extends AuthSteps {

    @Test
    public void aFolderAndAFileAreAddedAndTheFileIsStarredAndVersioned() throws Exception {
        PostJobsTest.signIn("ana@northwind.example", "Northwind#1");
        HomeActivity home = PostJobsTest.open(Constants.SHOW_DOCUMENT);

        // #53: a new folder.
        home.findViewById(R.id.addBtn).performClick();
        PostJobsTest.pickOption(home, 0);
        Activity newFolder = AppStart.follow(home);
        ((EditText) newFolder.findViewById(R.id.edCompanyNameValue)).setText("Contracts");
        shadowOf(newFolder).clickMenuItem(R.id.add_contact_done);
        AppStart.follow(newFolder);
        assertTrue(AppStart.shownText(AppStart.follow(home)).contains("Contracts"));

        // #52: a file chosen from the library.
        File picked = new File(home.getCacheDir(), "price-list.txt");
        Files.write(picked.toPath(), "tea 4.50".getBytes(StandardCharsets.UTF_8));
        home.findViewById(R.id.addBtn).performClick();
        PostJobsTest.pickOption(home, 1);
        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Activity addFile = AppStart.follow(home);
        shadowOf(addFile).clickMenuItem(R.id.add_contact_done);
        AppStart.follow(addFile);
        assertTrue(AppStart.shownText(AppStart.follow(home)).contains("price-list.txt"));

        // #54: the file opens and is starred.
        ListView documents = (ListView) home.findViewById(R.id.documentListView);
        shadowOf(documents).performItemClick(documents.getCount() - 1);
        Activity detail = AppStart.follow(home);
        shadowOf(detail).clickMenuItem(R.id.action_CommonStar);
        AppStart.follow(detail);

        // #52: editing the file adds a new version; #55: the first version is deleted from the history.
        shadowOf(detail).clickMenuItem(R.id.action_edit);
        Activity edit = AppStart.follow(detail);
        File newer = new File(home.getCacheDir(), "price-list-2.txt");
        Files.write(newer.toPath(), "tea 4.90".getBytes(StandardCharsets.UTF_8));
        edit.findViewById(R.id.AddVersion).performClick();
        PostJobsTest.pickOption(edit, 0);
        chooser = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(newer)));
        Activity newVersion = AppStart.follow(edit);
        shadowOf(newVersion).clickMenuItem(R.id.add_contact_done);
        AppStart.follow(newVersion);
        Activity reopened = AppStart.follow(Robolectric.buildActivity(DMFileDetailActivity.class, detail.getIntent()).setup().get());
        reopened.findViewById(R.id.llVersion).performClick();
        Activity versions = AppStart.follow(reopened);
        ListView history = (ListView) versions.findViewById(R.id.versionHistoryList);
        history.getOnItemLongClickListener().onItemLongClick(history, history.getChildAt(1), 1, 1);
        // Download, Delete
        PostJobsTest.pickOption(versions, 1);
        AppStart.follow(versions);
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        String left = AppStart.shownText(AppStart.follow(versions));
        assertTrue(left.contains("Version # 2"));
        assertFalse(left.contains("Version # 1"));

        // #51: the starred view of the browser lists the file but not the folder.
        home.findViewById(R.id.imToolbarDownArrow).performClick();
        AppStart.follow(home);
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.statusListView)).performItemClick(3);
        String starred = AppStart.shownText(AppStart.follow(home));
        assertTrue(starred.contains("price-list-2.txt"));
        assertFalse(starred.contains("Contracts"));
    }
}
