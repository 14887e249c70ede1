/*
 * Stand-in for the app's backend server, which can't be had: a small HTTP server
 * (com.sun.net.httpserver) that does the real work for the endpoints the app calls. Seed data is
 * read from stubs/data.json; state lives in memory for the server's life. Each endpoint group is a
 * class of this package that registers its handlers here.
 *
 * Requests are POST /api/<Name> with a JSON body {"data": {...}}; answers are
 * {"result", "code", "message", "data", "timestamp"}. SMS codes are "sent" by writing them to the
 * server's log (GET /stub/sms?phone=&type= reads the last one, for tests).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

public class StubServer {
    /** An endpoint: takes the request's data, returns the answer's data or throws Refused. */
    public interface Handler {
        Object handle(Call call) throws Refused;
    }

    /** A refusal: the answer carries result false, this code and message. */
    public static class Refused extends Exception {
        final int code;

        public Refused(int code, String message) {
            super(message);
            this.code = code;
        }

        public Refused(String message) {
            this(400, message);
        }
    }

    /** One request. */
    public class Call {
        public final JsonObject data;

        Call(JsonObject data) {
            this.data = data;
        }

        public String str(String key) {
            JsonElement e = data.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        public long num(String key) {
            JsonElement e = data.get(key);
            return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsLong();
        }

        /** The user that the request's token belongs to; code 410006 when none does. */
        public JsonObject user() throws Refused {
            String token = str("token");
            for (JsonElement u : table("users")) {
                if (!token.isEmpty() && token.equals(StubServer.str(u.getAsJsonObject(), "token"))) return u.getAsJsonObject();
            }
            throw new Refused(410006, "登录已失效，请重新登录");
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    public final JsonObject db;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    private final Random random = new Random();
    private HttpServer http;

    public StubServer(Path dataFile) throws IOException {
        db = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        AccountEndpoints.register(this);
        CatalogEndpoints.register(this);
        VideoEndpoints.register(this);
        DocumentEndpoints.register(this);
        UserEndpoints.register(this);
        WalletEndpoints.register(this);
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(Paths.get("stubs/data.json"));
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::serve);
        server.http.setExecutor(Executors.newCachedThreadPool());
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public void on(String name, Handler handler) {
        handlers.put(name, handler);
    }

    public synchronized JsonArray table(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    /** The row of a table whose "id" is the given one, or null. */
    public JsonObject row(String table, long id) {
        for (JsonElement e : table(table)) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** The next free id of a table. */
    public long nextId(String table) {
        long max = 0;
        for (JsonElement e : table(table)) max = Math.max(max, e.getAsJsonObject().get("id").getAsLong());
        return max + 1;
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public synchronized void log(String line) {
        log.add(line);
        System.out.println("[stub server] " + line);
    }

    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    /** Makes a random 6-digit code for the phone and type, and "sends" it to the log. */
    public synchronized String sendSms(String phone, long type) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + "/" + type, code);
        log("sms to " + phone + " type " + type + ": " + code);
        return code;
    }

    /** Takes the phone's code of that type: it is good once. */
    public synchronized void checkSms(String phone, long type, String code) throws Refused {
        String sent = smsCodes.get(phone + "/" + type);
        if (sent == null || !sent.equals(code)) throw new Refused("验证码错误或已失效");
        smsCodes.remove(phone + "/" + type);
    }

    public synchronized String lastSms(String phone, long type) {
        return smsCodes.get(phone + "/" + type);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/api/")) {
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                JsonElement req = body.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(body);
                JsonElement data = req.isJsonObject() ? req.getAsJsonObject().get("data") : null;
                JsonObject answer = answer(path.substring(5), data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject());
                send(ex, 200, "application/json", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                UserEndpoints.image(this, ex, path);
            } else if (path.startsWith("/download/")) {
                DocumentEndpoints.download(ex, path);
            } else if (path.startsWith("/helpcenter/")) {
                HelpCenterEndpoints.serve(this, ex, path.substring("/helpcenter/".length()));
            } else if (path.equals("/stub/sms")) {
                Map<String, String> q = query(ex);
                String code = lastSms(q.get("phone"), Long.parseLong(q.get("type")));
                send(ex, code == null ? 404 : 200, "text/plain", (code == null ? "" : code).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Runs one endpoint and wraps its answer. */
    public JsonObject answer(String name, JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("timestamp", System.currentTimeMillis());
        Handler handler = handlers.get(name);
        try {
            if (handler == null) throw new Refused(404, "未知接口 " + name);
            Object result;
            synchronized (this) {
                result = handler.handle(new Call(data));
            }
            answer.addProperty("result", true);
            answer.addProperty("code", 0);
            answer.addProperty("message", "ok");
            answer.add("data", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
        } catch (Refused r) {
            answer.addProperty("result", false);
            answer.addProperty("code", r.code);
            answer.addProperty("message", r.getMessage());
            answer.add("data", JsonNull.INSTANCE);
        }
        return answer;
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return q;
    }

    static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server until stopped: java ... stubserver.StubServer [port] */
    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server on " + server.url());
    }
}
