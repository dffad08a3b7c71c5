/*
 * Stand-in for Smack 3's org.jivesoftware.smack.PacketListener (the app's modified Smack is not
 * served): the callback an XMPPConnection gives each received packet that its filter accepts.
 */
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Packet;

public interface PacketListener {
    /** Called on the connection's reader thread with each accepted packet. */
    void processPacket(Packet packet);
}
