// Stand-in for AndroidSocketClient (com.vilyever.socketclient, not served on Maven Central): only the members the app calls.
package com.vilyever.socketclient.helper;

public class SocketPacketHelper {
    private String sendTrailer = "";
    private String receiveTrailer = "\n";
    private int segmentLength = 8192;

    public void setSendTrailerString(String trailer) {
        sendTrailer = trailer;
    }

    public void setReceiveTrailerString(String trailer) {
        receiveTrailer = trailer;
    }

    /** Size of the read buffer, in characters. */
    public void setSegmentLength(int length) {
        segmentLength = length;
    }

    public String getSendTrailerString() {
        return sendTrailer;
    }

    public String getReceiveTrailerString() {
        return receiveTrailer;
    }

    public int getSegmentLength() {
        return segmentLength;
    }
}
