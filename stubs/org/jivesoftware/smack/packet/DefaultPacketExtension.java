/*
 * Stand-in for Smack 3's org.jivesoftware.smack.packet.DefaultPacketExtension (the app's modified
 * Smack is not served): a namespaced child element of a stanza whose own children are simple
 * name/text pairs, e.g. <x xmlns="..."><threadid>...</threadid><tenantid>...</tenantid></x>.
 */
package org.jivesoftware.smack.packet;

import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultPacketExtension {
    private final String elementName;
    private final String namespace;
    private final Map<String, String> values = new LinkedHashMap<>();

    public DefaultPacketExtension(String elementName, String namespace) {
        this.elementName = elementName;
        this.namespace = namespace;
    }

    /** The text of the child element of that name, or null when there is none. */
    public String getValue(String name) {
        return values.get(name);
    }

    public void setValue(String name, String value) {
        values.put(name, value);
    }

    public String toXML() {
        StringBuilder xml = new StringBuilder("<").append(elementName).append(" xmlns=\"").append(Packet.escape(namespace)).append("\">");
        for (Map.Entry<String, String> entry : values.entrySet()) {
            xml.append('<').append(entry.getKey()).append('>').append(Packet.escape(entry.getValue())).append("</").append(entry.getKey()).append('>');
        }
        return xml.append("</").append(elementName).append('>').toString();
    }
}
