/*
 * Stand-in for Smack 3's org.jivesoftware.smack.filter.OrFilter (the app's modified Smack is not
 * served): accepts a packet that either of two filters accepts.
 */
package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

public class OrFilter implements PacketFilter {
    private final PacketFilter first;
    private final PacketFilter second;

    public OrFilter(PacketFilter first, PacketFilter second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean accept(Packet packet) {
        return first.accept(packet) || second.accept(packet);
    }
}
