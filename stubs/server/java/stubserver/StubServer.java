// Stands in for the app's backend server: a small HTTP server on 127.0.0.1 that answers the
// app's requests (URL path + "act" parameter) from in-memory state and seed data.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {

    /** Answers one route with the whole JSON envelope. */
    public interface Handler {
        String handle(Request r) throws Exception;
    }

    /** Answers one path with raw bytes (null: 404); sub = the URL path after the first segment. */
    public interface BytesHandler {
        byte[] handle(Request r, String sub) throws Exception;
    }

    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final Map<String, Object[]> byteRoutes = new HashMap<String, Object[]>();

    private StubServer(HttpServer http, File dataDir) {
        this.http = http;
        this.store = new Store(dataDir);
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the seed data of dataDir. */
    public static StubServer start(int port, File dataDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final StubServer s = new StubServer(http, dataDir);
        s.registerEndpoints();
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                s.serve(ex);
            }
        });
        // No executor: requests are answered one at a time, so handlers need no locking.
        http.start();
        return s;
    }

    private void registerEndpoints() {
        VersionEndpoints.register(this);
        CourseEndpoints.register(this);
        HomeEndpoints.register(this);
        TikuEndpoints.register(this);
        AccountEndpoints.register(this);
        LiveEndpoints.register(this);
        TikuListEndpoints.register(this);
        CourseDetailEndpoints.register(this);
        StaticEndpoints.register(this);
        PayEndpoints.register(this);
        LiveRoomEndpoints.register(this);
        MineEndpoints.register(this);
        DownloadEndpoints.register(this);
    }

    /** path = first URL path segment, act = the "act" parameter. */
    public void on(String path, String act, Handler h) {
        routes.put(path + " " + act, h);
    }

    /** path = first URL path segment, whatever the act; the bytes go out as contentType. */
    public void onBytes(String path, String contentType, BytesHandler h) {
        byteRoutes.put(path, new Object[] { contentType, h });
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static String ok(Object data) {
        try {
            return new JSONObject().put("status", 100).put("ret", "ok")
                    .put("data", data == null ? JSONObject.NULL : data).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String fail(int status, String msg) {
        try {
            return new JSONObject().put("status", status).put("ret", msg).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        String p = ex.getRequestURI().getPath();
        p = p.startsWith("/") ? p.substring(1) : p;
        int slash = p.indexOf('/');
        String path = slash < 0 ? p : p.substring(0, slash);
        String act = params.get("act");
        Request req = new Request(path, act, params, store);
        Object[] raw = byteRoutes.get(path);
        if (raw != null) {
            byte[] bytes;
            try {
                bytes = ((BytesHandler) raw[1]).handle(req, slash < 0 ? "" : p.substring(slash + 1));
            } catch (Exception e) {
                e.printStackTrace();
                bytes = null;
            }
            ex.getResponseHeaders().set("Content-Type", (String) raw[0]);
            // "Range: bytes=<from>-" answers the rest of the bytes from there with 206.
            String range = ex.getRequestHeaders().getFirst("Range");
            if (bytes != null && range != null && range.matches("bytes=\\d+-")) {
                int from = Integer.parseInt(range.substring(6, range.length() - 1));
                if (from >= bytes.length) {
                    ex.sendResponseHeaders(416, -1);
                    ex.close();
                    return;
                }
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
                bytes = java.util.Arrays.copyOfRange(bytes, from, bytes.length);
                ex.sendResponseHeaders(206, bytes.length);
            } else {
                ex.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
            }
            ex.getResponseBody().write(bytes == null ? new byte[0] : bytes);
            ex.getResponseBody().close();
            return;
        }
        Handler h = routes.get(path + " " + act);
        String body;
        if (h == null) {
            body = fail(404, "unknown route " + path + " act=" + act);
        } else {
            try {
                body = h.handle(req);
            } catch (Exception e) {
                e.printStackTrace();
                body = fail(500, String.valueOf(e));
            }
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (body.startsWith("<") ? "text/html" : "application/json") + "; charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    /** Args: [port (default 8080)] [data dir (default stubs/server/data)]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        StubServer s = start(port, dir);
        System.out.println(s.baseUrl());
    }
}
