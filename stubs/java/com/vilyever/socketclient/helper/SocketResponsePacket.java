// Stand-in for AndroidSocketClient (com.vilyever.socketclient, not served on Maven Central): only the members the app calls.
package com.vilyever.socketclient.helper;

public class SocketResponsePacket {
    private final String message;

    public SocketResponsePacket(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
