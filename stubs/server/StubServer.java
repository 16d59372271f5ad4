// Stand-in for the app's REST backend, for local runs and tests: a small in-memory HTTP server
// (JDK HttpServer + gson) answering the app's API (see Api) from the seed data in seed.json.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    /** The port of the LOCAL environment (http://localhost:18080). */
    public static final int DEFAULT_PORT = 18080;
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern PREVIEW = Pattern.compile("/api/attachment/([^/]+)/preview");

    private static StubServer running;
    private final HttpServer http;
    private final ExecutorService executor;
    final Api api;

    private StubServer(HttpServer http, ExecutorService executor, Api api) {
        this.http = http;
        this.executor = executor;
        this.api = api;
    }

    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        StubServer server = new StubServer(http, executor, new Api(Api.loadSeed()));
        http.createContext("/", server::handle);
        http.setExecutor(executor);
        http.start();
        return running = server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** A copy of one stored table of the running stand-in (for tests). */
    public static JsonElement stored(String table) {
        return running.api.stored(table);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Stub server on http://localhost:" + port);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = Req.parse(ex);
            Matcher m = PREVIEW.matcher(r.path);
            if ("GET".equals(r.method) && ("/".equals(r.path) || "/update".equals(r.path))) {
                send(ex, 200, envelope(api.update(), 0, ""));
            } else if (m.matches()) {
                Api.Upload f = api.file(m.group(1));
                if (f == null) {
                    send(ex, 404, envelope(new JsonObject(), 404, "文件不存在"));
                } else {
                    ex.getResponseHeaders().set("Content-Type", f.type);
                    write(ex, 200, f.bytes);
                }
            } else if (!r.path.startsWith("/api/")) {
                send(ex, 404, envelope(new JsonObject(), 404, "未知接口: " + r.path));
            } else if ((r.user = api.auth(ex.getRequestHeaders().getFirst("Authorization"))) == null) {
                send(ex, 401, envelope(new JsonObject(), 401, "用户名或密码错误"));
            } else {
                JsonObject res = api.dispatch(r);
                if (res == null) send(ex, 404, envelope(new JsonObject(), 404, "未知接口: " + r.path));
                else send(ex, 200, envelope(res, 0, ""));
            }
        } catch (Api.Fail f) {
            JsonObject res = new JsonObject();
            res.add("data", JsonNull.INSTANCE);
            send(ex, 200, envelope(res, f.ret, f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, envelope(new JsonObject(), 500, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static JsonObject envelope(JsonObject res, int ret, String msg) {
        res.addProperty("ret", ret);
        res.addProperty("msg", msg);
        res.addProperty("svrTime", System.currentTimeMillis());
        return res;
    }

    private static void send(HttpExchange ex, int code, JsonObject body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        write(ex, code, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void write(HttpExchange ex, int code, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** One request: merged query/form arguments, an optional JSON body and an optional uploaded file. */
    static class Req {
        String method, path;
        final Map<String, List<String>> params = new HashMap<>();
        JsonElement json;
        byte[] file;
        String fileType;
        JsonObject user;

        static Req parse(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.method = ex.getRequestMethod().toUpperCase();
            r.path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            r.form(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            if (body.length == 0) return r;
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.startsWith("multipart/") && b.find()) {
                r.multipart(body, ex.getRequestHeaders().getFirst("Content-Type").substring(b.start(1), b.end(1)));
                return r;
            }
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{") || text.startsWith("[")) {
                r.json = JsonParser.parseString(text);
                if (r.json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : r.json.getAsJsonObject().entrySet()) {
                        if (!r.params.containsKey(e.getKey()) && e.getValue().isJsonPrimitive())
                            r.add(e.getKey(), e.getValue().getAsString());
                    }
                }
            } else if (type.contains("x-www-form-urlencoded") || (!type.startsWith("image/") && text.contains("="))) {
                r.form(text);
            } else {
                r.file = body;
                r.fileType = type;
            }
            return r;
        }

        void form(String q) throws IOException {
            if (q == null || q.isEmpty()) return;
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                add(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        void add(String k, String v) {
            k = k.replaceAll("\\[\\d*]$", "");
            params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }

        private void multipart(byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length + 2;
                int next = indexOf(body, delim, start);
                int headEnd = indexOf(body, crlf2, start);
                if (next < 0 || headEnd < 0 || headEnd > next) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                Matcher name = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"").matcher(head);
                Matcher ct = Pattern.compile("(?im)^content-type:\\s*([^\\r\\n;]+)").matcher(head);
                if (head.toLowerCase().contains("filename=")) {
                    if (file == null) {
                        file = data;
                        fileType = ct.find() ? ct.group(1).trim() : null;
                    }
                } else if (name.find()) {
                    add(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }

        /** The first value, or null when missing, empty or "null". */
        String str(String k) {
            List<String> v = params.get(k);
            String s = v == null || v.isEmpty() ? null : v.get(0);
            return s == null || s.isEmpty() || "null".equals(s) ? null : s;
        }

        Long lng(String k) {
            String s = str(k);
            return s == null ? null : (long) Double.parseDouble(s);
        }

        long lng0(String k) {
            Long v = lng(k);
            return v == null ? 0 : v;
        }

        boolean bool(String k) {
            return "true".equalsIgnoreCase(str(k)) || "1".equals(str(k));
        }

        /** Repeated keys, key[] and comma-joined values all give a list. */
        List<String> list(String k) {
            List<String> out = new ArrayList<>();
            for (String v : params.getOrDefault(k, new ArrayList<>())) {
                for (String s : v.replaceAll("^\\[|]$", "").split(",")) {
                    s = s.trim().replaceAll("^\"|\"$", "");
                    if (!s.isEmpty() && !"null".equals(s)) out.add(s);
                }
            }
            return out;
        }

        JsonObject body() {
            if (json == null || !json.isJsonObject()) throw new Api.Fail(400, "请求体不是JSON对象");
            return json.getAsJsonObject();
        }

        String username() {
            return user.get("username").getAsString();
        }

        static String credential(String header) {
            if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) return null;
            try {
                return new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }
}
