// Stub backend (stand-in for the shop's server, which can't be had here): the push socket, "\r\n"-framed lines.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class PushServer {
    private final ServerSocket server = new ServerSocket();
    /** Connection → ticket sent with its Login line ("" before that). */
    private final Map<Socket, String> tickets = new ConcurrentHashMap<>();

    PushServer(int port) throws IOException {
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", port));
        Thread t = new Thread(this::accept, "stub-push");
        t.setDaemon(true);
        t.start();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                tickets.put(s, "");
                Thread t = new Thread(() -> read(s), "stub-push-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Client lines are "Login {"Ticket":"<url-encoded ticket>"}"; other commands are ignored. */
    private void read(Socket s) {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (!line.startsWith("Login ")) continue;
                JsonObject j = new JsonParser().parse(line.substring(6)).getAsJsonObject();
                tickets.put(s, URLDecoder.decode(j.get("Ticket").getAsString(), "UTF-8"));
                System.out.println("[stub] push login " + s.getRemoteSocketAddress());
            }
        } catch (Exception ignored) {
        } finally {
            tickets.remove(s);
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Sends "cmd json\r\n" to every connection logged in with one of the tickets. */
    void push(java.util.Collection<String> userTickets, String cmd, JsonObject json) {
        byte[] msg = (cmd + " " + json + "\r\n").getBytes(StandardCharsets.UTF_8);
        for (Map.Entry<Socket, String> e : tickets.entrySet()) {
            if (!userTickets.contains(e.getValue())) continue;
            try {
                synchronized (e.getKey()) {
                    OutputStream out = e.getKey().getOutputStream();
                    out.write(msg);
                    out.flush();
                }
            } catch (IOException ignored) {
            }
        }
    }

    void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Socket s : tickets.keySet()) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
