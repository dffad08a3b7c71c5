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
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.AppStart;
import com.galnelia.bizchat.HomeActivity;
import com.galnelia.bizchat.LoginActivityTest;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.chatbackend.data.ChatMessageModelData;
import com.galnelia.bizchat.chatbackend.entities.ChatMessageModel;
import com.galnelia.bizchat.mention.ActiveMemberListActivity;
import com.galnelia.bizchat.mentionbackend.utils.MentionHelper;
import com.galnelia.bizchat.slidingtabs.BottomBarSlidingTabLayout;
import com.pelnevio.platform.commons.RoutingService;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.db.TestDatabase;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * A chat thread in the schema database: a message another user sends over XMPP (through Debian's
 * prosody, started here on a free loopback port) is stored in it, one that mentions the user is
 * listed in the user's mentions, and the conversation screen shows the thread's messages.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatConversationTest {

    private static final String DOMAIN = "bizchat.local";
    private static final String TOKEN = "login-token";
    private static final UUID TENANT = UUID.fromString("5b0d3c3e-2f5e-4d8a-9d4a-1c2b3d4e5f60");
    private static final UUID USER = UUID.fromString("0a1b2c3d-4e5f-4a6b-8c7d-9e0f1a2b3c4d");
    private static final String SENDER = "7e6d5c4b-3a29-4817-a6b5-c4d3e2f1a0b9";
    private static final String THREAD = "C0FFEE00-1111-4222-8333-444455556666";

    private SQLiteDatabase db;
    private Process prosody;
    private XMPPConnection bob;

    @Before
    public void loadThread() throws Exception {
        LoginActivityTest.newProcess();
        db = TestDatabase.app();
        EwpSession.getSharedInstance().setSession(TENANT, USER, "Ann Lee", TOKEN);
        db.execSQL("INSERT INTO ChatThread (ChatThreadId, ThreadName, ThreadType, OneToOne, TenantId, CreatedBy) VALUES (?, 'Launch', 1, 0, ?, ?)",
                new Object[]{THREAD, TENANT.toString(), SENDER});
        db.execSQL("INSERT INTO EDEmployee (EmployeeId, UserId, FirstName, LastName, FullName) VALUES (?, ?, 'Bob', 'Ray', 'Bob Ray')",
                new Object[]{UUID.randomUUID().toString(), SENDER});
    }

    @After
    public void stopServers() throws Exception {
        if (bob != null) {
            bob.disconnect();
            ChatXMPPConnect.disconnectXMPPSession(RuntimeEnvironment.getApplication());
        }
        BackendServer.stop();
        System.clearProperty("bizchat.xmpp.port");
        RoutingService.routingService = null;
        if (prosody != null) {
            prosody.destroy();
            prosody.waitFor(10, TimeUnit.SECONDS);
        }
    }

    @Test
    public void messageStanzaFromAnotherUserIsStoredInItsThread() throws Exception {
        connectBob();
        assertEquals("true", ChatXMPPConnect.Flag);

        ChatMessageModel stored = awaitStored(sendFromBob("Launch moved to Friday"));

        assertEquals("Launch moved to Friday", stored.getMessage());
        assertEquals(THREAD, stored.getChatThreadId());
        assertEquals("Bob", stored.getFirstName());
    }

    @Test
    public void aMessageMentioningTheUserIsListedInMentions() throws Exception {
        connectBob();
        String mentions = "[{\"MentionId\":\"" + UUID.randomUUID() + "\",\"EntityType\":\"1\",\"EntityId\":\"" + USER + "\"}]";
        awaitStored(sendFromBob("Ann, the deck is ready", "mention", "true", "mentionjson", mentions, "mentionsearchtext", "Ann, the deck is ready"));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomBarSlidingTabLayout) home.findViewById(R.id.shellHomeTabs)).getView(HomeActivity.TAB_MORE).performClick();
        AppStart.follow(home);
        home.findViewById(R.id.rlMentions).performClick();
        AppStart.follow(home);

        assertTrue(AppStart.shownText(home), AppStart.shownText(home).contains("the deck is ready"));
    }

    @Test
    public void theActiveMentionOfAMessageListsWhoWasActive() throws Exception {
        connectBob();
        String active = MentionHelper.ActivePuedoId;
        awaitStored(sendFromBob(MentionHelper.delimiter + active + MentionHelper.delimiter + " please review", "mention", "true",
                "mentionjson", "[{\"MentionId\":\"" + UUID.randomUUID() + "\",\"EntityType\":9,\"EntityId\":\"" + active + "\",\"EntityName\":\"active\"}]",
                "activemembersjson", "[{\"UserId\":\"" + SENDER + "\",\"ChatActiveMentionMemberId\":\"" + UUID.randomUUID() + "\"}]"));
        ChatGroupMessageThread screen = Robolectric.buildActivity(ChatGroupMessageThread.class, conversation()).setup().get();
        ListView messages = (ListView) screen.findViewById(R.id.lvThreadMessages);
        TextView text = (TextView) messages.getAdapter().getView(0, null, messages).findViewById(R.id.txtMessage);

        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        Activity members = Robolectric.buildActivity(ActiveMemberListActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();

        assertTrue(AppStart.shownText(members), AppStart.shownText(members).contains("Bob"));
    }

    @Test
    public void conversationShowsTheThreadsMessagesInOrder() {
        insertMessage("Morning all", "2026-03-02T08:00:00.000", SENDER);
        insertMessage("Morning Bob", "2026-03-02T08:05:00.000", USER.toString());
        ChatGroupMessageThread screen = Robolectric.buildActivity(ChatGroupMessageThread.class, conversation()).setup().get();

        ListView messages = (ListView) screen.findViewById(R.id.lvThreadMessages);
        assertEquals(2, messages.getAdapter().getCount());
        assertEquals("Morning all", ((ChatMessageModel) messages.getAdapter().getItem(0)).getMessage());
        assertEquals("Morning Bob", ((ChatMessageModel) messages.getAdapter().getItem(1)).getMessage());
        assertEquals(THREAD, ChatGroupMessageThread.currentThreadId);
    }

    private void insertMessage(String text, String date, String author) {
        db.execSQL("INSERT INTO ChatMessage (ChatMessageId, ChatThreadId, MessageType, Message, MessageStatus, CreatedBy, CreatedDate, Mention, UrlPreview, ParentMessageCount)"
                + " VALUES (?, ?, 1, ?, 'SUCCESS', ?, ?, 0, 0, 0)", new Object[]{UUID.randomUUID().toString(), THREAD, text, author, date});
    }

    /** The conversation screen's intent for the thread, as the thread list starts it. */
    private static Intent conversation() {
        return new Intent(RuntimeEnvironment.getApplication(), ChatGroupMessageThread.class)
                .putExtra("ThreadID", THREAD).putExtra("ThreadName", "Launch").putExtra("ThreadType", 1)
                .putExtra("IsActive", true).putExtra("IsOneToOne", false).putExtra("IsCustom", true);
    }

    /** Prosody on loopback, the app's XMPP session with its stanza listener, and Bob signed in. */
    private void connectBob() throws Exception {
        int port = startProsody();
        System.setProperty("bizchat.xmpp.port", String.valueOf(port));
        BackendServer.start();
        RoutingService.routingService = null;
        XMPPConnection connection = ChatXMPPConnect.setConnection(RuntimeEnvironment.getApplication(), USER);
        Singleton.setCon(connection);
        Robolectric.buildService(ChatMessageReceivedListenerService.class).get().addMessageListener(connection);
        bob = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", port, DOMAIN));
        bob.connect();
        bob.login(SENDER, "sender-password", "phone");
    }

    /** Bob's chat message stanza in the thread, with further fields as name, value pairs; its id. */
    private String sendFromBob(String text, String... extra) {
        String messageId = UUID.randomUUID().toString().toUpperCase();
        Message message = new Message(USER + "@" + DOMAIN, Message.Type.chat);
        message.setMessagetype("1");
        message.setAttribute("category", "chat");
        message.setBody(text);
        DefaultPacketExtension fields = new DefaultPacketExtension("x", "urn:bizchat:chat");
        String[] values = {"tenantid", TENANT.toString(), "threadid", THREAD, "messageid", messageId, "messagetype", "1",
                "senderid", SENDER, "sendername", "Bob Ray", "sendertype", "1", "threadtype", "1", "onetoone", "false",
                "sendtime", "2026-03-02T09:30:00.000Z", "mention", "false", "urlpreview", "false", "parentmessagecount", "0",
                "parentmessageid", "00000000-0000-0000-0000-000000000000"};
        for (String[] pairs : new String[][]{values, extra}) {
            for (int i = 0; i < pairs.length; i += 2) {
                fields.setValue(pairs[i], pairs[i + 1]);
            }
        }
        message.addExtension(fields);
        bob.sendPacket(message);
        return messageId;
    }

    private static ChatMessageModel awaitStored(String messageId) throws Exception {
        ChatMessageModel stored = null;
        for (long end = System.currentTimeMillis() + 15000; stored == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
            stored = new ChatMessageModelData().fetchMessageModelForMessageId(messageId);
        }
        assertNotNull("the stanza did not reach ChatMessageReceived", stored);
        return stored;
    }

    /**
     * Runs Debian's prosody (package prosody) as a process of this user: a config in a temporary
     * folder with the chat domain, plain-text logins without TLS on a free loopback port, and the
     * two users registered with prosodyctl. Returns the port once it accepts connections.
     */
    private int startProsody() throws Exception {
        Path dir = Files.createTempDirectory("prosody");
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Path config = dir.resolve("prosody.cfg.lua");
        Files.write(config, String.join("\n",
                "run_as_root = true", "prosody_user = \"" + System.getProperty("user.name") + "\"", "daemonize = false",
                "pidfile = \"" + dir + "/prosody.pid\"", "data_path = \"" + dir + "\"", "certificates = \"" + dir + "\"",
                "log = { info = \"" + dir + "/prosody.log\" }", "modules_enabled = { \"roster\"; \"saslauth\"; \"disco\" }",
                "c2s_ports = { " + port + " }", "c2s_interfaces = { \"127.0.0.1\" }", "s2s_ports = { }", "http_ports = { }", "https_ports = { }",
                "authentication = \"internal_plain\"", "allow_unencrypted_plain_auth = true", "c2s_require_encryption = false",
                "VirtualHost \"" + DOMAIN + "\"", "").getBytes(StandardCharsets.UTF_8));
        register(config, USER.toString(), TOKEN);
        register(config, SENDER, "sender-password");
        prosody = new ProcessBuilder("prosody", "--config", config.toString()).redirectErrorStream(true)
                .redirectOutput(new File(dir.toFile(), "prosody.out")).start();
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            try (Socket probe = new Socket("127.0.0.1", port)) {
                return port;
            } catch (java.io.IOException notYet) {
                // prosody is still starting
            }
        }
        throw new AssertionError("prosody did not listen on port " + port + "; see " + dir);
    }

    private static void register(Path config, String user, String password) throws Exception {
        Process register = new ProcessBuilder("prosodyctl", "--config", config.toString(), "register", user, DOMAIN, password)
                .redirectErrorStream(true).start();
        String output = new String(register.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals("prosodyctl register " + user + ": " + output, 0, register.waitFor());
    }
}
