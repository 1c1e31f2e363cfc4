// Stand-in for the app's API server and its OSS object store: POST /api?method=<name> with a form body
// answers the {"code","msg","data"} envelope from in-memory data seeded by /backend.json, and
// PUT/GET/HEAD /velvara/<key> store and serve objects the way the OSS SDK expects (path style).
package com.velvara.property.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class BackendStub {

    /** Business failure: answered as {"code":code,"msg":msg}. */
    public static class Failure extends Exception {
        public final String code;

        public Failure(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * One API method: reads the form, returns the reply's "data" (serialized with Gson); a byte[]
     * (an image such as the captcha) is sent as it is, as image/png.
     */
    /** A reply sent as it is, without the envelope (HTTP status and JSON body). */
    public static final class Raw {
        final int status;
        final JsonElement body;

        public Raw(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    public interface Handler {
        Object handle(Map<String, String> form) throws Failure;
    }

    public static final String BUCKET = "velvara";
    /** User-record fields the server keeps to itself and never puts in a reply. */
    private static final Set<String> PRIVATE_USER_FIELDS = Set.of("pwd");

    private static BackendStub shared;

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    /** Other servers' paths served here too (path -> handler), added by the area classes. */
    private final Map<String, HttpHandler> contexts = new LinkedHashMap<>();
    final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final List<Map<String, String>> visits = Collections.synchronizedList(new ArrayList<>());
    final JsonObject db;
    private HttpServer server;

    private BackendStub() {
        db = loadSeed();
        seedImages();
        registerHandlers();
    }

    /** Starts a stub on a free loopback port. */
    public static BackendStub start() {
        BackendStub stub = new BackendStub();
        try {
            stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start backend stub", e);
        }
        stub.server.createContext("/api", stub::serveApi);
        stub.server.createContext("/" + BUCKET + "/", stub::serveObject);
        stub.server.createContext("/pages/", stub::servePage);
        stub.contexts.forEach(stub.server::createContext);
        stub.server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        }));
        stub.server.start();
        return stub;
    }

    /**
     * The one stub of this class loader (Robolectric gives each test configuration its own); the first
     * call starts it. Each call points the "velvara.server" and "velvara.paygate" (the bank pay
     * gateway's) properties at it, so it must run before any app class that reads them (AppConfig,
     * PayConfig) loads.
     */
    public static synchronized BackendStub shared() {
        if (shared == null) {
            shared = start();
        }
        System.setProperty("velvara.server", shared.url());
        System.setProperty("velvara.paygate", shared.url());
        return shared;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers (or replaces) the handler of an API method, named as in AppConfig ("group.name"). */
    public void register(String method, Handler handler) {
        handlers.put(method, handler);
    }

    /** Serves another server's path (given before the stub starts) on this server. */
    void serve(String path, HttpHandler handler) {
        contexts.put(path, handler);
    }

    /** The handler registered for an API method, or null. */
    Handler handler(String method) {
        return handlers.get(method);
    }

    /** A copy of the first db[table] record whose field equals value, or null. */
    public JsonObject record(String table, String field, String value) {
        synchronized (db) {
            JsonObject found = findBy(table, field, value);
            return found == null ? null : found.deepCopy();
        }
    }

    /** The forms posted with method "visit", oldest first. */
    public List<Map<String, String>> visits() {
        synchronized (visits) {
            return new ArrayList<>(visits);
        }
    }

    /** Stored object bytes by key (without the bucket), or null. */
    public byte[] object(String key) {
        return objects.get(key);
    }

    // ---- API methods -------------------------------------------------------------------------

    private void registerHandlers() {
        // Each area's methods: one line per area, its class beside this one.
        register("homePage.tabIcons", form -> listReply(db.getAsJsonArray("tabIcons")));
        register("homePage.holidayPendants", form -> listReply(db.getAsJsonArray("holidayPendants")));
        register("homePage.communities", form -> communitiesReply());
        register("sms.autoLogin", this::autoLogin);
        register("visit", form -> {
            visits.add(form);
            return new JsonObject();
        });
        AccountMethods.register(this);
        FamilyMethods.register(this);
        SettingsMethods.register(this);
        NewsMethods.register(this);
        RepairMethods.register(this);
        HomeMethods.register(this);
        BindMethods.register(this);
        InspectionMethods.register(this);
        EventMethods.register(this);
        WebMethods.register(this);
        RentalMethods.register(this);
        MarketMethods.register(this);
        PayMethods.register(this);
        DoorMethods.register(this);
        BuildingMethods.register(this);
        FeeMethods.register(this);
        IntegralShopMethods.register(this);
        CircleMethods.register(this);
        ConvenienceMethods.register(this);
        SecondHandMethods.register(this);
    }

    static JsonObject listReply(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("list", list.deepCopy());
        return data;
    }

    /** The guest's default community (CommunityResponse): the one with isdefault "Y", else the first. */
    private JsonObject communitiesReply() throws Failure {
        JsonObject chosen = defaultCommunity();
        if (chosen == null) {
            throw new Failure("2001", "暂无可用小区");
        }
        JsonObject data = new JsonObject();
        data.add("community", pick(chosen, "communityid", "communityname", "communitycode", "communitytel"));
        return data;
    }

    /** The community with isdefault "Y", else the first; null when there is none. */
    JsonObject defaultCommunity() {
        JsonObject chosen = null;
        for (JsonElement e : db.getAsJsonArray("communities")) {
            JsonObject c = e.getAsJsonObject();
            if (chosen == null || "Y".equals(str(c, "isdefault")) && !"Y".equals(str(chosen, "isdefault"))) {
                chosen = c;
            }
        }
        return chosen;
    }

    /** The user of the token this server issued (the saved phone may be an older one). */
    private Object autoLogin(Map<String, String> form) throws Failure {
        String token = form.get("token");
        JsonObject user = token == null || token.isEmpty() ? null : findBy("users", "token", token);
        if (user == null) {
            throw new Failure("1001", "登录已失效，请重新登录");
        }
        return userInfo(user);
    }

    /**
     * A user's record as UserInfoEntity: private fields dropped, each house joined with its community;
     * a user with no house gets the default community, not bound (isbound "N").
     */
    JsonObject userInfo(JsonObject user) {
        JsonObject info = user.deepCopy();
        for (String field : PRIVATE_USER_FIELDS) {
            info.remove(field);
        }
        JsonArray owned = user.has("houses") ? user.getAsJsonArray("houses") : new JsonArray();
        JsonObject fallback = defaultCommunity();
        if (owned.size() == 0 && fallback != null) {
            JsonObject unbound = new JsonObject();
            for (String field : new String[]{"houseid", "housename", "houseownername", "revid"}) {
                unbound.addProperty(field, "");
            }
            unbound.addProperty("communityid", str(fallback, "communityid"));
            unbound.addProperty("isbound", "N");
            owned = new JsonArray();
            owned.add(unbound);
        }
        JsonArray houses = new JsonArray();
        for (JsonElement e : owned) {
            JsonObject house = e.getAsJsonObject().deepCopy();
            JsonObject c = findBy("communities", "communityid", str(house, "communityid"));
            if (c != null) {
                JsonObject details = pick(c, "communityname", "communitycode", "communitytel",
                        "communitynighttel", "dayworktimearea", "nightworktimearea");
                details.entrySet().forEach(d -> house.add(d.getKey(), d.getValue()));
            }
            houses.add(house);
        }
        info.add("houses", houses);
        return info;
    }

    // ---- data --------------------------------------------------------------------------------

    private static JsonObject loadSeed() {
        InputStream in = BackendStub.class.getResourceAsStream("/backend.json");
        if (in == null) {
            throw new IllegalStateException("backend.json not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read backend.json", e);
        }
    }

    /** First element of db[table] whose field equals value, or null. */
    JsonObject findBy(String table, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : db.getAsJsonArray(table)) {
            if (value.equals(str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A copy of the named fields of o (absent ones left out). */
    static JsonObject pick(JsonObject o, String... fields) {
        JsonObject out = new JsonObject();
        for (String field : fields) {
            if (o.has(field)) {
                out.add(field, o.get(field).deepCopy());
            }
        }
        return out;
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The seed's "images" (key -> "#rrggbb") become small solid PNG objects. */
    private void seedImages() {
        addImages(db.getAsJsonObject("images"));
    }

    /** Each entry (key -> "#rrggbb") becomes a small solid PNG object. */
    void addImages(JsonObject images) {
        for (Map.Entry<String, JsonElement> e : images.entrySet()) {
            putImage(e.getKey(), e.getValue().getAsString());
        }
    }

    /** Stores a small solid PNG of the colour ("#rrggbb") under the key. */
    void putImage(String key, String color) {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, 16, 16);
        g.dispose();
        objects.put(key, png(image));
    }

    private static byte[] png(BufferedImage image) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
        return png.toByteArray();
    }

    // ---- HTTP --------------------------------------------------------------------------------

    private void serveApi(HttpExchange ex) throws IOException {
        Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String method = form.get("method");
        if (method == null) {
            method = parseForm(ex.getRequestURI().getRawQuery()).get("method");
        }
        JsonObject reply = new JsonObject();
        Handler handler = method == null ? null : handlers.get(method);
        if (handler == null) {
            reply.addProperty("code", "404");
            reply.addProperty("msg", "unknown method " + method);
        } else {
            try {
                Object data;
                synchronized (db) {
                    data = handler.handle(form);
                }
                if (data instanceof Raw) {
                    ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
                    send(ex, ((Raw) data).status, gson.toJson(((Raw) data).body).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                if (data instanceof byte[]) {
                    ex.getResponseHeaders().set("Content-Type", "image/png");
                    send(ex, 200, (byte[]) data);
                    return;
                }
                reply.addProperty("code", "0");
                reply.addProperty("msg", "ok");
                reply.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
            } catch (Failure f) {
                reply.addProperty("code", f.code);
                reply.addProperty("msg", f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply.addProperty("code", "500");
                reply.addProperty("msg", "服务器开小差了，请稍后再试");
            }
        }
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        send(ex, 200, gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) {
            return form;
        }
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private void serveObject(HttpExchange ex) throws IOException {
        // ImageDisplayHelper puts one more '/' after IMAGE_BASE_URL, so leading slashes are dropped.
        String key = ex.getRequestURI().getPath().substring(BUCKET.length() + 2).replaceFirst("^/+", "");
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").toUpperCase());
        switch (ex.getRequestMethod()) {
            case "PUT": {
                byte[] body = ex.getRequestBody().readAllBytes();
                objects.put(key, body);
                ex.getResponseHeaders().set("ETag", "\"" + md5Hex(body) + "\"");
                send(ex, 200, new byte[0]);
                return;
            }
            case "GET":
            case "HEAD": {
                byte[] body = objects.get(key);
                if (body == null) {
                    ex.getResponseHeaders().set("Content-Type", "application/xml");
                    send(ex, 404, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>NoSuchKey</Code>"
                            + "<Message>The specified key does not exist.</Message><Key>" + key + "</Key></Error>")
                            .getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String type = URLConnection.guessContentTypeFromName(key);
                ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
                ex.getResponseHeaders().set("ETag", "\"" + md5Hex(body) + "\"");
                send(ex, 200, body);
                return;
            }
            default:
                send(ex, 405, new byte[0]);
        }
    }

    /** GET /pages/<name>: a page from stubs/data/pages. */
    private void servePage(HttpExchange ex) throws IOException {
        try (InputStream in = BackendStub.class.getResourceAsStream(ex.getRequestURI().getPath())) {
            if (in == null) {
                send(ex, 404, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
            send(ex, 200, in.readAllBytes());
        }
    }

    /** Sends status and body; a HEAD request gets the headers (with the body's length) only. */
    static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    static String md5Hex(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
