// Stand-in for AndroidSocketClient (com.vilyever.socketclient, not served on Maven Central): only the members the app calls.
package com.vilyever.socketclient.helper;

public class SocketClientAddress {
    private final String remoteIP;
    private final int remotePort;
    private final int connectionTimeout;

    /** connectionTimeout in milliseconds. */
    public SocketClientAddress(String remoteIP, int remotePort, int connectionTimeout) {
        this.remoteIP = remoteIP;
        this.remotePort = remotePort;
        this.connectionTimeout = connectionTimeout;
    }

    public String getRemoteIP() {
        return remoteIP;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }
}
