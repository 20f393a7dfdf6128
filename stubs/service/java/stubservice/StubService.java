package stubservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talmevan.vehiclemanagement.aes.AESOperator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's backend service (the real one cannot be had): a small HTTP server on the
 * JDK's com.sun.net.httpserver, bound to 127.0.0.1, that answers the paths AppConfig and UrlUtils
 * name. It reads the app's form posts (the AES "content" field of AESOperator, plain fields,
 * multipart uploads with a "file" part), keeps a PHPSESSID session that is also the "clientlogin"
 * key, and answers {isErr, msg, code, data}. State lives in memory (Store); reference data comes
 * from the JSON files in stubs/service/data (class path /stubservice/). WeChat payment orders stay
 * unpaid: only tests set one paid (its "paid" field); the service carries on what it pays for
 * when the app next asks (Store.settlePaid). The outside sites the app calls stand here too:
 * the Baidu OCR cloud (OcrApi) and the vehicle-type site (CarTypeApi).
 * Start: StubService.start(port) in a test, or main(port) from the README's start command.
 */
public class StubService {

    /** One endpoint: returns the "data" of a success reply (null for none); ApiError for a failure. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A failure reply {isErr:1, msg, code}. */
    public static class ApiError extends RuntimeException {
        final String code;

        public ApiError(String msg) {
            this(msg, "");
        }

        public ApiError(String msg, String code) {
            super(msg);
            this.code = code;
        }
    }

    /** A reply sent as it is, without the {isErr, msg, code, data} envelope (the outside sites' replies). */
    static class Plain {
        final Object body;

        Plain(Object body) {
            this.body = body;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Map<String, Handler> table = new HashMap<>();
    private final Store store;
    private HttpServer server;
    private ExecutorService pool;

    private StubService() {
        store = new Store();
        UserApi.register(this);
        StudyApi.register(this);
        CbcApi.register(this);
        CarApi.register(this);
        PracticeApi.register(this);
        IllegalApi.register(this);
        OcrApi.register(this);
        CarTypeApi.register(this);
    }

    /** Starts the service on 127.0.0.1; port 0 takes any free port. */
    public static StubService start(int port) throws IOException {
        StubService s = new StubService();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.pool = Executors.newCachedThreadPool();
        s.server.setExecutor(s.pool);
        s.server.createContext("/", s::serve);
        s.server.start();
        s.store.baseUrl = s.url();
        return s;
    }

    /** The address to put in the app's service-address setting, e.g. "http://127.0.0.1:8080". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The service's state, for tests to read and to play the outside parties (reviewers, cameras). */
    public Store store() {
        return store;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubService s = start(port);
        System.out.println("stub service at " + s.url());
    }

    void on(String path, Handler h) {
        table.put(path.toLowerCase(Locale.ROOT), h);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploads/") || path.startsWith("/static/")) {
                byte[] file;
                synchronized (store) {
                    file = store.file(path);
                }
                send(ex, file == null ? 404 : 200, type(path), file == null ? new byte[0] : file, null);
                return;
            }
            Handler h = table.get(path.toLowerCase(Locale.ROOT));
            Map<String, Object> reply = new LinkedHashMap<>();
            Object out = reply;
            Req r = new Req(store, ex);
            if (h == null) {
                reply.put("isErr", 1);
                reply.put("msg", "接口不存在");
                reply.put("code", "");
            } else {
                try {
                    r.read();
                    Object data;
                    synchronized (store) {
                        store.settlePaid();
                        data = h.handle(r);
                    }
                    reply.put("isErr", 0);
                    reply.put("msg", r.msg);
                    reply.put("code", "");
                    if (data instanceof Plain) out = ((Plain) data).body;
                    else if (data != null) reply.put("data", data);
                } catch (ApiError e) {
                    reply.put("isErr", 1);
                    reply.put("msg", e.getMessage());
                    reply.put("code", e.code);
                }
            }
            send(ex, h == null ? 404 : 200, "application/json;charset=utf-8",
                    GSON.toJson(out).getBytes(StandardCharsets.UTF_8), r.cookie);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, String cookie) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (cookie != null) ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + cookie + "; Path=/");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    private static String type(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    /** One request: its fields (the decrypted "content" JSON merged with plain fields), file and session. */
    public static class Req {
        final Store st;
        final HttpExchange ex;
        final Map<String, String> p = new HashMap<>();
        byte[] file;
        String fileName = "";
        /** The msg of a success reply; screens toast it on some endpoints. */
        String msg = "操作成功";
        /** A new session id to set as PHPSESSID. */
        String cookie;

        Req(Store st, HttpExchange ex) {
            this.st = st;
            this.ex = ex;
        }

        /** A field, "" when absent. */
        public String p(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        /** A field that must not be blank; the failure reply says "请填写" + label. */
        String need(String k, String label) {
            String v = p(k).trim();
            if (v.isEmpty()) throw new ApiError("请填写" + label);
            return v;
        }

        /** The logged-in user: the "clientlogin" header when sent, else the PHPSESSID cookie. */
        Rec user() {
            String key = ex.getRequestHeaders().getFirst("clientlogin");
            if (key == null || key.isEmpty()) key = sessionCookie();
            Rec u = key == null ? null : st.sessionUser(key);
            if (u == null) throw new ApiError("未登录", "NOLOGIN");
            return u;
        }

        private String sessionCookie() {
            for (String h : ex.getRequestHeaders().getOrDefault("Cookie", java.util.Collections.emptyList())) {
                for (String c : h.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("PHPSESSID")) return kv[1];
                }
            }
            return null;
        }

        void read() throws IOException {
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) form(query);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0]);
            } else {
                form(new String(body, StandardCharsets.UTF_8));
            }
            String content = p.remove("content");
            if (content != null && !content.isEmpty()) {
                JsonObject o;
                try {
                    o = JsonParser.parseString(decrypt(content.replace(' ', '+'))).getAsJsonObject();
                } catch (Exception e) {
                    throw new ApiError("参数解析失败");
                }
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    p.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
                }
            }
        }

        private void form(String s) {
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                String[] kv = pair.split("=", 2);
                p.put(dec(kv[0]), kv.length > 1 ? dec(kv[1]) : "");
            }
        }

        private static String dec(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        private void multipart(byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delim, 0);
            while (at >= 0) {
                int start = at + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2; // CRLF after the boundary
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delim, headEnd);
                if (headEnd < 0 || next < 0) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = attr(head, "name");
                String filename = attr(head, "filename");
                if (filename != null) {
                    file = value;
                    fileName = filename;
                } else if (name != null) {
                    p.put(name, new String(value, StandardCharsets.UTF_8));
                }
                at = next;
            }
        }

        private static String attr(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
            return o.toByteArray();
        }

        /** The inverse of AESOperator.Encrypt, with the same key and IV. */
        static String decrypt(String base64) throws Exception {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(AESOperator.sKey.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(AESOperator.ivParameter.getBytes(StandardCharsets.UTF_8)));
            return new String(c.doFinal(java.util.Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        }
    }
}
