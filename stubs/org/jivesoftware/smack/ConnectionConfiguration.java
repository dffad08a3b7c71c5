/*
 * Stand-in for Smack 3's org.jivesoftware.smack.ConnectionConfiguration (the app's modified Smack
 * is not served): the host and port to reach and the XMPP domain (service name) to open the
 * stream to.
 */
package org.jivesoftware.smack;

public class ConnectionConfiguration {
    private final String host;
    private final int port;
    private final String serviceName;

    public ConnectionConfiguration(String host, int port, String serviceName) {
        this.host = host;
        this.port = port;
        this.serviceName = serviceName;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getServiceName() {
        return serviceName;
    }
}
