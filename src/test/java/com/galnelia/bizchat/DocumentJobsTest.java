package com.galnelia.bizchat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.galnelia.bizchat.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Documents through the backend stand-in: a folder and a file are added from the browser, the
 * file opens, is starred and shows its versions, and the starred view lists it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentJobsTest {

    private final AppStart start = new AppStart();

    @Before
    public void startBackend() {
        start.startBackend();
    }

    @After
    public void stopBackend() {
        start.stopBackend();
    }

    @Test
    public void aFolderAndAFileAreAddedAndTheStarredFileIsListed() throws Exception {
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

        // #54: the file opens and is starred; #55: its version history shows the first version.
        ListView documents = (ListView) home.findViewById(R.id.documentListView);
        shadowOf(documents).performItemClick(documents.getCount() - 1);
        Activity detail = AppStart.follow(home);
        shadowOf(detail).clickMenuItem(R.id.action_CommonStar);
        AppStart.follow(detail);
        detail.findViewById(R.id.llVersion).performClick();
        assertTrue(AppStart.shownText(AppStart.follow(detail)).contains("Version # 1"));

        // #51: the starred view of the browser lists the file but not the folder.
        home.findViewById(R.id.imToolbarDownArrow).performClick();
        AppStart.follow(home);
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.statusListView)).performItemClick(3);
        String starred = AppStart.shownText(AppStart.follow(home));
        assertTrue(starred.contains("price-list.txt"));
        assertFalse(starred.contains("Contracts"));
    }
}
