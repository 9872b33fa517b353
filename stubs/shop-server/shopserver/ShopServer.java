// Stand-in for the app's shop backend: a small in-memory HTTP server for tests and StartApp.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The shop backend's replacement. {@link #start()} listens on a free loopback port and returns the
 * base URL to put in the system property {@code shop.server}; {@link #stop()} ends it.
 * Requests are routed by path alone, whatever host the app named. The store is seeded from
 * seed.json (classpath resource, else stubs/shop-server/seed.json).
 * <p>
 * Seed member: mobile 13800138000, password 123456 (user id 1001, invite code SHOP01).
 * His team (password 123456): 13900139001 and 13900139002 he invited, 13900139003 invited by the first;
 * seed pastOrders gives them and him orders in every state (shipped ones have logistics).
 * The wholesale member (type 4, sees wholesale prices): 13700137000, password 123456.
 * The guest (BaseSharedPreferences.GUEST_ACCOUNT / GUEST_PASSWD) also gets a token, with no member.
 * SMS codes are random and printed to the log as "[shop-server] SMS code ...".
 * Uploaded pictures (avatar, review photos) are kept and served back at the path answered.
 */
public final class ShopServer {

    /** A handler: returns a JsonElement (sent as JSON), a String or byte[] (sent as is). */
    interface Route {
        Object handle(Req r) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, Route> ROUTES = new LinkedHashMap<>();
    private static HttpServer server;
    static String base;
    static Store store;

    private ShopServer() {
    }

    public static synchronized String start() {
        if (server != null) {
            return base;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        store = Store.load();
        ROUTES.clear();
        AccountApi.register();
        HomeApi.register();
        FlashApi.register();
        CartApi.register();
        MineApi.register();
        WalletApi.register();
        server.createContext("/", ShopServer::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        log("started at " + base);
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Path pattern: '*' stands for one segment; the segments matched are Req.vars. */
    static void route(String pattern, Route route) {
        ROUTES.put(pattern, route);
    }

    static void log(String s) {
        System.out.println("[shop-server] " + s);
    }

    /** A path on this server, e.g. for images ("/img/..."), as a full URL; an empty path stays empty. */
    static String url(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : base + path;
    }

    private static void serve(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Req r = new Req(ex);
            Object reply;
            if (r.path.startsWith("/img/")) {
                synchronized (store) {
                    reply = store.uploads.containsKey(r.path) ? store.uploads.get(r.path) : png(r.path);
                }
                type = "image/png";
            } else {
                Route h = find(r);
                if (h == null) {
                    status = 404;
                    reply = Reply.fail("no such path " + r.path);
                } else {
                    synchronized (store) {
                        reply = h.handle(r);
                    }
                }
            }
            if (reply instanceof byte[]) {
                out = (byte[]) reply;
                if (!"image/png".equals(type)) {
                    type = "application/octet-stream";
                }
            } else {
                out = (reply instanceof JsonElement ? GSON.toJson((JsonElement) reply) : String.valueOf(reply))
                        .getBytes(StandardCharsets.UTF_8);
            }
            log(r.method + " " + r.path + (r.rawQuery == null ? "" : "?" + r.rawQuery) + " -> " + status);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = GSON.toJson(Reply.fail("server error: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Route find(Req r) {
        Route exact = ROUTES.get(r.path);
        if (exact != null) {
            return exact;
        }
        String[] segs = r.path.split("/");
        for (Map.Entry<String, Route> e : ROUTES.entrySet()) {
            String[] p = e.getKey().split("/");
            if (p.length != segs.length || !e.getKey().contains("*")) {
                continue;
            }
            java.util.List<String> vars = new java.util.ArrayList<>();
            boolean ok = true;
            for (int i = 0; i < p.length && ok; i++) {
                if (p[i].equals("*")) {
                    vars.add(decode(segs[i]));
                } else {
                    ok = p[i].equals(segs[i]);
                }
            }
            if (ok) {
                r.vars = vars;
                return e.getValue();
            }
        }
        return null;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** A small plain PNG whose colour comes from the path. */
    static byte[] png(String path) throws IOException {
        int w = 120, h = 120, c = path.hashCode();
        byte r = (byte) (0x60 | (c & 0x9f)), g = (byte) (0x60 | ((c >> 8) & 0x9f)), b = (byte) (0x60 | ((c >> 16) & 0x9f));
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write(r);
                    z.write(g);
                    z.write(b);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put(new byte[3]).array());
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** The JSON body of a request, or an empty object. */
    static JsonObject parseObject(String s) {
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }
}
