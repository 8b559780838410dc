/*
 * Replacement of the app's API server, for tests and the start command: a small HTTP server on
 * the JDK bound to 127.0.0.1. It keeps its state in memory, seeded from the apiserver/*.json files, and
 * computes every answer from that state and the request. Handlers for each group of jobs live in
 * the *Api classes beside this one.
 */
package com.example.am.apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer {
    /** Same key and mode as the app's util/AES. */
    private static final String AES_KEY = "amstore.android.";
    static final Gson GSON = new Gson();
    /** A key of a handler's answer object that sets the envelope's message instead of a field. */
    static final String MESSAGE = "@message";
    private static ApiServer instance;
    /** A 1x1 PNG, served for seeded photos that have no uploaded bytes. */
    static final byte[] BLANK_PHOTO = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    /** Seed files, one per group of jobs: apiserver/<name>.json, each a map of named lists. */
    private static final String[] SEEDS = {"account", "shared", "register", "home", "pay", "order", "store", "message"};

    /** A handler computes the data of a reply from the request, or throws ApiError. */
    public interface Handler {
        JsonElement handle(Request request) throws ApiError;
    }

    /** A refused request: code and message go back in the envelope. */
    public static class ApiError extends Exception {
        final String code;

        public ApiError(String code, String message) {
            super(message);
            this.code = code;
        }

        public ApiError(String message) {
            this("12001", message);
        }
    }

    /** One call: its JSON body (or decrypted legacy payload), token and uploaded file. */
    public static class Request {
        public final JsonObject body;
        public final String token;
        public final byte[] file;
        public final String fileName;

        Request(JsonObject body, String token, byte[] file, String fileName) {
            this.body = body;
            this.token = token;
            this.file = file;
            this.fileName = fileName;
        }

        public String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        public int num(String key) {
            String s = str(key);
            return s.isEmpty() ? 0 : Integer.parseInt(s);
        }

        /** The request's page (pageSize, pageNumber counted from 1) of the rows. */
        public <T> List<T> page(List<T> rows) {
            int from = Math.max(0, (num("pageNumber") - 1) * num("pageSize"));
            return rows.subList(Math.min(from, rows.size()), Math.min(from + num("pageSize"), rows.size()));
        }
    }

    private final HttpServer server;
    private final Map<String, Handler> api = new HashMap<>();
    private final Map<String, Handler> legacy = new HashMap<>();
    private final Map<String, String> pages = new HashMap<>();
    private final Map<String, Handler> gets = new HashMap<>();
    /** Uploaded files by id, served back at /files/<id>. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Login tokens to user ids. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Keys of the api envelope sent as JSON null, as a server sends fields it leaves unset. */
    public final Set<String> nullFields = ConcurrentHashMap.newKeySet();
    public State state;

    private ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::serve);
        reset();
        AccountApi.register(this);
        RegisterApi.register(this);
        HomeApi.register(this);
        PayApi.register(this);
        OrderApi.register(this);
        StoreApi.register(this);
        MessageApi.register(this);
        get("/app/version", r -> newestVersion());
        server.start();
    }

    /**
     * Starts the one server of this JVM on a free port and points the app at it through the
     * am.host and am.webhost settings that AppConfig reads.
     */
    public static synchronized ApiServer start() {
        if (instance == null) {
            try {
                instance = new ApiServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("am.host", instance.baseUrl());
            System.setProperty("am.webhost", instance.baseUrl());
        }
        return instance;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Back to the seed data; uploaded files and tokens are dropped. */
    public synchronized void reset() {
        JsonObject root = new JsonObject();
        for (String name : SEEDS) {
            try (InputStream in = ApiServer.class.getResourceAsStream("/apiserver/" + name + ".json")) {
                if (in == null) {
                    continue;
                }
                JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> list : seed.entrySet()) {
                    if (!root.has(list.getKey())) {
                        root.add(list.getKey(), new JsonArray());
                    }
                    root.getAsJsonArray(list.getKey()).addAll(list.getValue().getAsJsonArray());
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        state = new State(root);
        state.dateSeed();
        files.clear();
        tokens.clear();
        nullFields.clear();
    }

    void api(String name, Handler handler) {
        api.put(name, handler);
    }

    void legacy(String name, Handler handler) {
        legacy.put(name, handler);
    }

    /** A GET path answered with the handler's JSON as it is, without the envelope. */
    void get(String path, Handler handler) {
        gets.put(path, handler);
    }

    void page(String path, String title) {
        pages.put(path, title);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        try {
            if (gets.containsKey(path)) {
                JsonElement json = gets.get(path).handle(new Request(new JsonObject(), null, null, null));
                reply(exchange, 200, "application/json", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/")) {
                reply(exchange, 200, "application/json", apiCall(path.substring(5), exchange, body));
            } else if (path.startsWith("/app/")) {
                reply(exchange, 200, "application/json", legacyCall(path.substring(5), body));
            } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                reply(exchange, 200, "application/octet-stream", files.get(path.substring(7)));
            } else if (pages.containsKey(path)) {
                String html = "<html><head><meta charset=\"utf-8\"><title>" + pages.get(path) + "</title></head><body><h1>"
                        + pages.get(path) + "</h1></body></html>";
                reply(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | ApiError e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private byte[] apiCall(String name, HttpExchange exchange, byte[] body) {
        JsonObject reply = new JsonObject();
        Handler handler = api.get(name);
        String token = exchange.getRequestHeaders().getFirst("token");
        try {
            if (handler == null) {
                throw new ApiError("404", "no such api: " + name);
            }
            if (token != null && !tokens.containsKey(token)) {
                throw new ApiError("10001", "登录已失效,请重新登录");
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Request request;
            if (type != null && type.startsWith("multipart/form-data")) {
                String[] part = multipartFile(body, type.substring(type.indexOf("boundary=") + 9));
                request = new Request(new JsonObject(), token, part[1].getBytes(StandardCharsets.ISO_8859_1), part[0]);
            } else {
                JsonElement json = body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                request = new Request(json.isJsonObject() ? json.getAsJsonObject() : new JsonObject(), token, null, null);
            }
            JsonElement data;
            synchronized (this) {
                data = handler.handle(request);
            }
            reply.addProperty("code", "200");
            reply.addProperty("success", 1);
            reply.addProperty("message", "操作成功");
            if (data != null && data.isJsonObject() && data.getAsJsonObject().has(MESSAGE)) {
                reply.add("message", data.getAsJsonObject().remove(MESSAGE));
            }
            if (data != null) {
                if (data.isJsonPrimitive() && data.getAsJsonPrimitive().isString()) {
                    reply.addProperty("message", data.getAsString());
                }
                reply.add("data", data);
            }
        } catch (ApiError e) {
            reply.addProperty("code", e.code);
            reply.addProperty("success", 0);
            reply.addProperty("message", e.getMessage());
        }
        for (String key : nullFields) {
            reply.add(key, JsonNull.INSTANCE);
        }
        return (nullFields.isEmpty() ? GSON : new GsonBuilder().serializeNulls().create()).toJson(reply).getBytes(StandardCharsets.UTF_8);
    }

    private byte[] legacyCall(String name, byte[] body) {
        JsonObject reply = new JsonObject();
        Handler handler = legacy.get(name);
        try {
            if (handler == null) {
                throw new ApiError("404", "no such api: " + name);
            }
            String form = new String(body, StandardCharsets.UTF_8);
            String data = "";
            for (String pair : form.split("&")) {
                if (pair.startsWith("data=")) {
                    data = URLDecoder.decode(pair.substring(5), "UTF-8");
                }
            }
            JsonObject payload = data.isEmpty() ? new JsonObject() : JsonParser.parseString(decrypt(data)).getAsJsonObject();
            JsonElement answer;
            synchronized (this) {
                answer = handler.handle(new Request(payload, null, null, null));
            }
            reply.addProperty("code", 200);
            reply.addProperty("message", "操作成功");
            reply.addProperty("data", answer == null ? "" : GSON.toJson(answer));
        } catch (ApiError e) {
            reply.addProperty("code", e.code.matches("\\d+") ? Integer.parseInt(e.code) : 12001);
            reply.addProperty("message", e.getMessage());
        } catch (Exception e) {
            reply.addProperty("code", 12001);
            reply.addProperty("message", "请求数据无法解密");
        }
        return GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The newest app version of the "appVersions" list (AppConfig.UPDATE_APP_URL); its package is
     * served from /files/ under its file name. Read under the server's lock, like the API calls.
     */
    private synchronized JsonElement newestVersion() {
        JsonObject newest = null;
        for (JsonObject v : state.all("appVersions", x -> true)) {
            if (newest == null || v.get("vercode").getAsInt() > newest.get("vercode").getAsInt()) {
                newest = v;
            }
        }
        JsonObject info = newest.deepCopy();
        String file = info.remove("file").getAsString();
        files.putIfAbsent(file, ("package " + file).getBytes(StandardCharsets.UTF_8));
        info.addProperty("url", baseUrl() + "/files/" + file);
        return info;
    }

    static String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    /** The file name and content (as ISO-8859-1 text) of the first file part. */
    private static String[] multipartFile(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.contains("filename=\"")) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            int nameStart = headers.indexOf("filename=\"") + 10;
            String name = headers.substring(nameStart, headers.indexOf('"', nameStart));
            String content = part.substring(headerEnd + 4, part.length() - 2);
            return new String[]{name, content};
        }
        return new String[]{"", ""};
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** An amount in fen as yuan with two decimals: 128000 -> "1280.00". */
    static String yuan(long fen) {
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }

    static JsonArray array(Iterable<? extends JsonElement> items) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items) {
            array.add(item);
        }
        return array;
    }
}
