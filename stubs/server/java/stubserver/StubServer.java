// Stand-in for the app's backend hosts (*.studyapp.example, sso.learnapp.example, ...): one local
// HTTP server, reached through the app's OkHttp client, which rewrites every URL to it and names
// the original host in the header X-Backend-Host. stubs/server/README.md lists the calls it answers.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class StubServer {

    private final HttpServer http;
    private final State state;
    private final Map<String, Function<Req, Resp>> routes = new HashMap<>();
    private boolean verbose;

    private StubServer(HttpServer http, State state) {
        this.http = http;
        this.state = state;
        new StartApi(state).register(routes);
        new AccountApi(state).register(routes);
        TikuApi tiku = new TikuApi(state);
        tiku.register(routes);
        new PointsApi(state, tiku).register(routes);
        new CareApi(state, tiku).register(routes);
        new CourseApi(state, tiku).register(routes);
        new MiscApi(state).register(routes);
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            String images = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
            StubServer s = new StubServer(http, new State(State.loadSeed(images), images));
            http.createContext("/", s::handle);
            http.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    public State state() {
        return state;
    }

    /** The last SMS code sent to the phone (any purpose), or null. */
    public String lastSmsCode(String phone) {
        return state.lastSmsCode(phone);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        StubServer s = start(port);
        s.verbose = true;
        s.state.smsListener = (phone, code) -> System.out.println("SMS to " + phone + ": " + code);
        System.out.println("stub server at " + s.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        Resp resp;
        Req req = null;
        try {
            req = Req.read(ex);
            resp = dispatch(req);
        } catch (Fail f) {
            resp = f.resp;
        } catch (RuntimeException e) {
            e.printStackTrace();
            resp = Resp.text(500, "text/plain", "stub server error: " + e);
        }
        if (req != null) {
            String line = req.method + " " + req.host + "/" + req.path + " " + req.route() + " -> " + resp.code;
            state.log(line);
            if (verbose) System.out.println(line);
        }
        ex.getResponseHeaders().set("Content-Type", resp.type);
        resp.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.sendResponseHeaders(resp.code, resp.body.length == 0 ? -1 : resp.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(resp.body);
        }
    }

    private Resp dispatch(Req r) {
        String p = r.path.toLowerCase();
        if (p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".gif")) {
            byte[] up = state.uploads.get(r.path);
            return Resp.bytes("image/png", up != null ? up : Images.png(r.path));
        }
        if (p.endsWith(".mp4")) return video(r, State.read(State.find("video.mp4")));
        if (p.endsWith(".pdf")) return Resp.bytes("application/pdf", CourseApi.handoutPdf(r.path));
        Function<Req, Resp> h = routes.get(r.route());
        if (h == null) h = routes.get(r.path);
        for (String p2 = r.path; h == null && p2.contains("/"); ) {
            p2 = p2.substring(0, p2.lastIndexOf('/'));
            h = routes.get(p2 + "/*");
        }
        if (h == null) return Resp.text(404, "application/json",
                "{\"status\":404,\"code\":404,\"ret\":\"no such call\",\"message\":\"no such call\"}");
        return h.apply(r);
    }

    /** A media file, or with "Range: bytes=N-" its tail from byte N (206; 416 when N is past the end). */
    static Resp video(Req r, byte[] all) {
        String range = r.headers.get("range");
        if (range == null || !range.startsWith("bytes=") || !range.endsWith("-")) return Resp.bytes("video/mp4", all);
        int from = Integer.parseInt(range.substring(6, range.length() - 1).trim());
        if (from >= all.length) return new Resp(416, "video/mp4", new byte[0]);
        Resp resp = new Resp(206, "video/mp4", java.util.Arrays.copyOfRange(all, from, all.length));
        resp.headers.put("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
        return resp;
    }

    /** One request: method, original host, path (no leading or trailing slash), merged params. */
    public static class Req {
        public String method, host, path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();

        public String p(String k) {
            String v = params.get(k);
            return v == null ? "" : v;
        }

        public String p(String k, String def) {
            String v = params.get(k);
            return v == null || v.isEmpty() ? def : v;
        }

        public int i(String k, int def) {
            try {
                return Integer.parseInt(p(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** Routing key: path#act for act-style paths, common#uri for the common gateway. */
        public String route() {
            if (path.equals("v1/common/get") || path.equals("v1/common/post")) {
                String uri = p("uri");
                while (uri.startsWith("/")) uri = uri.substring(1);
                return "common#" + uri;
            }
            if (params.containsKey("act")) return path + "#" + p("act");
            return path;
        }

        static Req read(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.get(0)));
            String host = r.headers.get("x-backend-host");
            if (host == null) host = r.headers.getOrDefault("host", "");
            r.host = host.replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getRawPath();
            path = URLDecoder.decode(path, StandardCharsets.UTF_8);
            while (path.startsWith("/")) path = path.substring(1);
            while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
            r.path = path;
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            byte[] body = readAll(ex.getRequestBody());
            String ct = r.headers.getOrDefault("content-type", "");
            if (ct.startsWith("multipart/")) {
                Multipart.parse(body, ct, r.params, r.files);
            } else if (body.length > 0 && (ct.isEmpty() || ct.contains("urlencoded"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), r.params);
            } else if (body.length > 0 && ct.contains("json")) {
                r.params.put("_json", new String(body, StandardCharsets.UTF_8));
            }
            return r;
        }

        static void parseForm(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
            return bo.toByteArray();
        }
    }

    /** A response: HTTP code, content type, body. */
    public static class Resp {
        public final int code;
        public final String type;
        public final byte[] body;
        public final Map<String, String> headers = new HashMap<>();

        Resp(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Resp text(int code, String type, String s) {
            return new Resp(code, type + "; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        static Resp json(Object o) {
            return text(200, "application/json", o instanceof String ? (String) o : J.GSON.toJson(o));
        }

        static Resp html(String s) {
            return text(200, "text/html", s);
        }

        static Resp bytes(String type, byte[] b) {
            return new Resp(200, type, b);
        }
    }

    /** Thrown by a handler to answer at once (e.g. session expired). */
    public static class Fail extends RuntimeException {
        final Resp resp;

        Fail(Resp resp) {
            super(null, null, false, false);
            this.resp = resp;
        }
    }

    /** Minimal multipart/form-data reader: text parts become params, file parts files. */
    static class Multipart {
        static void parse(byte[] body, String ct, Map<String, String> params, Map<String, byte[]> files) {
            int bi = ct.indexOf("boundary=");
            if (bi < 0) return;
            String b = ct.substring(bi + 9).replace("\"", "");
            int semi = b.indexOf(';');
            if (semi >= 0) b = b.substring(0, semi);
            byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2; // CRLF
                int next = indexOf(body, delim, start);
                if (next < 0) break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0 || headEnd > next) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int dataStart = headEnd + 4, dataEnd = next - 2;
                byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                String name = attr(head, "name"), file = attr(head, "filename");
                if (name != null) {
                    if (file != null) files.put(name, data);
                    else params.put(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        static String attr(String head, String key) {
            int i = head.indexOf("; " + key + "=\"");
            if (i < 0) i = head.indexOf(";" + key + "=\"");
            if (i < 0) return null;
            int s = head.indexOf('"', i) + 1;
            return head.substring(s, head.indexOf('"', s));
        }

        static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
                return i;
            }
            return -1;
        }
    }
}
