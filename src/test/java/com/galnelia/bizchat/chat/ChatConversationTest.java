/*
 * Drives Ana's app through Robolectric activities while a Smack XMPP connection logs in as Ben, so
 * each test checks both sides: what Ben posts through the chat endpoints must appear on Ana's
 * screens, and what Ana does must arrive in Ben's stanza queue. chatTabWithBensThread has to run
 * first in a network test, because it signs Ana in, connects Ben, creates the thread and leaves
 * the home activity in home for open to follow. Stanzas reach the atBen queue through a packet
 * listener and are read back by the atBen method, which drops any stanza of another type while it
 * waits. The last test builds its thread from rows written straight into the app database rather
 * than from Ben's phone.
 */
package com.galnelia.bizchat.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.AppStart;
import com.galnelia.bizchat.AuthSteps;
import com.galnelia.bizchat.HomeActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chatbackend.entities.ChatMessageModel;
import com.galnelia.bizchat.mention.ActiveMemberListActivity;
import com.galnelia.bizchat.mentionbackend.utils.MentionHelper;
import com.galnelia.bizchat.slidingtabs.BottomBarSlidingTabLayout;
import com.pelnevio.platform.commons.RoutingService;
import com.pelnevio.platform.db.TestDatabase;
import com.pelnevio.platform.helper.EwpSession;

