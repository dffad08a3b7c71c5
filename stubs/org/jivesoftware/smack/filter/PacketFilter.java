/*
 * Stand-in for Smack 3's org.jivesoftware.smack.filter.PacketFilter (the app's modified Smack is
 * not served): decides which received packets a listener gets.
 */
package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

public interface PacketFilter {
    boolean accept(Packet packet);
}
