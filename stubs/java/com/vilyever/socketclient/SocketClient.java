// Stand-in for AndroidSocketClient (com.vilyever.socketclient, not served on Maven Central): only the members the app calls.
// A TCP client: connect() opens the socket on a background thread and starts a reader that splits
// incoming text on the receive trailer; sendString() writes message + send trailer on a writer
// thread. Delegates are called on the main thread. A failed connect also reports onDisconnected.
package com.vilyever.socketclient;

import android.os.Handler;
import android.os.Looper;

import com.vilyever.socketclient.helper.SocketClientAddress;
import com.vilyever.socketclient.helper.SocketClientDelegate;
import com.vilyever.socketclient.helper.SocketPacketHelper;
import com.vilyever.socketclient.helper.SocketResponsePacket;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketClient {
    public enum State {Disconnected, Connecting, Connected, Disconnecting}

    private final SocketClientAddress address;
    private final SocketPacketHelper packetHelper = new SocketPacketHelper();
    private final List<SocketClientDelegate> delegates = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private volatile State state = State.Disconnected;
    private volatile Socket socket;
    private String charsetName = "UTF-8";

    public SocketClient(SocketClientAddress address) {
        this.address = address;
    }

    public void registerSocketClientDelegate(SocketClientDelegate delegate) {
        delegates.add(delegate);
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    public SocketPacketHelper getSocketPacketHelper() {
        return packetHelper;
    }

    public State getState() {
        return state;
    }

    public synchronized void connect() {
        if (state != State.Disconnected) return;
        state = State.Connecting;
        final Socket s = new Socket();
        socket = s;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    s.connect(new InetSocketAddress(address.getRemoteIP(), address.getRemotePort()), address.getConnectionTimeout());
                    synchronized (SocketClient.this) {
                        if (state != State.Connecting) throw new IOException("disconnected while connecting");
                        state = State.Connected;
                    }
                    deliver(null);
                    String trailer = packetHelper.getReceiveTrailerString();
                    Reader in = new InputStreamReader(s.getInputStream(), charsetName);
                    char[] buf = new char[Math.max(1, packetHelper.getSegmentLength())];
                    StringBuilder pending = new StringBuilder();
                    for (int n; (n = in.read(buf)) != -1; ) {
                        pending.append(buf, 0, n);
                        for (int i; (i = pending.indexOf(trailer)) >= 0; ) {
                            deliver(new SocketResponsePacket(pending.substring(0, i)));
                            pending.delete(0, i + trailer.length());
                        }
                    }
                } catch (IOException ignored) {
                    // Connection failed or closed: reported as a disconnect below.
                } finally {
                    close(s);
                    state = State.Disconnected;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            for (SocketClientDelegate d : delegates) d.onDisconnected(SocketClient.this);
                        }
                    });
                }
            }
        }).start();
    }

    public synchronized void disconnect() {
        if (state == State.Disconnected || state == State.Disconnecting) return;
        state = State.Disconnecting;
        final Socket s = socket;
        writer.execute(new Runnable() {
            @Override
            public void run() {
                close(s);
            }
        });
    }

    /** Sends message + send trailer; ignored while not connected. */
    public void sendString(final String message) {
        if (state != State.Connected) return;
        final Socket s = socket;
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    s.getOutputStream().write((message + packetHelper.getSendTrailerString()).getBytes(charsetName));
                    s.getOutputStream().flush();
                } catch (IOException e) {
                    close(s);
                }
            }
        });
    }

    // Posts onConnected (packet == null) or onResponse to the delegates on the main thread.
    private void deliver(final SocketResponsePacket packet) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (SocketClientDelegate d : delegates) {
                    if (packet == null) d.onConnected(SocketClient.this);
                    else d.onResponse(SocketClient.this, packet);
                }
            }
        });
    }

    private static void close(Socket s) {
        try {
            if (s != null) s.close();
        } catch (IOException ignored) {
        }
    }
}
