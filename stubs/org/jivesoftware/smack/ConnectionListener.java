/*
 * Stand-in for Smack 3's org.jivesoftware.smack.ConnectionListener (the app's modified Smack is
 * not served): told when an XMPPConnection closes. This client does not reconnect by itself, so
 * only connectionClosed and connectionClosedOnError are ever called.
 */
package org.jivesoftware.smack;

public interface ConnectionListener {
    /** The connection was closed by disconnect() or by the server ending the stream. */
    void connectionClosed();

    /** The socket failed or the server sent a stream error. */
    void connectionClosedOnError(Exception e);

    void reconnectingIn(int seconds);

    void reconnectionSuccessful();

    void reconnectionFailed(Exception e);
}
