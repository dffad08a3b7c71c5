package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.galnelia.bizchat.fragment.GlobalSearchFragment;
import com.pelnevio.platform.db.TestDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/**
 * Global search: people found by part of a name, again in the same screen, the searches made
 * before offered while typing, and a colleague's message found and answered, in a chat or in a room
 * the user is in (against the backend stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest extends AuthSteps {

    @Test
    public void aSearchFindsPeopleAndIsOfferedAgainWhileTyping() throws Exception {
        Intent intent = signInWithBob();

        GlobalSearchFragment search = Robolectric.buildActivity(GlobalSearchFragment.class, intent).setup().get();
        EditText box = (EditText) search.findViewById(R.id.search_view);
        box.setText("Ann");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.follow(search);
        ListView results = (ListView) search.findViewById(R.id.globalSearchListView);
        // the filter header, the People section and its two people
        assertEquals(4, results.getAdapter().getCount());

        GlobalSearchFragment again = Robolectric.buildActivity(GlobalSearchFragment.class, intent).setup().get();
        EditText newBox = (EditText) again.findViewById(R.id.search_view);
        newBox.setText("An");
        ListView history = (ListView) again.findViewById(R.id.suggestionHistoryList);
        assertEquals(1, history.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(history).performItemClick(0);
        assertEquals("Ann", newBox.getText().toString());
    }

    @Test
    public void aSecondSearchOnTheSameScreenShowsItsPeople() throws Exception {
        GlobalSearchFragment search = Robolectric.buildActivity(GlobalSearchFragment.class, signInWithBob()).setup().get();
        EditText box = (EditText) search.findViewById(R.id.search_view);
        for (String word : new String[]{"Ann", "Bob"}) {
            box.setText(word);
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            AppStart.follow(search);
        }
        // the filter header, the People section and Bob
        assertEquals(3, ((ListView) search.findViewById(R.id.globalSearchListView)).getAdapter().getCount());
        assertTrue(AppStart.shownText(search).contains("Bob Annan"));
    }

    @Test
    public void aFoundMessageOpensItsChatUnderTheSendersNameReadyForAReply() throws Exception {
        JSONArray members = new JSONArray().put(new JSONObject().put("ReceiverId", "af7de40f-8240-4e81-849d-9b631a4e7966").put("ReceiverType", 1))
                .put(new JSONObject().put("ReceiverId", "1c4f56e7-cbd2-4648-a7c6-ef6515407832").put("ReceiverType", 1));
        // Ben writes to Ana from his phone
        call("POST", root() + "chat/threads/sendmessage", benToken(root() + "auth/"), new JSONObject().put("AddChatThreadAndMembers",
                new JSONObject().put("ThreadType", 1).put("ThreadMembers", members))
                .put("AddSendMessageDetailModel", new JSONObject().put("Message", "Lunch on Friday?").put("MessageType", 1)).toString());
        Activity conversation = openFoundMessage("Friday");

        assertEquals("Ben Carter", conversation.getTitle().toString());
        assertEquals(View.VISIBLE, conversation.findViewById(R.id.layoutComposeBar).getVisibility());
    }

    @Test
    public void aMessageFoundInARoomOpensItReadyForAReplyFromAMember() throws Exception {
        String ben = benToken(root() + "auth/"), thread = UUID.randomUUID().toString();
        // Ben makes a room with Ana in it and writes there
        call("POST", root() + "chat/rooms", ben, new JSONObject().put("RoomName", "Design crit").put("ChatThreadId", thread).put("RoomMemberList",
                new JSONArray().put(new JSONObject().put("MemberId", "af7de40f-8240-4e81-849d-9b631a4e7966").put("MemberType", 1))).toString());
        call("POST", root() + "chat/messages/send", ben, new JSONObject().put("ThreadId", thread).put("Message", "Mockups due Thursday").put("MessageType", 1).toString());

        assertEquals(View.VISIBLE, openFoundMessage("Thursday").findViewById(R.id.layoutComposeBar).getVisibility());
    }

    /** Ana signs in, searches the word and taps the message found; returns the conversation that opens. */
    private static Activity openFoundMessage(String word) throws Exception {
        Activity home = login("ana@northwind.example", "Northwind#1");
        shadowOf(home).clickMenuItem(R.id.today_action_search);
        Activity search = AppStart.follow(home);

        EditText box = (EditText) search.findViewById(R.id.search_view);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.follow(search);
        ListView results = (ListView) search.findViewById(R.id.globalSearchListView);
        // the message is the last row, under the filter header and its section
        results.getAdapter().getView(results.getAdapter().getCount() - 1, null, results).findViewById(R.id.rlContainer).performClick();
        return AppStart.follow(search);
    }

    /** Signs Ann Lee in with a colleague Bob Annan; returns the intent that opens global search. */
    private static Intent signInWithBob() throws Exception {
        TestDatabase.signIn().execSQL("INSERT INTO EDEmployee (EmployeeId, FirstName, LastName, FullName, UserId) VALUES (?, 'Bob', 'Annan', 'Bob Annan', ?)",
                new Object[]{UUID.randomUUID().toString(), UUID.randomUUID().toString()});
        // as Utils.openGlobalSearch starts it from the lists' search buttons
        return new Intent(RuntimeEnvironment.getApplication(), GlobalSearchFragment.class)
                .putExtra("ShouldThisScreenVisible", false).putExtra("SubModuleType", 0);
    }
}
