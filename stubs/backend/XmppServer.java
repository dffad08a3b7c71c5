/*
 * Part of the backend stand-in (see BackendServer): the chat's XMPP server, Debian's prosody
 * (package prosody) run as a process of this user on a free loopback port, with its config, data
 * and log in a temporary folder. Users sign in as the app does, with their user id and their login
 * token; the chat service signs in as MatrixChatUser and tells users of chat events over it, and
 * passes receipts on from their readers through an external component (XEP-0114).
 */
package backend;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.LockSupport;
import java.util.stream.Stream;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

/**
 * One prosody with one virtual host, the chat domain: plain-text logins without TLS, accounts
 * registered with prosodyctl, and the chat service's own session as MatrixChatUser; prosody sets
 * the sender of what a user's session sends, so receipts go on through a component on loopback,
 * whose users are named by their user ids.
 */
final class XmppServer {

    private final String host = InetAddress.getLoopbackAddress().getHostAddress();
    final int port;
    private final String domain;
    private final Path dir;
    private final Path config;
    private final Process prosody;
    private final XMPPConnection service;
    private final String receiptsDomain;
    private final Socket receipts;
    private final Writer receiptsOut;

    /** Starts prosody for the domain and signs the chat service's user and receipts component in. */
    XmppServer(String domain, String serviceUser) throws IOException {
        this.domain = domain;
        receiptsDomain = "receipts." + domain;
        dir = Files.createTempDirectory("bizchat-prosody");
        int componentPort;
        try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
                ServerSocket freeToo = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
            componentPort = freeToo.getLocalPort();
        }
        String secret = UUID.randomUUID().toString();
        config = dir.resolve("prosody.cfg.lua");
        Files.write(config, String.join("\n",
                "run_as_root = true", "prosody_user = \"" + System.getProperty("user.name") + "\"", "daemonize = false",
                "pidfile = \"" + dir + "/prosody.pid\"", "data_path = \"" + dir + "\"", "certificates = \"" + dir + "\"",
                "log = { info = \"" + dir + "/prosody.log\" }", "modules_enabled = { \"roster\"; \"saslauth\"; \"disco\" }",
                "c2s_ports = { " + port + " }", "c2s_interfaces = { \"" + host + "\" }", "s2s_ports = { }", "http_ports = { }", "https_ports = { }",
                "component_ports = { " + componentPort + " }", "component_interfaces = { \"" + host + "\" }",
                "authentication = \"internal_plain\"", "allow_unencrypted_plain_auth = true", "c2s_require_encryption = false",
                "VirtualHost \"" + domain + "\"", "Component \"" + receiptsDomain + "\"", "component_secret = \"" + secret + "\"", "")
                .getBytes(StandardCharsets.UTF_8));
        String password = UUID.randomUUID().toString();
        register(serviceUser, password);
        prosody = new ProcessBuilder("prosody", "--config", config.toString()).redirectErrorStream(true)
                .redirectOutput(dir.resolve("prosody.out").toFile()).start();
        service = new XMPPConnection(new ConnectionConfiguration(host, port, domain));
        for (long end = System.currentTimeMillis() + 15000; !service.isConnected(); ) {
            try {
                service.connect();
            } catch (IOException notYet) {
                if (System.currentTimeMillis() > end || !prosody.isAlive()) {
                    prosody.destroy();
                    throw new IOException("prosody did not listen on port " + port + "; see " + dir, notYet);
                }
                LockSupport.parkNanos(50_000_000);
            }
        }
        service.login(serviceUser, password, "service");
        receipts = new Socket(host, componentPort);
        receiptsOut = new OutputStreamWriter(receipts.getOutputStream(), StandardCharsets.UTF_8);
        InputStream in = receipts.getInputStream();
        receiptsOut.write("<stream:stream xmlns='jabber:component:accept' xmlns:stream='http://etherx.jabber.org/streams' to='" + receiptsDomain + "'>");
        receiptsOut.flush();
        String streamId = (readTo(in, "<stream:stream") + readTo(in, ">")).replaceAll("(?s).* id=['\"]([^'\"]*).*", "$1");
        try {
            receiptsOut.write("<handshake>" + HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1")
                    .digest((streamId + secret).getBytes(StandardCharsets.UTF_8))) + "</handshake>");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        receiptsOut.flush();
        readTo(in, "<handshake/>");
        // the component sends no queries; what prosody sends it (bounces from users offline) is read and dropped
        new Thread(() -> {
            try {
                in.transferTo(OutputStream.nullOutputStream());
            } catch (IOException closed) {
                // stop() closed the socket
            }
        }, "XMPP receipts component").start();
    }

    /** Reads the component's stream up to the text; fails when prosody closes it first. */
    private static String readTo(InputStream in, String text) throws IOException {
        StringBuilder read = new StringBuilder();
        while (read.indexOf(text) < 0) {
            int c = in.read();
            if (c < 0) {
                throw new IOException("prosody closed the component stream: " + read);
            }
            read.append((char) c);
        }
        return read.toString();
    }

    /** Makes the account, or sets its password when it exists. */
    void register(String user, String password) {
        try {
            Process register = new ProcessBuilder("prosodyctl", "--config", config.toString(), "register", user, domain, password)
                    .redirectErrorStream(true).start();
            String output = new String(register.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (register.waitFor() != 0) {
                throw new IllegalStateException("prosodyctl register " + user + ": " + output);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("prosodyctl register " + user, e);
        }
    }

    /**
     * Sends each user a chat stanza of the message type from the chat service: category "chat",
     * the body, and each field both as an attribute of the message and as a child of its extension,
     * where the app's handlers read them.
     */
    void tell(Set<String> users, String messageType, String body, JSONObject fields) {
        for (String user : users) {
            service.sendPacket(stanza(user, messageType, body, fields));
        }
    }

    /**
     * Passes a receipt on to each user as such a stanza from the reader, reader@receipts.domain:
     * the app takes the part before '@' of the sender as the user who got or read the message.
     */
    synchronized void passOn(String reader, Set<String> users, String messageType, JSONObject fields) {
        try {
            for (String user : users) {
                Message message = stanza(user, messageType, null, fields);
                message.setFrom(reader + "@" + receiptsDomain);
                receiptsOut.write(message.toXML());
            }
            receiptsOut.flush();
        } catch (IOException e) {
            throw new IllegalStateException("receipts component", e);
        }
    }

    private Message stanza(String user, String messageType, String body, JSONObject fields) {
        Message message = new Message(user + "@" + domain, Message.Type.chat);
        message.setMessagetype(messageType);
        message.setAttribute("category", "chat");
        message.setBody(body);
        DefaultPacketExtension extension = new DefaultPacketExtension("x", "urn:bizchat:chat");
        extension.setValue("messagetype", messageType);
        for (Iterator<String> names = fields.keys(); names.hasNext(); ) {
            String name = names.next();
            message.setAttribute(name, fields.optString(name));
            extension.setValue(name, fields.optString(name));
        }
        message.addExtension(extension);
        return message;
    }

    /** Hands each chat stanza sent to the chat service's user to the listener. */
    void listen(PacketListener listener) {
        service.addPacketListener(listener, new MessageTypeFilter(Message.Type.chat));
    }

    /** Signs the chat service and the component out, stops prosody and removes its folder. */
    void stop() {
        service.disconnect();
        prosody.destroy();
        try {
            receipts.close();
            prosody.waitFor();
            try (Stream<Path> files = Files.walk(dir)) {
                files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("prosody in " + dir, e);
        }
    }
}
