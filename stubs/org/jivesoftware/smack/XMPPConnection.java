/*
 * Stand-in for Smack 3's org.jivesoftware.smack.XMPPConnection (the app's modified Smack is not
 * served): a small XMPP client over a plain TCP socket. connect() opens the stream to the
 * configured host and port; login() authenticates with SASL PLAIN, binds a resource, starts a
 * session and sends presence, then a reader thread parses incoming stanzas (XmlPullParser) and
 * hands each <message> to the packet listeners whose filters accept it. No TLS: a server that
 * requires it is refused.
 */
package org.jivesoftware.smack;

import android.util.Base64;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class XMPPConnection {
    private final ConnectionConfiguration config;
    private Socket socket;
    private Writer writer;
    private Reader reader;
    private XmlPullParser parser;
    private Map<String, String> features;
    private String user;
    private volatile boolean connected;
    private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final Map<PacketListener, PacketFilter> packetListeners = new ConcurrentHashMap<>();

    public XMPPConnection(ConnectionConfiguration config) {
        this.config = config;
    }

    /** Opens the socket and the stream, and reads the server's stream features. */
    public void connect() throws IOException {
        socket = new Socket(config.getHost(), config.getPort());
        writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        reader = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
        openStream();
        if (features.containsKey("required") && features.containsKey("starttls")) {
            socket.close();
            throw new IOException("The server requires TLS");
        }
        connected = true;
    }

    /**
     * Logs in as username@serviceName with SASL PLAIN, binds the resource (the server picks one
     * when it is empty), starts a session and sends available presence; from then on incoming
     * stanzas reach the packet listeners.
     */
    public void login(String username, String password, String resource) throws IOException {
        try {
            if (!(" " + features.get("mechanism") + " ").contains(" PLAIN ")) {
                throw new IOException("The server does not offer SASL PLAIN");
            }
            byte[] plain = ("\0" + username + "\0" + password).getBytes(StandardCharsets.UTF_8);
            write("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>" + Base64.encodeToString(plain, Base64.NO_WRAP) + "</auth>");
            if (!"success".equals(nextElement().get(""))) {
                throw new IOException("Authentication failed for " + username);
            }
            openStream();
            boolean askSession = features.containsKey("session");
            String bind = resource == null || resource.isEmpty() ? "" : "<resource>" + Packet.escape(resource) + "</resource>";
            write("<iq type='set' id='bind_1'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'>" + bind + "</bind></iq>");
            Map<String, String> reply = nextElement();
            if (!"result".equals(reply.get("@type"))) {
                throw new IOException("Resource binding failed");
            }
            user = reply.get("jid");
            if (askSession) {
                write("<iq type='set' id='session_1'><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/></iq>");
                nextElement();
            }
            write("<presence/>");
        } catch (XmlPullParserException | IOException e) {
            connected = false;
            socket.close();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        new Thread(this::readStanzas, "XMPP reader " + user).start();
    }

    public boolean isConnected() {
        return connected;
    }

    public void sendPacket(Packet packet) {
        if (!connected) {
            throw new IllegalStateException("Not connected to server.");
        }
        try {
            write(packet.toXML());
        } catch (IOException e) {
            closed(e);
        }
    }

    public void addPacketListener(PacketListener listener, PacketFilter filter) {
        packetListeners.put(listener, filter);
    }

    public void addConnectionListener(ConnectionListener listener) {
        connectionListeners.add(listener);
    }

    /** Sends unavailable presence, ends the stream and closes the socket. */
    public void disconnect() {
        if (!connected) {
            return;
        }
        try {
            write("<presence type='unavailable'/></stream:stream>");
        } catch (IOException ignored) {
            // the socket is closed below either way
        }
        closed(null);
    }

    private synchronized void write(String xml) throws IOException {
        writer.write(xml);
        writer.flush();
    }

    /** Sends the stream header and reads the server's header and its features. */
    private void openStream() throws IOException {
        write("<?xml version='1.0'?><stream:stream to='" + config.getServiceName()
                + "' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>");
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(reader);
            while (parser.next() != XmlPullParser.START_TAG) {
                // up to <stream:stream>
            }
            features = nextElement();
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
    }

    /**
     * Reads the next top-level element to its end: "" maps to its name, "@name" to each
     * attribute, and each descendant's name to its text (texts of same-named elements joined by
     * spaces).
     */
    private Map<String, String> nextElement() throws IOException, XmlPullParserException {
        while (parser.next() != XmlPullParser.START_TAG) {
            if (parser.getEventType() == XmlPullParser.END_TAG || parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new IOException("The server closed the stream");
            }
        }
        Map<String, String> element = new HashMap<>();
        element.put("", parser.getName());
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            element.put("@" + parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        int depth = parser.getDepth();
        String name = null;
        while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                name = parser.getName();
                element.putIfAbsent(name, "");
            } else if (parser.getEventType() == XmlPullParser.TEXT && name != null) {
                element.merge(name, parser.getText().trim(), (a, b) -> a.isEmpty() ? b : a + " " + b);
            }
        }
        return element;
    }

    /** The reader thread: parses stanzas until the stream or the socket ends. */
    private void readStanzas() {
        try {
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.END_DOCUMENT || (event == XmlPullParser.END_TAG && parser.getDepth() == 1)) {
                    break;
                }
                if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                    if ("message".equals(parser.getName())) {
                        deliver(parseMessage());
                    } else {
                        skipElement();
                    }
                }
            }
            closed(null);
        } catch (IOException | XmlPullParserException e) {
            closed(e);
        }
    }

    /** Reads a <message>: its attributes, its <body>, and each other child as an extension. */
    private Message parseMessage() throws IOException, XmlPullParserException {
        Message message = new Message();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String name = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);
            switch (name) {
                case "to": message.setTo(value); break;
                case "from": message.setFrom(value); break;
                case "id": message.setPacketID(value); break;
                case "type": message.setType(Message.Type.valueOf(value)); break;
                default: message.setAttribute(name, value); break;
            }
        }
        int depth = parser.getDepth();
        DefaultPacketExtension extension = null;
        String child = null;
        while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                child = parser.getName();
                if (parser.getDepth() == depth + 1) {
                    extension = "body".equals(child) ? null : new DefaultPacketExtension(child, parser.getNamespace());
                    if (extension != null) {
                        message.addExtension(extension);
                    }
                } else if (parser.getDepth() == depth + 2 && extension != null) {
                    extension.setValue(child, "");
                }
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                if (parser.getDepth() == depth + 1 && "body".equals(child)) {
                    message.setBody(parser.getText());
                } else if (parser.getDepth() == depth + 2 && extension != null) {
                    extension.setValue(child, extension.getValue(child) + parser.getText());
                }
            }
        }
        return message;
    }

    private void skipElement() throws IOException, XmlPullParserException {
        int depth = parser.getDepth();
        while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
            // nested content of a stanza this client does not handle
        }
    }

    private void deliver(Message message) {
        for (Map.Entry<PacketListener, PacketFilter> entry : packetListeners.entrySet()) {
            if (entry.getValue() == null || entry.getValue().accept(message)) {
                entry.getKey().processPacket(message);
            }
        }
    }

    /** Marks the connection closed once and tells the connection listeners why. */
    private void closed(Exception error) {
        synchronized (this) {
            if (!connected) {
                return;
            }
            connected = false;
        }
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
        for (ConnectionListener listener : connectionListeners) {
            if (error == null) {
                listener.connectionClosed();
            } else {
                listener.connectionClosedOnError(error);
            }
        }
    }
}
