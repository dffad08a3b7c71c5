/*
 * Part of the backend stand-in (see BackendServer): the chat's XMPP server, Debian's prosody
 * (package prosody) run as a process of this user on a free loopback port, with its config, data
 * and log in a temporary folder. Users sign in as the app does, with their user id and their login
 * token; the chat service signs in as MatrixChatUser and tells users of chat events over it.
 */
package backend;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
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
 * registered with prosodyctl, and the chat service's own session as MatrixChatUser.
 */
final class XmppServer {

    private final String host = InetAddress.getLoopbackAddress().getHostAddress();
    final int port;
    private final String domain;
    private final Path dir;
    private final Path config;
    private final Process prosody;
    private final XMPPConnection service;

    /** Starts prosody for the domain and signs the chat service's user in. */
    XmppServer(String domain, String serviceUser) throws IOException {
        this.domain = domain;
        dir = Files.createTempDirectory("bizchat-prosody");
        try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        config = dir.resolve("prosody.cfg.lua");
        Files.write(config, String.join("\n",
                "run_as_root = true", "prosody_user = \"" + System.getProperty("user.name") + "\"", "daemonize = false",
                "pidfile = \"" + dir + "/prosody.pid\"", "data_path = \"" + dir + "\"", "certificates = \"" + dir + "\"",
                "log = { info = \"" + dir + "/prosody.log\" }", "modules_enabled = { \"roster\"; \"saslauth\"; \"disco\" }",
                "c2s_ports = { " + port + " }", "c2s_interfaces = { \"" + host + "\" }", "s2s_ports = { }", "http_ports = { }", "https_ports = { }",
                "authentication = \"internal_plain\"", "allow_unencrypted_plain_auth = true", "c2s_require_encryption = false",
                "VirtualHost \"" + domain + "\"", "").getBytes(StandardCharsets.UTF_8));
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
            service.sendPacket(message);
        }
    }

    /** Hands each chat stanza sent to the chat service's user to the listener. */
    void listen(PacketListener listener) {
        service.addPacketListener(listener, new MessageTypeFilter(Message.Type.chat));
    }

    /** Signs the chat service out, stops prosody and removes its folder. */
    void stop() {
        service.disconnect();
        prosody.destroy();
        try {
            prosody.waitFor();
            try (Stream<Path> files = Files.walk(dir)) {
                files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("prosody in " + dir, e);
        }
    }
}
