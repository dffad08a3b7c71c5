package com.galnelia.bizchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.adapter.SelectionRowAdapter;
import com.galnelia.bizchat.chat.ChatForwardActivity;
import com.galnelia.bizchat.chat.ChatGroupMessageThread;
import com.galnelia.bizchat.chat.ChatNewGroupActivity;
import com.galnelia.bizchat.chat.ChatSelectContactNewActivity;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.data.ChatMessageData;
import com.galnelia.bizchat.chatbackend.entities.ChatMessage;
import com.galnelia.bizchat.chatbackend.model.AddChatRoomAndMembers;
import com.galnelia.bizchat.chatbackend.model.AddRoomMember;
import com.galnelia.bizchat.slidingtabs.BottomBarSlidingTabLayout;
import com.galnelia.bizchat.utils.Constants;
import com.google.gson.Gson;
import com.pelnevio.platform.db.DatabaseOps;
import com.pelnevio.platform.db.TestDatabase;
import com.pelnevio.platform.helper.EwpSession;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowViewRootImpl;

import backend.BackendServer;

/**
 * Chat jobs as Ana does them on her phone, signed in against the backend stand-in (the
 * thread list alone reads a schema database); Ben, where he takes part, acts from his own device
 * over the stand-in's HTTP API.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends AuthSteps {

    /**
     * User ids used as CreatedBy, SenderId and member ids in rows and request bodies; BEN also
     * owns the room created over the API and is the id a mention must carry.
     */
    private static final String ANA = "af7de40f-8240-4e81-849d-9b631a4e7966";
    private static final String BEN = "1c4f56e7-cbd2-4648-a7c6-ef6515407832";

    /**
     * Home screen of the running test; signIn and chatTab replace it, and pick, choose's label
     * lookups and photo(home, ...) read it, so it must be set before they run.
     */
    private HomeActivity home;

    @Test
    public void aThreadWithAnUnreadMessageIsListedWithItsCount() throws Exception {
        // this company lives on the device alone: a backend would end its unknown session
        BackendServer.stop();
        // TestDatabase.signIn returns the database of the signed-in session; the inserts below
        // give one thread, one message by BEN in it and one receiver row.
        SQLiteDatabase db = TestDatabase.signIn();
        String thread = UUID.randomUUID().toString(), message = UUID.randomUUID().toString();
        db.execSQL("INSERT INTO ChatThread (ChatThreadId, ThreadName, SystemThreadName, ThreadType, OneToOne, CustomThreadName) VALUES (?, 'Launch', 'Launch', 1, 0, 1)",
                new Object[]{thread});
        db.execSQL("INSERT INTO ChatMessage (ChatMessageId, ChatThreadId, MessageType, Message, MessageStatus, CreatedBy, CreatedDate, Mention, UrlPreview, ParentMessageCount)"
                + " VALUES (?, ?, 1, 'Launch moved to Friday', 'SUCCESS', ?, '2026-03-02T09:30:00.000', 0, 0, 0)", new Object[]{message, thread, BEN});
        // The receiver row names the session's own user id, and the test expects that to show as
        // an unread count of 1 on the thread's row.
        db.execSQL("INSERT INTO ChatMessageReceiver (ChatMessageReceiverId, ChatMessageId, ChatThreadId, SenderId, SenderType, ReceiverId, ReceiverType)"
                + " VALUES (?, ?, ?, ?, 1, ?, 1)", new Object[]{UUID.randomUUID().toString(), message, thread, BEN, EwpSession.getSharedInstance().getStringUserId()});

        // chatTab rebuilds the home screen after the inserts, so the list is read from the rows
        // just written.
        ListView threads = (ListView) chatTab().findViewById(R.id.lvMngAllThreadList);

        // The row view is built fresh from the adapter rather than taken from the screen, so it
        // exists even if the list never laid it out.
        View row = threads.getAdapter().getView(position(threads, "Launch"), null, threads);
        // The row's whole text is the assertion message, so a failure shows what the row did
        // contain.
        assertTrue(text(row), text(row).contains("Launch moved to Friday"));
        assertEquals("1", ((TextView) row.findViewById(R.id.txt_unreadcount)).getText().toString());
    }

    @Test
    public void aOneToOneThreadIsListedUnderTheOtherPersonsName() throws Exception {
        // Two members, the signed-in user and BEN, each with ReceiverType 1; BEN's call creates
        // the thread and its first message before this phone signs in.
        JSONArray members = new JSONArray().put(new JSONObject().put("ReceiverId", ANA).put("ReceiverType", 1))
                .put(new JSONObject().put("ReceiverId", BEN).put("ReceiverType", 1));
        asBen("POST", "chat/threads/sendmessage", new JSONObject().put("AddChatThreadAndMembers", new JSONObject().put("ThreadType", 1).put("ThreadMembers", members))
                .put("AddSendMessageDetailModel", new JSONObject().put("Message", "Hi Ana").put("MessageType", 1)).toString());
        signIn();

        ListView threads = (ListView) chatTab().findViewById(R.id.lvMngAllThreadList);

        // The row is found by its last message, and its title must then be the other member's full
        // name.
        View row = threads.getAdapter().getView(position(threads, "Hi Ana"), null, threads);
        assertEquals("Ben Carter", ((TextView) row.findViewById(R.id.txtthreadName)).getText().toString());
    }

    @Test
    public void aDeletedThreadLeavesTheList() throws Exception {
        signIn();
        send(chatWithBen(), "Hello Ben");
        // The edit action is invoked on the chat tab's menu; follow returns the edit screen it
        // starts.
        shadowOf(chatTab()).clickMenuItem(R.id.chat_action_edit);
        Activity edit = AppStart.follow(home);
        ListView threads = (ListView) edit.findViewById(R.id.lvMngInvites);
        // The click goes to rlContainer inside a freshly built row, which marks that thread for
        // the delete button.
        threads.getAdapter().getView(position(threads, "Ben Carter"), null, threads).findViewById(R.id.rlContainer).performClick();

        edit.findViewById(R.id.btn_delete_thread).performClick();
        // tapDialog confirms the delete prompt, and following the edit screen lets the delete run
        // to its end.
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        AppStart.follow(edit);

        assertTrue(edit.isFinishing());
        // The delete must remove the thread's messages from the local table as well as its row
        // from a rebuilt chat tab.
        assertEquals(0, count("SELECT count(*) FROM ChatMessage WHERE Message = 'Hello Ben'"));
        assertEquals(0, ((ListView) chatTab().findViewById(R.id.lvMngAllThreadList)).getCount());
    }

    @Test
    public void aGroupPickedFromPeopleIsMadeOnTheServerAndOpens() throws Exception {
        signIn();

        // Picks the two people, names the group and creates it; newGroup returns the opened group
        // conversation.
        Activity group = newGroup("Launch crew", "Ben", "Chloe");

        assertEquals("Launch crew", group.getTitle().toString());
        // The id is static state set by the conversation screen, so it is read at once, before
        // another conversation can overwrite it.
        String thread = ChatGroupMessageThread.threadId;
        // Three members: the two picked people plus the signed-in user.
        assertEquals(3, count("SELECT count(*) FROM ChatThreadMember WHERE ChatThreadId = ?", thread));
        // Exactly one successfully sent message is expected in the thread right after it is
        // created.
        assertEquals(1, count("SELECT count(*) FROM ChatMessage WHERE ChatThreadId = ? AND MessageStatus = 'SUCCESS'", thread));
    }

    @Test
    public void aTypedMessageIsSentAndShown() throws Exception {
        signIn();
        Activity conversation = chatWithBen();

        send(conversation, "Hello Ben");

        // The shown text proves the screen updated; the count proves one row reached SUCCESS
        // without a duplicate.
        assertTrue(AppStart.shownText(conversation).contains("Hello Ben"));
        assertEquals(1, count("SELECT count(*) FROM ChatMessage WHERE Message = 'Hello Ben' AND MessageStatus = 'SUCCESS'"));
    }

    @Test
    public void earlierMessagesOnTheServerShowOnScrollingUp() throws Exception {
        signIn();
        Activity conversation = chatWithBen();
        send(conversation, "Hello Ben");
        // a message from before that this phone never got, and the count the last page left
        asBen("POST", "chat/messages/send", new JSONObject().put("ThreadId", ChatGroupMessageThread.threadId).put("Message", "Kickoff notes")
                .put("MessageType", 1).put("SendDate", "2020-01-06T09:00:00.000").toString());
        // Sets EarlierMsgCount to 1 on every cached thread row, which the test relies on to make
        // scrolling to the top ask for an earlier page.
        db().execSQL("UPDATE ChatThreadCache SET EarlierMsgCount = 1");

        ListView messages = (ListView) conversation.findViewById(R.id.lvThreadMessages);
        // Selecting position 0 is the scroll to the top; follow lets the load it triggers run.
        messages.setSelection(0);
        AppStart.follow(conversation);

        // A lower position means higher in the list, so the loaded message must sit above the one
        // sent here.
        assertTrue(position(messages, "Kickoff notes") < position(messages, "Hello Ben"));
    }

    @Test
    public void aLinkIsSentWithItsPreview() throws Exception {
        signIn();
        Activity conversation = chatWithBen();
        ((EditText) conversation.findViewById(R.id.composeBarMessage)).setText("Deck: https://northwind.example/deck");
        // Following once before sending lets the work started by the typed link run first.
        AppStart.follow(conversation);

        conversation.findViewById(R.id.btnSendMessage).performClick();
        AppStart.follow(conversation);

        // Reads the thread as BEN through loadearlier and takes entry 0, the only message in it;
        // the key is spelled as the response spells it.
        JSONObject sent = new JSONObject(asBen("PUT", "chat/messages/loadearlier", new JSONObject().put("Id", ChatGroupMessageThread.threadId).toString()))
                .getJSONArray("LoadEalierMessageModelList").getJSONObject(0);
        assertTrue(sent.getBoolean("UrlPreview"));
        // UrlPreviewJson holds JSON as a string, so it is parsed again to reach Title, which must
        // be the link's host.
        assertEquals("northwind.example", new JSONObject(sent.getString("UrlPreviewJson")).getString("Title"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the bar's drop-down of members shows with real graphics alone
    public void aMemberPickedAfterAnAtIsMentionedInTheMessage() throws Exception {
        signIn();
        Activity conversation = chatWithBen();
        send(conversation, "Hello Ben");
        // the screen in front has the window's focus, under which the bar offers the members
        ((ShadowViewRootImpl) Shadow.extract(conversation.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
        EditText bar = (EditText) conversation.findViewById(R.id.composeBarMessage);
        bar.requestFocus();
        // The partial name after @ should bring up matching members in a list popup, read from the
        // latest one below.
        bar.append("@Be");
        AppStart.follow(conversation);

        // The latest ListPopupWindow is the members drop-down; its first child must be visible and
        // show the other member's full name.
        ListView offered = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        TextView name = (TextView) offered.getChildAt(0).findViewById(R.id.memberName);
        assertTrue(name.isShown());
        assertEquals("Ben Carter", name.getText().toString());
        // Picking row 0 fills in the mention; the rest of the message is appended after it and
        // sent.
        offered.performItemClick(offered.getChildAt(0), 0, 0);
        AppStart.follow(conversation);
        bar.append("please review");
        conversation.findViewById(R.id.btnSendMessage).performClick();
        AppStart.follow(conversation);

        JSONObject sent = new JSONObject(asBen("PUT", "chat/messages/loadearlier", new JSONObject().put("Id", ChatGroupMessageThread.threadId).toString()))
                .getJSONArray("LoadEalierMessageModelList").getJSONObject(0);
        // MentionJson is a JSON array in a string; its first entry's EntityId must be BEN's id,
        // tying the mention to the picked member.
        assertEquals(BEN, new JSONArray(sent.getString("MentionJson")).getJSONObject(0).getString("EntityId"));
    }

    @Test
    public void renamingAGroupInItsDetailsRenamesTheThread() throws Exception {
        signIn();
        Activity group = newGroup("Launch crew", "Ben", "Chloe");
        String thread = ChatGroupMessageThread.threadId;
        // The details screen opens from the group's menu; the rename field is edited there and
        // saved through the action_contact_type menu item.
        shadowOf(group).clickMenuItem(R.id.chat_thread_action_details);
        Activity details = AppStart.follow(group);

        ((EditText) details.findViewById(R.id.edt_renamethread)).setText("Launch");
        shadowOf(details).clickMenuItem(R.id.action_contact_type);
        AppStart.follow(details);

        // The new name is checked in the local ChatThread row of the id captured before leaving
        // the group.
        assertEquals("Launch", DatabaseUtils.stringForQuery(db(), "SELECT ThreadName FROM ChatThread WHERE ChatThreadId = ?", new String[]{thread}));
    }

    @Test
    public void aMemberAddedInAGroupsDetailsIsListed() throws Exception {
        signIn();
        Activity group = newGroup("Launch crew", "Ben", "Chloe");
        shadowOf(group).clickMenuItem(R.id.chat_thread_action_details);
        Activity details = AppStart.follow(group);

        details.findViewById(R.id.addContacts).performClick();
        // Robolectric starts no activity by itself: the for-result intent is taken, the picker is
        // built from it, and its result is handed back with receiveResult.
        Intent adding = shadowOf(details).getNextStartedActivityForResult().intent;
        Activity picker = AppStart.follow(Robolectric.buildActivity(ChatSelectContactNewActivity.class, adding).setup().get());
        click((ListView) picker.findViewById(R.id.list), "Dev");
        shadowOf(picker).clickMenuItem(R.id.add_contact_done);
        shadowOf(details).receiveResult(adding, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Following the details screen lets it handle the returned pick before its text is read.
        AppStart.follow(details);

        assertTrue(AppStart.shownText(details), AppStart.shownText(details).contains("Dev Patel"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo is decoded and shown
    public void aSentPhotoIsAmongTheThreadsAttachments() throws Exception {
        signIn();
        Activity conversation = chatWithBen();
        // A blue JPEG is attached first, and its thumbnail is sampled before the notes file adds
        // another row.
        File photo = photo(conversation, "whiteboard.jpg");
        attach(conversation, photo);
        ListView messages = (ListView) conversation.findViewById(R.id.lvThreadMessages);
        // getChildAt(count - 1) is the last laid-out row, which is the photo message just added.
        int photoColour = middle(messages.getChildAt(messages.getChildCount() - 1).findViewById(R.id.ivThumbNail));
        File notes = notes(conversation);
        attach(conversation, notes);

        shadowOf(conversation).clickMenuItem(R.id.chat_thread_action_attachments);
        Activity attachments = AppStart.follow(conversation);

        // One SUCCESS row named after the photo, and the attachments screen must count one media
        // item and one file.
        assertEquals(1, count("SELECT count(*) FROM ChatMessage WHERE Message = 'whiteboard.jpg' AND MessageStatus = 'SUCCESS'"));
        assertTrue(AppStart.shownText(attachments), AppStart.shownText(attachments).contains("Media (1)"));
        assertTrue(AppStart.shownText(attachments), AppStart.shownText(attachments).contains("Files (1)"));
        // The reference colour is read from the decoded JPEG rather than taken as Color.BLUE, so
        // compression shifts can't fail the check; both thumbnails must match it at their centres.
        int blue = BitmapFactory.decodeFile(photo.getPath()).getPixel(0, 0);
        assertEquals(blue, photoColour);
        assertEquals(blue, middle(attachments.findViewById(R.id.ivThumbNail)));
    }

    @Test
    public void aPhotoSharedFromAnotherAppIsSentToThePickedThread() throws Exception {
        signIn();
        send(chatWithBen(), "Hello Ben");
        // The share intent carries a file Uri to a JPEG in the home screen's cache, and the
        // forward screen is built straight from it, as a share from another app would start it.
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo(home, "harbor.jpg")));
        Activity forward = AppStart.follow(Robolectric.buildActivity(ChatForwardActivity.class, share).setup().get());

        // The target thread is picked by the other member's name, and done sends the shared photo
        // into it.
        click((ListView) forward.findViewById(R.id.lvAllChatList), "Ben Carter");
        shadowOf(forward).clickMenuItem(R.id.add_contact_done);
        AppStart.follow(forward);

        assertEquals(1, count("SELECT count(*) FROM ChatMessage WHERE Message = 'harbor.jpg' AND MessageStatus = 'SUCCESS'"));
    }

    @Test
    public void aStarredMessageIsListedInStarredItems() throws Exception {
        signIn();
        Activity conversation = chatWithBen();
        send(conversation, "Hello Ben");

        // Star is taken from the long-press sheet; home is then rebuilt so the More tab and its
        // starred list are read afresh.
        onMessage(conversation, "Hello Ben", "Star");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomBarSlidingTabLayout) home.findViewById(R.id.shellHomeTabs)).getView(HomeActivity.TAB_MORE).performClick();
        AppStart.follow(home);
        home.findViewById(R.id.rlStaredItem).performClick();
        AppStart.follow(home);

        // One marker row for the starred message, and its text must show on the starred items
        // screen.
        assertEquals(1, count("SELECT count(*) FROM ChatMessageMarker"));
        assertTrue(AppStart.shownText(home).contains("Hello Ben"));
    }

    @Test
    public void aForwardedMessageIsSentToThePickedThread() throws Exception {
        signIn();
        Activity conversation = chatWithBen();
        send(conversation, "Hello Ben");

        // Forward opens the forward screen, where the same conversation is picked as the target.
        Activity forward = onMessage(conversation, "Hello Ben", "Forward");
        click((ListView) forward.findViewById(R.id.lvAllChatList), "Ben Carter");
        shadowOf(forward).clickMenuItem(R.id.add_contact_done);
        AppStart.follow(forward);

        // Two SUCCESS rows with that text: the original and its forwarded copy.
        assertEquals(2, count("SELECT count(*) FROM ChatMessage WHERE Message = 'Hello Ben' AND MessageStatus = 'SUCCESS'"));
    }

    @Test
    public void aReplyIsListedUnderTheMessageItAnswers() throws Exception {
        signIn();
        Activity conversation = chatWithBen();
        send(conversation, "Hello Ben");

        // Reply opens a reply screen, and send posts into it as into any conversation.
        Activity reply = onMessage(conversation, "Hello Ben", "Reply");
        send(reply, "Friday works");
        ListView messages = (ListView) reply.findViewById(R.id.lvThreadMessages);
        // tvReplyMsgCount is clicked on a freshly built row of the parent message; follow returns
        // the replies screen it starts.
        messages.getAdapter().getView(position(messages, "Hello Ben"), null, messages).findViewById(R.id.tvReplyMsgCount).performClick();
        Activity replies = AppStart.follow(reply);

        assertTrue(AppStart.shownText(replies), AppStart.shownText(replies).contains("Friday works"));
        ListView listed = (ListView) replies.findViewById(R.id.lvMsgReplies);
        // The long-click listener is called directly with a null view and the reply's position,
        // and Star is then chosen from the sheet.
        listed.getOnItemLongClickListener().onItemLongClick(listed, null, position(listed, "Friday works"), 0);
        choose("Star");
        AppStart.follow(replies);
        // The join ties the marker to the reply's text, so a star on the parent message would not
        // count.
        assertEquals(1, count("SELECT count(*) FROM ChatMessageMarker JOIN ChatMessage USING (ChatMessageId) WHERE Message = 'Friday works'"));
    }

    @Test
    public void aFileSentAsAReplyReachesBenAsAReplyToTheMessage() throws Exception {
        sendNotesAsAReplyToHelloBen();

        assertEquals(1, count("SELECT count(*) FROM ChatMessage WHERE Message = 'notes.txt' AND MessageStatus = 'SUCCESS'"));
        // Read as BEN, entry 0 must be the file reply and carry its parent's id.
        JSONObject sent = new JSONObject(asBen("PUT", "chat/messages/loadearlier", new JSONObject().put("Id", ChatGroupMessageThread.threadId).toString()))
                .getJSONArray("LoadEalierMessageModelList").getJSONObject(0);
        assertEquals("notes.txt", sent.getString("Message"));
        // Both ids are lowered, so a difference in letter case between the local row and the
        // server's answer does not fail the check.
        assertEquals(DatabaseUtils.stringForQuery(db(), "SELECT lower(ChatMessageId) FROM ChatMessage WHERE Message = 'Hello Ben'", null),
                sent.getString("ParentMessageId").toLowerCase());
    }

    @Test
    public void aPhotoAddedToAPostAfterAFileSentAsAReplyIsAttached() throws Exception {
        // Runs the file reply first, then opens the feed and starts a post through PostJobsTest's
        // helpers, so the photo attach comes after a chat attach has run.
        sendNotesAsAReplyToHelloBen();
        HomeActivity feed = PostJobsTest.open(Constants.SHOW_POST);
        feed.findViewById(R.id.addButton).performClick();
        PostJobsTest.pickOption(feed, 0);
        Activity post = AppStart.follow(feed);

        // The general attach helper is used with the post's own button; one image must then be
        // listed in the post.
        attach(post, R.id.img_attachment, photo(post, "harbor.jpg"));

        assertEquals(1, ((RecyclerView) post.findViewById(R.id.rvImages)).getAdapter().getItemCount());
    }

    @Test
    public void messageInfoShowsWhoReadTheMessage() throws Exception {
        signIn();
        Activity conversation = chatWithBen();
        send(conversation, "Hello Ben");
        // One timestamp serves as both delivery and read date, so the message counts as read by
        // BEN.
        String now = com.pelnevio.platform.utils.Utils.getUTCDateTimeAsString();
        asBen("PUT", "chat/updatereaddeliverymessage", new JSONObject().put("MessageId",
                DatabaseUtils.stringForQuery(db(), "SELECT ChatMessageId FROM ChatMessage WHERE Message = 'Hello Ben'", null))
                .put("DeliveryDate", now).put("ReadDate", now).toString());

        Activity info = onMessage(conversation, "Hello Ben", "Message info");

        String shown = AppStart.shownText(info);
        // The other member's name must come after the read-by label in the screen's text, so it is
        // listed under that label.
        assertTrue(shown, shown.indexOf("Ben Carter") > shown.indexOf(info.getString(R.string.ChatReadByLbl)));
    }

    @Test
    public void aPublicRoomIsFoundAmongTheRoomsAndJoined() throws Exception {
        // The room is built as the API model with BEN as its one owner member, and BEN posts it as
        // Gson JSON before this phone signs in.
        AddChatRoomAndMembers room = new AddChatRoomAndMembers();
        room.setRoomId(UUID.randomUUID().toString());
        room.setRoomName("Design crit");
        room.setOwnerUserId(BEN);
        room.setChatThreadId(UUID.randomUUID().toString());
        room.setChatThreadMemberId(UUID.randomUUID().toString());
        AddRoomMember owner = new AddRoomMember();
        owner.setRoomId(room.getRoomId());
        owner.setRoomMemberId(UUID.randomUUID().toString());
        owner.setMemberId(BEN);
        owner.setMemberType(1);
        owner.setOwner(true);
        room.setRoomMemberList(Collections.singletonList(owner));
        asBen("POST", "chat/rooms", new Gson().toJson(room));
        signIn();

        // The rooms view opens from the chat tab's menu; the public button switches the list
        // before the room is picked.
        shadowOf(chatTab()).clickMenuItem(R.id.chat_room_action_view);
        Activity rooms = AppStart.follow(home);
        rooms.findViewById(R.id.publicbtn).performClick();
        AppStart.follow(rooms);
        click((ListView) rooms.findViewById(R.id.list), "Design crit");
        Activity join = AppStart.follow(rooms);
        // Joining opens the room's conversation; its title and a ChatRoomMember row for the
        // session user prove the join.
        join.findViewById(R.id.btnJoinRoom).performClick();
        Activity conversation = AppStart.follow(join);

        assertEquals("Design crit", conversation.getTitle().toString());
        assertEquals(1, count("SELECT count(*) FROM ChatRoomMember WHERE ChatRoomId = ? AND MemberId = ?", room.getRoomId(),
                EwpSession.getSharedInstance().getStringUserId()));
    }

    // ---------------------------------------------------------------- what the user does

    private void signIn() throws Exception {
        // The cast expects sign-in to land on the home screen, which then becomes home.
        home = (HomeActivity) LoginActivityTest.login("ana@northwind.example", "Northwind#1");
    }

    /** The chat tab of the home screen, as it shows when the user comes back to it. */
    private HomeActivity chatTab() throws Exception {
        // A new HomeActivity each time, so its lists are rebuilt from current data; clicking
        // TAB_CHAT and following lets the tab load.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomBarSlidingTabLayout) home.findViewById(R.id.shellHomeTabs)).getView(HomeActivity.TAB_CHAT).performClick();
        AppStart.follow(home);
        return home;
    }

    /** New message on the chat tab with these people picked; returns the picker. */
    private Activity pick(String... people) throws Exception {
        // The add button opens a sheet and ChatNewMessage is chosen from it; home must be the
        // fresh chat tab just built.
        chatTab().findViewById(R.id.imgbtnAddMsg).performClick();
        choose(home.getString(R.string.ChatNewMessage));
        Activity picker = AppStart.follow(home);
        // Each name matches by substring, so a first name picks the first row whose text contains
        // it.
        for (String person : people) {
            click((ListView) picker.findViewById(R.id.list), person);
        }
        // Done is pressed, but the screen it starts is left to the caller: chatWithBen follows it,
        // and newGroup takes the started intent.
        shadowOf(picker).clickMenuItem(R.id.add_contact_done);
        return picker;
    }

    private Activity chatWithBen() throws Exception {
        // With one person picked, following the picker gives the one-to-one conversation.
        return AppStart.follow(pick("Ben"));
    }

    /** The group screen named and created; returns the group's conversation. */
    private Activity newGroup(String name, String... people) throws Exception {
        Activity picker = pick(people);
        // With several people picked, done starts the group-naming screen; it is built from that
        // intent and its result is passed back to the picker by hand.
        Intent naming = shadowOf(picker).getNextStartedActivity();
        Activity group = Robolectric.buildActivity(ChatNewGroupActivity.class, naming).setup().get();
        ((EditText) group.findViewById(R.id.etGroupName)).setText(name);
        group.findViewById(R.id.btnCreateGroup).performClick();
        // The picker handles the result, and following it returns the group conversation.
        shadowOf(picker).receiveResult(naming, shadowOf(group).getResultCode(), shadowOf(group).getResultIntent());
        return AppStart.follow(picker);
    }

    private static void send(Activity conversation, String text) throws Exception {
        ((EditText) conversation.findViewById(R.id.composeBarMessage)).setText(text);
        // follow lets the send finish before any check runs.
        conversation.findViewById(R.id.btnSendMessage).performClick();
        AppStart.follow(conversation);
    }

    /** Attach -> Choose from library, the file picked. */
    private static void attach(Activity conversation, File file) throws Exception {
        // The conversation's attach button is btnAttach; other screens pass their own button.
        attach(conversation, R.id.btnAttach, file);
    }

    /** The screen's attach button -> Choose from library, the file picked. */
    private static void attach(Activity screen, int button, File file) throws Exception {
        screen.findViewById(button).performClick();
        // The option is chosen by its localized label; the library pick is then answered by hand
        // with RESULT_OK and the file's Uri.
        choose(screen.getString(R.string.PFActivityStreamChooseFromLibraryMob));
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppStart.follow(screen);
    }

    /** A long press on the message and the option taken on its sheet; returns what shows then. */
    private static Activity onMessage(Activity conversation, String message, String option) throws Exception {
        ListView messages = (ListView) conversation.findViewById(R.id.lvThreadMessages);
        // The listener is called directly with a null view, so the sheet comes up without a
        // laid-out row; follow returns the screen the chosen option opens.
        messages.getOnItemLongClickListener().onItemLongClick(messages, null, position(messages, message), 0);
        choose(option);
        return AppStart.follow(conversation);
    }

    /** Taps an option of the sheet that shows. */
    private static void choose(String option) {
        // Only the latest dialog is searched, so the sheet must be the newest dialog shown.
        click((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.shellSheetList), option);
    }

    private static void click(ListView list, String text) {
        int position = position(list, text);
        // The row is built fresh and passed with the adapter's item id, so listeners get the same
        // position and id as from a real tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    private static int position(ListView list, String text) {
        // Rows are built one by one with no recycled view and the first whose text contains the
        // string wins; an empty string matches row 0, and no match throws an AssertionError naming
        // the text.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("No row shows " + text);
    }

    private static String text(View view) {
        // Depth first: a TextView adds its text and a newline, and a ViewGroup adds its children's
        // text in order, so a row's whole text is searched as one string.
        StringBuilder text = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** A text file of notes. */
    private static File notes(Activity screen) throws Exception {
        // Writes the bytes of "Agenda" to notes.txt in the screen's cache dir, replacing any
        // earlier copy.
        File notes = new File(screen.getCacheDir(), "notes.txt");
        java.nio.file.Files.write(notes.toPath(), "Agenda".getBytes());
        return notes;
    }

    /** Signed in, Ana says "Hello Ben" and answers it with a text file. */
    private void sendNotesAsAReplyToHelloBen() throws Exception {
        signIn();
        Activity conversation = chatWithBen();
        send(conversation, "Hello Ben");
        // The file is attached on the reply screen, so it is sent as a reply to the greeting.
        Activity reply = onMessage(conversation, "Hello Ben", "Reply");
        attach(reply, notes(reply));
    }

    /** A photo as a camera app leaves it: a JPEG, all blue. */
    static File photo(Activity screen, String name) throws Exception {
        // 640 by 480 pixels, filled with Color.BLUE and written as a JPEG at quality 100; the file
        // name is what the chat shows as the message.
        Bitmap blue = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        File photo = new File(screen.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            blue.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return photo;
    }

    /** The colour in the middle of the picture the image view shows. */
    private static int middle(View image) {
        // Expects an ImageView holding a BitmapDrawable; for a 640 by 480 bitmap the sample point
        // is (320, 240).
        Bitmap shown = ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    private static SQLiteDatabase db() {
        return DatabaseOps.defaultDatabase().getReadableDatabase();
    }

    private static long count(String sql, String... args) {
        // Runs a single-number query, with args bound to the ? marks in order.
        return DatabaseUtils.longForQuery(db(), sql, args);
    }

    /** Ben's phone: one call to the stand-in, signed in as Ben, as the app makes it. */
    private static String asBen(String method, String path, String body) throws Exception {
        // Each call asks benToken for a token from the auth/ path under root(), then sends the
        // request with it and returns the response body as a string.
        return call(method, root() + path, benToken(root() + "auth/"), body);
    }

    @Test
    public void readAllOnTheEditScreenOfAnEmptyFilterKeepsTheScreen() throws Exception {
        signIn();
        send(chatWithBen(), "Hello Ben");
        // The down arrow opens the status filter, and the unread filter is chosen from its list
        // before the edit screen opens.
        chatTab().findViewById(R.id.imToolbarDownArrow).performClick();
        click((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.statusListView), home.getString(R.string.ChatUnread));
        AppStart.follow(home);
        shadowOf(home).clickMenuItem(R.id.chat_action_edit);
        Activity edit = AppStart.follow(home);

        // Read all is pressed on the filtered list, and the no-unread text must still show
        // afterwards.
        edit.findViewById(R.id.btn_read_thread).performClick();
        AppStart.follow(edit);

        assertTrue(AppStart.shownText(edit), AppStart.shownText(edit).contains(edit.getString(R.string.ChatNoUnreadMessage)));
    }

    @Test
    public void messageInfoShowsWhoGotTheMessageBeforeReadingIt() throws Exception {
        signIn();
        Activity conversation = chatWithBen();
        send(conversation, "Hello Ben");
        // Only DeliveryDate is sent, so the message is delivered but not read.
        asBen("PUT", "chat/updatereaddeliverymessage", new JSONObject().put("MessageId",
                DatabaseUtils.stringForQuery(db(), "SELECT ChatMessageId FROM ChatMessage WHERE Message = 'Hello Ben'", null))
                .put("DeliveryDate", com.pelnevio.platform.utils.Utils.getUTCDateTimeAsString()).toString());

        Activity info = onMessage(conversation, "Hello Ben", "Message info");

        String shown = AppStart.shownText(info);
        int delivered = shown.indexOf(info.getString(R.string.ChatDeliveredToLbl));
        // The name must come after the delivered-to label; a missing label gives -1 and fails the
        // first half.
        assertTrue(shown, delivered >= 0 && shown.indexOf("Ben Carter", delivered) > delivered);
    }

    @Test
    public void aMemberRemovedFromAGroupOnAnotherPhoneIsToldHere() throws Exception {
        signIn();
        Activity group = newGroup("Launch crew", "Ben", "Chloe");
        String thread = ChatGroupMessageThread.threadId;

        // BEN removes a member from the group over the API; the id in the path is used as given.
        asBen("PUT", "chat/threads/" + thread + "/b14ced20-c854-42a2-8021-4261f6c3bc4e/1/remove", "{}");
        // Both sides are lowered, so the thread id matches whatever its letter case.
        String removal = "SELECT count(*) FROM ChatMessage WHERE lower(ChatThreadId) = lower(?) AND MessageType = 4";
        // Polls up to ten times, following the group screen each round so incoming work can run,
        // and stops as soon as a type-4 message exists for the thread.
        for (int i = 0; i < 10 && count(removal, thread) == 0; i++) {
            AppStart.follow(group);
        }

        assertEquals(1, count(removal, thread));
    }

    @Test
    public void anAttachmentMessageIsReadBackAsAnAttachment() throws Exception {
        // No screen is involved: the row is written straight to the table and read back through
        // ChatMessageData.getEntity, which must give the ATTACHMENT type.
        SQLiteDatabase db = TestDatabase.signIn();
        String message = UUID.randomUUID().toString();
        db.execSQL("INSERT INTO ChatMessage (ChatMessageId, ChatThreadId, MessageType, Message, MessageStatus, CreatedBy, CreatedDate)"
                + " VALUES (?, ?, 2, 'harbor.jpg', 'SUCCESS', ?, '2026-03-02T09:30:00.000')", new Object[]{message, UUID.randomUUID().toString(), BEN});

        ChatMessage stored = (ChatMessage) new ChatMessageData().getEntity(message);

        assertEquals(ChatMessageType.ATTACHMENT.getId(), stored.getMessageType());
    }

    @Test
    public void anAttachmentOpensOnAPhoneWithAFewGigabytesFree() throws Exception {
        // 3 GB free in blocks of 4 KB
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 2 * 786432, 786432, 786432);
        // Total blocks are twice the free and available count: 1,572,864 blocks, half of them
        // free, 786,432 × 4 KB = 3 GB.
        signIn();
        Activity conversation = chatWithBen();
        File notes = notes(conversation);
        attach(conversation, notes);
        ListView messages = (ListView) conversation.findViewById(R.id.lvThreadMessages);
        // each test has its own storage folder: the file provider reads its roots anew, as in a new app process
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();

        // The last laid-out row is the notes attachment, and tapping it should open the file.
        messages.getChildAt(messages.getChildCount() - 1).findViewById(R.id.layout_attachment).performClick();

        String shown = AppStart.shownText(conversation);
        // No out-of-space text may show, and the next started activity must carry ACTION_VIEW; a
        // missing intent yields null and fails.
        assertTrue(shown, !shown.contains(conversation.getString(R.string.NoSpaceAvailableAnd)));
        Intent opened = shadowOf(conversation).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened == null ? null : opened.getAction());
    }

    @Test
    public void aFileThatCannotReachTheServerLeavesNothingWatchingTheNetwork() throws Exception {
        signIn();
        Activity conversation = chatWithBen();
        File notes = notes(conversation);
        // Stopped once the conversation is open, so only the upload meets a dead server.
        BackendServer.stop();

        attach(conversation, notes);

        assertEquals(1, count("SELECT count(*) FROM ChatMessage WHERE Message = 'notes.txt' AND MessageStatus = 'FAIL'"));
        // a minute on, nothing of the failed upload is left to run
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // getNextScheduledTaskTime is Duration.ZERO when the main looper has nothing queued after
        // the idled minute.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void aReplyWithALinkIsListedWithItsPreview() throws Exception {
        signIn();
        Activity conversation = chatWithBen();
        send(conversation, "Hello Ben");
        Activity reply = onMessage(conversation, "Hello Ben", "Reply");
        ((EditText) reply.findViewById(R.id.composeBarMessage)).setText("Deck: https://northwind.example/deck");
        // Lets the work started by the typed link run before sending, as in the link test on the
        // main conversation.
        AppStart.follow(reply);
        reply.findViewById(R.id.btnSendMessage).performClick();
        AppStart.follow(reply);

        ListView messages = (ListView) reply.findViewById(R.id.lvThreadMessages);
        messages.getAdapter().getView(position(messages, "Hello Ben"), null, messages).findViewById(R.id.tvReplyMsgCount).performClick();
        Activity replies = AppStart.follow(reply);

        ListView listed = (ListView) replies.findViewById(R.id.lvMsgReplies);
        View row = listed.getAdapter().getView(position(listed, "Deck:"), null, listed);
        // The preview's title in the reply row must be the link's host.
        assertEquals("northwind.example", ((TextView) row.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aPickedDepartmentDeletedMeanwhileLeavesTheSelectionOnTheMainThread() throws Exception {
        signIn();
        chatTab().findViewById(R.id.imgbtnAddMsg).performClick();
        choose(home.getString(R.string.ChatNewMessage));
        Activity picker = AppStart.follow(home);
        // The department list replaces people, and picking Sales puts one row into the static
        // SelectionRowAdapter.chatSelectionRowList.
        picker.findViewById(R.id.departmentBtn).performClick();
        AppStart.follow(picker);
        click((ListView) picker.findViewById(R.id.list), "Sales");
        assertEquals(1, SelectionRowAdapter.chatSelectionRowList.size());
        // The helper runs with the picker still open, and the shared list must keep the pick until
        // the main thread runs.
        PostJobsTest.revisitTheTabsWhileSalesIsDeleted(picker);

        assertEquals("the worker left the shared selection alone", 1, SelectionRowAdapter.chatSelectionRowList.size());
        AppStart.follow(picker);
        // Following the picker runs the main-thread work, after which the deleted department's
        // pick is gone.
        assertEquals(0, SelectionRowAdapter.chatSelectionRowList.size());
    }
}
