// Stand-in for the app's backend (not available here): a small HTTP/1.1 server on loopback.
// The app keeps its own host names; a run sets http.proxyHost=127.0.0.1 / http.proxyPort=<port>,
// so requests arrive with absolute-URI request lines and are routed here by path, whatever the host.
// A plain socket server is used because com.sun.net.httpserver rejects (400) raw, unencoded
// characters (braces, quotes) in query strings, which server-driven links may carry.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.JsonObject;

public class StubServer {

    private final Store store;
    private final Api api;
    private ServerSocket serverSocket;
    private ExecutorService pool;

    public StubServer(Store store) {
        this.store = store;
        this.api = new Api(store);
    }

    /** Loads the data file named by the stub.data setting (default stubs/server/data.json). */
    public StubServer() throws IOException {
        this(Store.load(Paths.get(setting("stub.data", "STUB_DATA", "stubs/server/data.json"))));
    }

    public Store getStore() {
        return store;
    }

    /** Listens on loopback; port 0 picks a free port (see getPort()). */
    public synchronized void start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        final ServerSocket ss = serverSocket;
        pool.execute(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket s = ss.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    public synchronized void stop() {
        try {
            if (serverSocket != null) serverSocket.close();
        } catch (IOException ignored) {
        }
        if (pool != null) pool.shutdownNow();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** One request per connection; the answer says Connection: close. */
    private void serve(Socket s) {
        try (Socket socket = s) {
            socket.setSoTimeout(15000);
            InputStream in = socket.getInputStream();
            String head = readHead(in);
            if (head == null) return;
            String[] lines = head.split("\r\n");
            String[] requestLine = lines[0].split(" ");
            if (requestLine.length < 2) {
                reply(socket.getOutputStream(), 400, "bad request");
                return;
            }
            Map<String, String> headers = new HashMap<>();
            for (int i = 1; i < lines.length; i++) {
                int c = lines[i].indexOf(':');
                if (c > 0) headers.put(lines[i].substring(0, c).trim().toLowerCase(Locale.ROOT), lines[i].substring(c + 1).trim());
            }
            int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
            byte[] body = in.readNBytes(length);

            String target = requestLine[1];
            // "http://host[:port]/path?query" (through a proxy) or "/path?query"
            if (target.startsWith("http://") || target.startsWith("https://")) {
                int slash = target.indexOf('/', target.indexOf("//") + 2);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            String query = q < 0 ? "" : target.substring(q + 1);

            OutputStream out = socket.getOutputStream();
            if (path.equals("/jktyApi.jsp")) {
                reply(out, 200, api.handle(new String(body, StandardCharsets.UTF_8)));
            } else if (path.equals("/mobile/version.jsp")) {
                reply(out, 200, version(query));
            } else if (path.equals("/uploadPhoto.jsp") || path.equals("/uploadBBSPhoto.jsp")) {
                upload(out, path.equals("/uploadPhoto.jsp"), headers.getOrDefault("content-type", ""), body, "http://" + headers.get("host"));
            } else if (path.equals("/webView/partial/agreement.jsp")) {
                reply(out, 200, "<html><body><h3>《星河赛事服务协议》</h3></body></html>");
            } else if (store.image(path) != null) {
                reply(out, 200, "image/jpeg", store.image(path));
            } else if (path.startsWith("/upload/") && Files.isRegularFile(store.picture(path))) {
                reply(out, 200, "image/jpeg", Files.readAllBytes(store.picture(path)));
            } else if (path.equals("/info/jczq/leisuEvent.jsp")) {
                String mid = "";
                for (String part : query.split("&")) {
                    if (part.startsWith("mid=")) mid = decode(part.substring(4));
                }
                String answer;
                synchronized (store) {
                    answer = Scores.events(store, mid).toString();
                }
                reply(out, 200, answer);
            } else if (path.startsWith("/info/jczq/") && (Odds.serves(path.substring(11)) || path.endsWith("/analysis.jsp") || path.endsWith("/intel.jsp"))) {
                String mid = "";
                for (String part : query.split("&")) {
                    if (part.startsWith("mid=")) mid = decode(part.substring(4));
                }
                String answer;
                synchronized (store) {
                    answer = path.endsWith("/analysis.jsp") ? Analysis.page(store, mid).toString()
                            : path.endsWith("/intel.jsp") ? Analysis.intelPage(store, mid) : Odds.page(store, path.substring(11), mid).toString();
                }
                reply(out, 200, answer);
            } else {
                reply(out, 404, "not found: " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** GET /mobile/version.jsp?data=<URL-encoded JSON>&pt=android&v=1.0 (UpdateChecker). */
    private String version(String query) {
        String clientVersion = "";
        for (String part : query.split("&")) {
            if (part.startsWith("v=")) clientVersion = decode(part.substring(2));
        }
        JsonObject v = store.version();
        String latest = setting("stub.latestVersion", "STUB_LATEST_VERSION", Store.str(v, "latest"));
        JsonObject answer = new JsonObject();
        answer.addProperty("needupdate", compareVersions(latest, clientVersion) > 0 ? "1" : "0");
        answer.addProperty("words", Store.str(v, "words"));
        answer.addProperty("url", Store.str(v, "url"));
        return answer.toString();
    }

    /** Compares dot-separated numbers; a missing or non-numeric part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /**
     * POST /uploadPhoto.jsp (an avatar) or /uploadBBSPhoto.jsp (a forum picture), as DownloadTask
     * sends it: a multipart form with the fields userToken and file. Answers as plain text the stored
     * image's path (an avatar, which MineFragment puts behind BASE_URL) or its full URL on the host
     * asked (a forum picture); 403 for an unknown
     * token, 400 for a form without both fields.
     */
    private void upload(OutputStream out, boolean avatar, String contentType, byte[] body, String host) throws IOException {
        int b = contentType.indexOf("boundary=");
        byte[] delimiter = ("--" + (b < 0 ? "" : contentType.substring(b + 9).trim())).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        String token = null;
        byte[] file = null;
        int at = b < 0 ? -1 : indexOf(body, delimiter, 0);
        while (at >= 0) {
            int part = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, part);
            int headEnd = indexOf(body, crlf2, part);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, part, headEnd - part, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            if (head.contains("name=\"userToken\"")) token = new String(content, StandardCharsets.UTF_8);
            if (head.contains("name=\"file\"")) file = content;
            at = next;
        }
        if (token == null || file == null) {
            reply(out, 400, "bad upload");
            return;
        }
        String path;
        synchronized (store) {
            try {
                path = store.saveImage(store.user(token), avatar, file, host);
            } catch (Api.ApiError e) {
                reply(out, 403, e.getMessage());
                return;
            }
        }
        reply(out, 200, avatar ? path : host + path);
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b, matched = 0;
        while ((b = in.read()) != -1) {
            head.write(b);
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
            if (matched == 4) return head.toString(StandardCharsets.ISO_8859_1.name()).trim();
        }
        return null;
    }

    private static void reply(OutputStream out, int status, String text) throws IOException {
        reply(out, status, "text/html;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(OutputStream out, int status, String contentType, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : status == 404 ? " Not Found" : status == 403 ? " Forbidden" : " Bad Request") + "\r\n"
                + "Content-Type: " + contentType + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /** A system property, else an environment variable, else the default. */
    static String setting(String property, String env, String def) {
        String v = System.getProperty(property);
        if (v == null || v.isEmpty()) v = System.getenv(env);
        return v == null || v.isEmpty() ? def : v;
    }

    /** -Dstub.port (or STUB_PORT, default 8086), -Dstub.data (or STUB_DATA), -Dstub.latestVersion. */
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer();
        server.start(Integer.parseInt(setting("stub.port", "STUB_PORT", "8086")));
        System.out.println("stub server listening on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }
}
