/*
 * Stand-in for Smack 3's org.jivesoftware.smack.packet.Packet (the app's modified Smack is not
 * served): the addresses and extension elements shared by every stanza.
 */
package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class Packet {
    private String to;
    private String from;
    private String packetID;
    private final List<DefaultPacketExtension> extensions = new ArrayList<>();

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getPacketID() {
        return packetID;
    }

    public void setPacketID(String packetID) {
        this.packetID = packetID;
    }

    /** The extension elements in document order; the app reads the first one. */
    public Collection<DefaultPacketExtension> getExtensions() {
        return extensions;
    }

    public void addExtension(DefaultPacketExtension extension) {
        extensions.add(extension);
    }

    public abstract String toXML();

    /** Escapes text for use in XML content and in attribute values quoted with '"'. */
    public static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
