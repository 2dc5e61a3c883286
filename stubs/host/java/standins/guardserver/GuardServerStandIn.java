/*
 * Stand-in for the authorisation (guard) server that gr.jalrafen.guard asks before a protected
 * action (J21). It is a host, not part of the app: a small HTTP server on loopback. Point the app
 * at it through the app's own setting, the web service URL ("webserviceurl" in the PREFERENCES
 * shared preferences), e.g. getUrl("/syncservice/sync.asmx/").
 *
 * It answers GET .../UnlockRequest?UnlockRequest={json}: with XML when the path holds ".asmx"
 * (web service binding), with JSON otherwise. Whether it permits is set with setPermit().
 */
package standins.guardserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GuardServerStandIn {

    private ServerSocket mServerSocket;
    private Thread mThread;
    private volatile boolean mPermit = true;
    private volatile String mFailureReason = "Not permitted";
    private final List<String> mUnlockRequests = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Starts listening on a free loopback port and returns that port.
     */
    public int start() throws IOException {
        mServerSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "GuardServerStandIn");
        mThread.setDaemon(true);
        mThread.start();
        return mServerSocket.getLocalPort();
    }

    public void stop() throws IOException {
        if (mServerSocket != null) {
            mServerSocket.close();
        }
    }

    /**
     * Base address for the app's setting, e.g. getUrl("/syncservice/sync.asmx/").
     */
    public String getUrl(String path) {
        return "http://127.0.0.1:" + mServerSocket.getLocalPort() + path;
    }

    public void setPermit(boolean permit) {
        mPermit = permit;
    }

    public void setFailureReason(String failureReason) {
        mFailureReason = failureReason;
    }

    /**
     * The decoded UnlockRequest JSON of every request received so far.
     */
    public List<String> getUnlockRequests() {
        synchronized (mUnlockRequests) {
            return new ArrayList<>(mUnlockRequests);
        }
    }

    private void serve() {
        while (!mServerSocket.isClosed()) {
            try (Socket socket = mServerSocket.accept()) {
                handle(socket);
            } catch (IOException e) {
                if (mServerSocket.isClosed()) {
                    return;
                }
            }
        }
    }

    private void handle(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String requestLine = in.readLine();
        if (requestLine == null) {
            return;
        }
        // Skip the headers.
        String line;
        // Headers are read and thrown away, and a request body is never read, so the UnlockRequest
        // is taken only from the query string, whatever the method.
        while ((line = in.readLine()) != null && !line.isEmpty()) {
            // nothing
        }
        String[] parts = requestLine.split(" ");
        String target = parts.length > 1 ? parts[1] : "/";
        String path = target;
        String query = "";
        int q = target.indexOf('?');
        if (q >= 0) {
            path = target.substring(0, q);
            query = target.substring(q + 1);
        }

        if (!path.endsWith("/UnlockRequest")) {
            respond(socket, 404, "text/plain", "Not found");
            return;
        }
        String unlockRequest = null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && "UnlockRequest".equals(URLDecoder.decode(pair.substring(0, eq), "UTF-8"))) {
                unlockRequest = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        if (unlockRequest == null) {
            respond(socket, 400, "text/plain", "UnlockRequest is missing");
            return;
        }
        mUnlockRequests.add(unlockRequest);

        boolean permit = mPermit;
        String reason = permit ? "" : mFailureReason;
        if (path.toLowerCase().contains(".asmx")) {
            respond(socket, 200, "text/xml; charset=utf-8",
                    "<?xml version=\"1.0\" encoding=\"utf-8\"?><AuthorityResponse><Success>" + permit
                            + "</Success><FailureReason>" + escapeXml(reason) + "</FailureReason></AuthorityResponse>");
        } else {
            respond(socket, 200, "application/json; charset=utf-8",
                    "{\"Success\":" + permit + ",\"FailureReason\":\"" + reason.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
        }
    }

    private static String escapeXml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void respond(Socket socket, int code, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // Status codes other than 200 get the reason phrase "Error" instead of their standard
        // phrase, such as "Not Found" for 404 or "Bad Request" for 400.
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Type: " + contentType + "\r\n"
                + "Content-Length: " + bytes.length + "\r\n"
                + "Connection: close\r\n\r\n";
        OutputStream out = socket.getOutputStream();
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }
}
