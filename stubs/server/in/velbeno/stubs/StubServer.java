/*
 * Replacement for the app's backend, which can't be had: a JDK HTTP server
 * (com.sun.net.httpserver) on loopback that keeps its records in memory,
 * seeded from stub-data.json, and answers the paths the app sends.
 */
package in.velbeno.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** One endpoint: returns the full reply envelope. */
    public interface Handler {
        JsonObject handle(Request r) throws Exception;
    }

    /** A received request, with query and body parameters merged. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        /** Every file part in the order sent, as { part name, file name }; files keeps the last of each name. */
        public final List<String[]> fileParts = new ArrayList<String[]>();

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** The parameter's value, or "" when missing. */
        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** Last path segment, e.g. "contact_us.php". */
        public String endpoint() {
            return endpointOf(path);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params + (files.isEmpty() ? "" : " files=" + files.keySet());
        }
    }

    private final HttpServer server;
    private final ExecutorService pool;
    private final JsonObject data;
    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private final Map<String, JsonObject> failures = new HashMap<String, JsonObject>();
    private final List<Request> requests = new ArrayList<Request>();

    private StubServer(HttpServer server, ExecutorService pool, JsonObject data) {
        this.server = server;
        this.pool = pool;
        this.data = data;
        register();
    }

    public static StubServer start() throws IOException {
        JsonObject seed = loadSeed();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ExecutorService pool = Executors.newCachedThreadPool();
        final StubServer s = new StubServer(http, pool, seed);
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                s.serve(ex);
            }
        });
        http.setExecutor(pool);
        http.start();
        return s;
    }

    private static JsonObject loadSeed() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stub-data.json");
        if (in == null) throw new IOException("class-path resource /stub-data.json not found");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            // freshly parsed per server, so every instance has its own records
            return JsonParser.parseReader(r).getAsJsonObject().deepCopy();
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The live records; tests may change them for a case. */
    public JsonObject data() {
        return data;
    }

    /** Requests received so far for an endpoint (last path segment), oldest first. */
    public List<Request> requests(String endpoint) {
        List<Request> out = new ArrayList<Request>();
        synchronized (requests) {
            for (Request r : requests) if (r.endpoint().equals(endpoint)) out.add(r);
        }
        return out;
    }

    /** The next request to the endpoint gets reply(code, message, null); one-shot. */
    public void failNext(String endpoint, int code, String message) {
        synchronized (failures) {
            failures.put(endpoint, reply(code, message, null));
        }
    }

    public static JsonObject reply(int code, String message, JsonElement payload) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", code);
        o.addProperty("Message", message);
        if (payload != null) o.add("Payload", payload);
        return o;
    }

    // ---- endpoints ------------------------------------------------------

    private void register() {
        handlers.put("contact_us.php", r -> reply(200, "Success", data.get("contact_us")));
        InstituteEndpoints.register(this);
        ApplicationEndpoints.register(this);
        CrmEndpoints.register(this);
        BusinessEndpoints.register(this);
        SchoolEndpoints.register(this);
        EventEndpoints.register(this);
        StudentEndpoints.register(this);
    }

    /** Registers the handler of one endpoint (the last segment of the request path). */
    public void on(String endpoint, Handler handler) {
        handlers.put(endpoint, handler);
    }

    /** The handler registered so far for an endpoint, for an area that serves the same job or path for other users. */
    Handler handler(String endpoint) {
        return handlers.get(endpoint);
    }

    // ---- plumbing -------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        JsonObject out;
        try {
            Request r = parse(ex);
            String name = r.endpoint();
            JsonObject failure;
            synchronized (failures) {
                failure = failures.remove(name);
            }
            Handler h = handlers.get(name);
            if (failure != null) {
                out = failure;
            } else if (h == null) {
                out = reply(404, "Unknown endpoint " + name, null);
            } else {
                synchronized (data) {
                    out = h.handle(r);
                }
            }
            // logged once answered, so a test that sees the request also sees what it stored
            synchronized (requests) {
                requests.add(r);
            }
        } catch (Exception e) {
            out = reply(500, e.toString(), null);
        }
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static String endpointOf(String path) {
        String p = path == null ? "" : path;
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p.substring(p.lastIndexOf('/') + 1);
    }

    private static Request parse(HttpExchange ex) throws IOException {
        Request r = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath());
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        if (!"POST".equalsIgnoreCase(r.method) || body.length == 0) return r;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase();
        if (lower.startsWith("multipart/form-data")) {
            parseMultipart(body, boundaryOf(type), r);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static String boundaryOf(String contentType) throws IOException {
        for (String part : contentType.split(";")) {
            String t = part.trim();
            if (t.toLowerCase().startsWith("boundary=")) {
                String b = t.substring("boundary=".length());
                if (b.length() >= 2 && b.startsWith("\"") && b.endsWith("\"")) b = b.substring(1, b.length() - 1);
                return b;
            }
        }
        throw new IOException("multipart without boundary: " + contentType);
    }

    /** Splits a multipart body; works on ISO-8859-1 text so byte offsets match the raw body. */
    private static void parseMultipart(byte[] body, String boundary, Request r) {
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = raw.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (raw.startsWith("--", start)) break; // closing delimiter
            int headStart = raw.indexOf("\r\n", start);
            if (headStart < 0) break;
            headStart += 2;
            int headEnd = raw.indexOf("\r\n\r\n", headStart);
            if (headEnd < 0) break;
            int next = raw.indexOf("\r\n" + delim, headEnd + 4);
            if (next < 0) break;
            String headers = raw.substring(headStart, headEnd);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
            String name = null;
            String filename = null;
            for (String line : headers.split("\r\n")) {
                if (!line.toLowerCase().startsWith("content-disposition:")) continue;
                name = dispositionValue(line, "name");
                filename = dispositionValue(line, "filename");
            }
            if (name != null) {
                if (filename != null) {
                    r.files.put(name, content);
                    r.params.put(name, utf8(filename));
                    r.fileParts.add(new String[]{name, utf8(filename)});
                } else {
                    r.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static String dispositionValue(String line, String key) {
        for (String part : line.split(";")) {
            String t = part.trim();
            if (t.startsWith(key + "=")) {
                String v = t.substring(key.length() + 1);
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        return buf.toByteArray();
    }
}