import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A conversation with Ben as Ana has it on her phone, signed in against the backend stand-in,
 * whose chat service tells the members over the start's XMPP server (prosody): what Ben sends from
 * his phone shows in Ana's open conversation at once and a mention of her is listed in her
 * mentions, her reading his message reaches his XMPP session as a read receipt from her, what she
 * sends reaches it too, an active mention lists who was active, and her typing is passed on to
 * him. The conversation screen shows a thread's messages in order.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatConversationTest extends AuthSteps {

    /**
     * Fixed user ids: ANA is compared with the local part of a sender JID and with a typing
     * stanza's sender id, and BEN is the user Ben's XMPP session logs in as.
     */
    private static final String ANA = "af7de40f-8240-4e81-849d-9b631a4e7966";
    private static final String BEN = "1c4f56e7-cbd2-4648-a7c6-ef6515407832";
    /** Ben's thread with Ana; his phone names it in upper case, his messages in lower case as the app does. */
    private static final String THREAD = UUID.randomUUID().toString().toUpperCase();

    /**
     * Set by chatTabWithBensThread and read by open, which follows the conversation from it; the
     * first test later replaces it with a fresh home activity for the mentions check.
     */
    private HomeActivity home;
    /**
     * Ben's auth token, sent with each of his chat calls and used as his XMPP login password.
     */
    private String benToken;
    /**
     * Null until chatTabWithBensThread connects it; the database-only test never sets it.
     */
    private XMPPConnection ben;
    /**
     * Every chat-type stanza Ben's session receives, in arrival order; the atBen method consumes
     * it, so a stanza read or skipped once is gone for the rest of the test.
     */
    private final BlockingQueue<Message> atBen = new LinkedBlockingQueue<>();

    @After
    public void signBenOut() {
        // Runs after every test, including one that failed before Ben connected or one that never
        // connects him.
        if (ben != null) {
            ben.disconnect();
        }
    }

    @Test
    public void whatBenSendsShowsInTheOpenConversationAndWhatAnaSendsReachesHim() throws Exception {
        View row = chatTabWithBensThread();
        // Ben's thread holds only his opening "Hi Ana" at this point, so the row's unread count is
        // 1.
        assertEquals("1", ((TextView) row.findViewById(R.id.txt_unreadcount)).getText().toString());
        Activity conversation = open(row);

        // Both messages go in while the conversation is already open, so they must arrive live;
        // each gets a fresh ChatMessageId in benSends.
        benSends(new JSONObject().put("Message", "Launch moved to Friday"));
        benSends(new JSONObject().put("Message", "Room 4 is booked"));
        AppStart.follow(conversation);
        String shown = AppStart.shownText(conversation);
        assertTrue(shown, shown.contains("Launch moved to Friday") && shown.contains("Room 4 is booked"));
        // Waits for the first stanza of type "16" and drops any of other types that arrive before
        // it; null means ten seconds passed with no stanza at all.
        Message read = atBen("16");
        assertNotNull("Ana's reading did not reach Ben", read);
        // The part of the sender JID before "@" must be Ana's user id, e.g. ANA +
        // "@domain/resource" splits to ANA.
        assertEquals(ANA, read.getFrom().split("@")[0]);

        // A text of only spaces goes first: if it produced a type "1" stanza, atBen("1") below
        // would return it before "See you there" and the body check would fail.
        send(conversation, "  ");
        send(conversation, "See you there");
        Message received = atBen("1");
        assertNotNull("Ana's message did not reach Ben", received);
        assertEquals("See you there", received.getBody());

        // One mention entry whose entity is Ana, with EntityType given as the string "1".
        String mention = "[{\"MentionId\":\"" + UUID.randomUUID() + "\",\"EntityType\":\"1\",\"EntityId\":\"" + ANA + "\"}]";
        benSends(new JSONObject().put("Message", "Ana, the deck is ready").put("Mention", true).put("MentionJson", mention));
        // A fresh home activity is built so the mentions list is reached from the More tab rather
        // than from the open conversation.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppStart.moreTab(home);
        home.findViewById(R.id.rlMentions).performClick();
        AppStart.follow(home);
        assertTrue(AppStart.shownText(home), AppStart.shownText(home).contains("the deck is ready"));
    }

    @Test
    public void theActiveMentionOfAMessageListsWhoWasActive() throws Exception {
        Activity conversation = open(chatTabWithBensThread());
        // The message text wraps MentionHelper's active id in its delimiters, and the mention
        // entry carries EntityType 9 with that same id; ActiveMembersJson names Ben as the only
        // active member.
        String active = MentionHelper.ActivePuedoId;
        benSends(new JSONObject().put("Message", MentionHelper.delimiter + active + MentionHelper.delimiter + " please review").put("Mention", true)
                .put("MentionJson", "[{\"MentionId\":\"" + UUID.randomUUID() + "\",\"EntityType\":9,\"EntityId\":\"" + active + "\",\"EntityName\":\"active\"}]")
                .put("ActiveMembersJson", "[\"" + BEN + "\"]"));
        AppStart.follow(conversation);
        // The newest message is taken as the adapter's last row, getCount() - 1, and its view is
        // built directly from the adapter.
        ListView messages = (ListView) conversation.findViewById(R.id.lvThreadMessages);
        TextView text = (TextView) messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages).findViewById(R.id.txtMessage);

        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        // Under Robolectric, clicking the first clickable span only records the started intent;
        // that intent is used to build the member list screen.
        Activity members = Robolectric.buildActivity(ActiveMemberListActivity.class, shadowOf(conversation).getNextStartedActivity()).setup().get();

        assertTrue(AppStart.shownText(members), AppStart.shownText(members).contains("Ben"));
    }

    @Test
    public void typingInTheConversationIsPassedOnToBen() throws Exception {
        Activity conversation = open(chatTabWithBensThread());

        ((EditText) conversation.findViewById(R.id.composeBarMessage)).setText("On my way");

        // Only the text is set and send is not pressed, so a stanza of type "100" that arrives
        // here comes from typing alone.
        Message typing = atBen("100");
        assertNotNull("no typing stanza reached Ben", typing);
        // Compared lower-cased, so the chat state passes in either case.
        assertEquals("composing", typing.getChatstate().toLowerCase());
        // THREAD is upper case, so the stanza must carry the id exactly as Ben's phone created it.
        assertEquals(THREAD, typing.getThreadid());
        assertEquals(ANA, typing.getSenderid());
    }

    @Test
    public void conversationShowsTheThreadsMessagesInOrder() throws Exception {
        // Rows go straight into the app database, so the thread and its messages exist without any
        // server call.
        SQLiteDatabase db = TestDatabase.app();
        UUID user = UUID.randomUUID();
        // The signed-in user is the random user, who authors the second message; BEN authors the
        // first.
        EwpSession.getSharedInstance().setSession(UUID.randomUUID(), user, "Ann Lee", "login-token");
        // ThreadType 1 and OneToOne 0 match the extras the intent passes below.
        db.execSQL("INSERT INTO ChatThread (ChatThreadId, ThreadName, ThreadType, OneToOne) VALUES (?, 'Launch', 1, 0)", new Object[]{THREAD});
        // Timestamps five minutes apart: the 08:00 row must come out at position 0 and the 08:05
        // row at position 1.
        insertMessage(db, "Morning all", "2026-03-02T08:00:00.000", BEN);
        insertMessage(db, "Morning Bob", "2026-03-02T08:05:00.000", user.toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatGroupMessageThread.class)
                .putExtra("ThreadID", THREAD).putExtra("ThreadName", "Launch").putExtra("ThreadType", 1)
                .putExtra("IsActive", true).putExtra("IsOneToOne", false).putExtra("IsCustom", true);
        ChatGroupMessageThread screen = Robolectric.buildActivity(ChatGroupMessageThread.class, intent).setup().get();

        ListView messages = (ListView) screen.findViewById(R.id.lvThreadMessages);
        assertEquals(2, messages.getAdapter().getCount());
        assertEquals("Morning all", ((ChatMessageModel) messages.getAdapter().getItem(0)).getMessage());
        assertEquals("Morning Bob", ((ChatMessageModel) messages.getAdapter().getItem(1)).getMessage());
        // The static currentThreadId is left holding this thread once the screen is set up.
        assertEquals(THREAD, ChatGroupMessageThread.currentThreadId);
    }

    /**
     * Each call inserts a row in THREAD with a fresh ChatMessageId, status 'SUCCESS', and Mention,
     * UrlPreview and ParentMessageCount all 0.
     */
    private static void insertMessage(SQLiteDatabase db, String text, String date, String author) {
        db.execSQL("INSERT INTO ChatMessage (ChatMessageId, ChatThreadId, MessageType, Message, MessageStatus, CreatedBy, CreatedDate, Mention, UrlPreview, ParentMessageCount)"
                + " VALUES (?, ?, 1, ?, 'SUCCESS', ?, ?, 0, 0, 0)", new Object[]{UUID.randomUUID().toString(), THREAD, text, author, date});
    }

    /**
     * Ana signs in, Ben's XMPP session signs in where the app's routing says, and Ben starts a
     * thread with Ana from his phone; returns its row on Ana's chat tab.
     */
    private View chatTabWithBensThread() throws Exception {
        login("ana@northwind.example", "Northwind#1");
        // Ben's token comes from the auth endpoint under the same root that the chat calls use.
        benToken = benToken(root() + "auth/");
        RoutingService routing = RoutingService.getInstance();
        // Host, port and domain come from the app's RoutingService, so Ben connects where Ana's
        // app does; a port that is not a number makes parseInt throw.
        ben = new XMPPConnection(new ConnectionConfiguration(routing.getOpenFireUrl(), Integer.parseInt(routing.getOpenFirePortNo()), routing.getOpenFireDomainUrl()));
        ben.connect();
        ben.login(BEN, benToken, "device-ben");
        // The listener is added after login, so only chat-type stanzas arriving from here on are
        // queued; the type filter passes only Message packets, so the cast holds.
        ben.addPacketListener(packet -> atBen.add((Message) packet), new MessageTypeFilter(Message.Type.chat));
        // One request creates the thread with Ana as its only member, ReceiverType 1, and sends
        // its first message "Hi Ana".
        call("POST", root() + "chat/threads/sendmessage", benToken, new JSONObject()
                .put("AddChatThreadAndMembers", new JSONObject().put("ThreadId", THREAD).put("ThreadType", 1)
                        .put("ThreadMembers", new JSONArray().put(new JSONObject().put("ReceiverId", ANA).put("ReceiverType", 1))))
                .put("AddSendMessageDetailModel", new JSONObject().put("Message", "Hi Ana").put("MessageType", 1)).toString());
        // Ana's home activity is built only after the thread exists on the server.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomBarSlidingTabLayout) home.findViewById(R.id.shellHomeTabs)).getView(HomeActivity.TAB_CHAT).performClick();
        AppStart.follow(home);
        ListView threads = (ListView) home.findViewById(R.id.lvMngAllThreadList);
        assertNotNull("Ben's thread did not reach Ana's chat tab", threads.getAdapter());
        // Row 0 is taken as Ben's thread, so the test expects it at the top of Ana's list.
        return threads.getAdapter().getView(0, null, threads);
    }

    /** Taps the thread's row; returns the conversation that opens. */
    private Activity open(View row) throws Exception {
        row.findViewById(R.id.rlContainer).performClick();
        return AppStart.follow(home);
    }

    /** Ben's phone sends a message into his thread (messages/send), its id in lower case as the app makes it. */
    private void benSends(JSONObject message) throws Exception {
        // Adds ThreadId, a fresh random ChatMessageId and MessageType 1 to the caller's JSON
        // object, changing it in place.
        call("POST", root() + "chat/messages/send", benToken, message.put("ThreadId", THREAD)
                .put("ChatMessageId", UUID.randomUUID().toString()).put("MessageType", 1).toString());
    }

    /** The next stanza of the message type that reaches Ben's session; null after 10 s without one. */
    private Message atBen(String type) throws InterruptedException {
        // Each poll waits up to ten seconds afresh, so a steady stream of other-typed stanzas can
        // stretch the total wait past ten seconds; unmatched stanzas are dropped.
        for (Message message; (message = atBen.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (type.equals(message.getMessagetype())) {
                return message;
            }
        }
        return null;
    }

    /**
     * Sets the compose text, taps send and follows the conversation so its state is current before
     * the next step.
     */
    private static void send(Activity conversation, String text) throws Exception {
        ((EditText) conversation.findViewById(R.id.composeBarMessage)).setText(text);
        conversation.findViewById(R.id.btnSendMessage).performClick();
        AppStart.follow(conversation);
    }
}
