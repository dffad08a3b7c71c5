package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.adapter.ParentAdapter;
import com.galnelia.bizchat.adapter.SelectionRowAdapter;
import com.galnelia.bizchat.fragment.MoreFragmentNew;
import com.galnelia.bizchat.utils.Constants;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.Notifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Documents through the backend stand-in: a folder and a file (colleagues, ticked in the pickers,
 * may comment on it, view it and contribute to it) are added from the browser, the file opens with
 * its owner, is starred, gets a new version and loses its first one, and the starred view lists it
 * alone; a file moved into a folder is listed there and counted on the folder's row.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentJobsTest extends AuthSteps {

    @Test
    public void aFolderAndAFileAreAddedAndTheFileIsStarredAndVersioned() throws Exception {
        PostJobsTest.signIn("ana@northwind.example", "Northwind#1");
        HomeActivity home = PostJobsTest.open(Constants.SHOW_DOCUMENT);

        // a new folder.
        addFolder(home, "Contracts");
        assertTrue(AppStart.shownText(AppStart.follow(home)).contains("Contracts"));

        // a file chosen from the library, on which Chloe may comment, Ben view and Dev
        // contribute; Chloe, picked before the others, is still named as commentator before saving.
        Activity addFile = addFile(home, "price-list.txt", "Prices for 2026");
        choose(addFile, R.id.llDMCommentator, "Chloe");
        choose(addFile, R.id.llDMViewer, "Ben");
        choose(addFile, R.id.llDMContributer, "Dev");
        assertEquals("Chloe Dubois", ((TextView) addFile.findViewById(R.id.tvDMCommentatorValue)).getText().toString());
        shadowOf(addFile).clickMenuItem(R.id.add_contact_done);
        AppStart.follow(addFile);
        assertTrue(AppStart.shownText(AppStart.follow(home)).contains("price-list.txt"));

        // the file opens and is starred.
        ListView documents = (ListView) home.findViewById(R.id.documentListView);
        shadowOf(documents).performItemClick(documents.getCount() - 1);
        Activity detail = AppStart.follow(home);
        assertEquals("Ana Silva", ((TextView) detail.findViewById(R.id.tvOwnerValue)).getText().toString());
        shadowOf(detail).clickMenuItem(R.id.action_CommonStar);
        AppStart.follow(detail);

        // editing the file adds a new version, which keeps the description; the first
        // version is deleted from the history.
        shadowOf(detail).clickMenuItem(R.id.action_edit);
        Activity edit = AppStart.follow(detail);
        edit.findViewById(R.id.AddVersion).performClick();
        PostJobsTest.pickOption(edit, 0);
        pick(edit, "price-list-2.txt");
        Activity newVersion = AppStart.follow(edit);
        shadowOf(newVersion).clickMenuItem(R.id.add_contact_done);
        AppStart.follow(newVersion);
        Activity reopened = AppStart.follow(Robolectric.buildActivity(DMFileDetailActivity.class, detail.getIntent()).setup().get());
        assertEquals("Prices for 2026", ((TextView) reopened.findViewById(R.id.fileDescription)).getText().toString());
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

        // the starred view of the browser lists the file but not the folder.
        home.findViewById(R.id.imToolbarDownArrow).performClick();
        AppStart.follow(home);
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.statusListView)).performItemClick(3);
        String starred = AppStart.shownText(AppStart.follow(home));
        assertTrue(starred.contains("price-list-2.txt"));
        assertFalse(starred.contains("Contracts"));
    }

    @Test
    public void aFileMovedIntoAFolderIsListedThere() throws Exception {
        PostJobsTest.signIn("ana@northwind.example", "Northwind#1");
        HomeActivity home = PostJobsTest.open(Constants.SHOW_DOCUMENT);
        addFolder(home, "Contracts");
        Activity addFile = addFile(home, "rates.txt", "");
        shadowOf(addFile).clickMenuItem(R.id.add_contact_done);
        AppStart.follow(addFile);
        // My documents, where Move and Paste are offered: the folder, then the file
        home.findViewById(R.id.imToolbarDownArrow).performClick();
        AppStart.follow(home);
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.statusListView)).performItemClick(1);
        AppStart.follow(home);
        ListView documents = (ListView) home.findViewById(R.id.documentListView);
        documents.getOnItemLongClickListener().onItemLongClick(documents, null, 1, 1);
        pickOption(home, R.string.DMMove);
        documents.getOnItemLongClickListener().onItemLongClick(documents, null, 0, 0);
        pickOption(home, R.string.ChatAttachmentPaste);
        String moved = AppStart.shownText(AppStart.follow(home));
        assertFalse(moved.contains("rates.txt"));
        assertTrue(moved, moved.contains("1 file,"));
        shadowOf(documents).performItemClick(0);
        assertTrue(AppStart.shownText(AppStart.follow(home)).contains("rates.txt"));
    }

    /** Signed in, Ana adds rates.txt to her documents and taps it in the list; returns the screen of the list. */
    private static HomeActivity tapANewFile() throws Exception {
        PostJobsTest.signIn("ana@northwind.example", "Northwind#1");
        HomeActivity home = PostJobsTest.open(Constants.SHOW_DOCUMENT);
        Activity addFile = addFile(home, "rates.txt", "");
        shadowOf(addFile).clickMenuItem(R.id.add_contact_done);
        AppStart.follow(addFile);
        ListView documents = (ListView) home.findViewById(R.id.documentListView);
        shadowOf(documents).performItemClick(documents.getCount() - 1);
        return home;
    }

    @Test
    public void aViewerPickedTwiceWhileEditingIsSavedAsViewer() throws Exception {
        HomeActivity home = tapANewFile();
        Activity detail = AppStart.follow(home);

        // Ben is picked as viewer, and the viewer picker is opened once more and confirmed.
        shadowOf(detail).clickMenuItem(R.id.action_edit);
        Activity edit = AppStart.follow(detail);
        choose(edit, R.id.llDMViewer, "Ben");
        choose(edit, R.id.llDMViewer);
        shadowOf(edit).clickMenuItem(R.id.add_contact_done);
        AppStart.follow(edit);

        Activity reopened = AppStart.follow(Robolectric.buildActivity(DMFileDetailActivity.class, detail.getIntent()).setup().get());
        assertTrue(reopened.findViewById(R.id.llDMViewer).isShown());
        assertEquals("Ben Carter", ((TextView) reopened.findViewById(R.id.tvDMViewerValue)).getText().toString());
    }

    @Test
    public void aClosedFileDetailIsNoLongerWatchingTheDatabase() throws Exception {
        HomeActivity home = tapANewFile();
        ActivityController<DMFileDetailActivity> detail = Robolectric.buildActivity(DMFileDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        AppStart.follow(detail.get());

        shadowOf(detail.get()).clickMenuItem(android.R.id.home);
        detail.pause().stop().destroy();

        for (DatabaseObserverInfo observer : Notifier.observers) {
            assertFalse(observer.callback instanceof DMFileDetailActivity);
        }
    }

    @Test
    public void backAfterAnotherFilterLeavesTheDocumentsForMore() throws Exception {
        PostJobsTest.signIn("ana@northwind.example", "Northwind#1");
        HomeActivity home = PostJobsTest.open(Constants.SHOW_DOCUMENT);
        addFolder(home, "Contracts");
        AppStart.follow(home);
        // Into the folder, then My documents from the filter list, then the toolbar's back.
        shadowOf((ListView) home.findViewById(R.id.documentListView)).performItemClick(0);
        AppStart.follow(home);
        home.findViewById(R.id.imToolbarDownArrow).performClick();
        AppStart.follow(home);
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.statusListView)).performItemClick(1);
        AppStart.follow(home);
        shadowOf(home).clickMenuItem(android.R.id.home);
        AppStart.follow(home);

        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.shellHomeContainer) instanceof MoreFragmentNew);
    }

    private static void addFolder(HomeActivity home, String name) throws Exception {
        home.findViewById(R.id.addBtn).performClick();
        PostJobsTest.pickOption(home, 0);
        Activity newFolder = AppStart.follow(home);
        ((EditText) newFolder.findViewById(R.id.edCompanyNameValue)).setText(name);
        shadowOf(newFolder).clickMenuItem(R.id.add_contact_done);
        AppStart.follow(newFolder);
    }

    /** The add-file screen, unsaved, of a file chosen from the library through the add sheet. */
    private static Activity addFile(HomeActivity home, String name, String description) throws Exception {
        home.findViewById(R.id.addBtn).performClick();
        PostJobsTest.pickOption(home, 1);
        pick(home, name);
        Activity addFile = AppStart.follow(home);
        ((EditText) addFile.findViewById(R.id.fileDescription)).setText(description);
        return addFile;
    }

    /** Ticks those people in the picker the role's row opens and hands them back. */
    private static void choose(Activity addFile, int role, String... names) throws Exception {
        addFile.findViewById(role).performClick();
        Activity picker = AppStart.follow(addFile);
        ListView people = (ListView) picker.findViewById(R.id.list);
        for (int i = 0; i < people.getCount(); i++) {
            Object row = people.getItemAtPosition(i);
            if (row instanceof ParentAdapter.ItemRecipient && Arrays.asList(names).contains(((ParentAdapter.ItemRecipient) row).depLocTeam.getName())) {
                shadowOf(people).performItemClick(i);
                assertTrue(people.isItemChecked(i));
            }
        }
        shadowOf(picker).clickMenuItem(R.id.add_contact_done);
        TaskJobsTest.answer(addFile, picker);
    }

    /** The library the host opened hands back a new file of that name. */
    private static void pick(Activity host, String name) throws Exception {
        File picked = new File(host.getCacheDir(), name);
        Files.write(picked.toPath(), ("the text of " + name).getBytes(StandardCharsets.UTF_8));
        ShadowActivity.IntentForResult chooser = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    /** Taps the entry with that label in the options sheet that shows. */
    private static void pickOption(Activity shown, int label) throws Exception {
        AppStart.follow(shown);
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.shellSheetList);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            TextView option = (TextView) options.getAdapter().getView(i, null, options).findViewById(R.id.text_view);
            if (option.getText().toString().equals(shown.getString(label))) {
                shadowOf(options).performItemClick(i);
                return;
            }
        }
    }

    @Test
    public void aFolderIsAddedFromTheNewFolderScreenOpenedWithoutOne() throws Exception {
        PostJobsTest.signIn("ana@northwind.example", "Northwind#1");
        // The new-folder screen, started with no folder handed in, shows the hint and saves.
        Activity newFolder = Robolectric.buildActivity(DMNewFolderActivity.class).setup().get();
        ((EditText) newFolder.findViewById(R.id.edCompanyNameValue)).setText("Invoices");
        shadowOf(newFolder).clickMenuItem(R.id.add_contact_done);
        AppStart.follow(newFolder);
        assertTrue(newFolder.isFinishing());
        assertTrue(AppStart.shownText(PostJobsTest.open(Constants.SHOW_DOCUMENT)).contains("Invoices"));
    }

    @Test
    public void aPickedDepartmentDeletedMeanwhileLeavesTheSelectionOnTheMainThread() throws Exception {
        PostJobsTest.signIn("ana@northwind.example", "Northwind#1");
        HomeActivity home = PostJobsTest.open(Constants.SHOW_DOCUMENT);
        Activity addFile = addFile(home, "rates.txt", "");
        addFile.findViewById(R.id.llDMViewer).performClick();
        Activity picker = AppStart.follow(addFile);
        PostJobsTest.pickLaunchCrewAndSales(picker);
        assertEquals(2, SelectionRowAdapter.chatSelectionRowList.size());
        // the team stays picked
        PostJobsTest.revisitTheTabsWhileSalesIsDeleted(picker);

        assertEquals("the worker left the shared selection alone", 2, SelectionRowAdapter.chatSelectionRowList.size());
        AppStart.follow(picker);
        assertEquals(1, SelectionRowAdapter.chatSelectionRowList.size());
        assertEquals("Launch crew", SelectionRowAdapter.chatSelectionRowList.get(0).getName());
    }
}
