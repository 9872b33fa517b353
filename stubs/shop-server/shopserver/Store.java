// Stand-in for the app's shop backend: the in-memory store, seeded from seed.json.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/** Members, tokens, SMS codes, goods, carts and orders; every reply is built from here. */
final class Store {
    final JsonObject seed;
    final JsonArray members;
    final JsonArray goods;
    final Map<String, String> tokens = new HashMap<>();      // token -> member mobile ("" = guest)
    final Map<String, String> smsCodes = new HashMap<>();    // mobile -> last code sent
    String lastSms;                                          // the last code sent to anyone
    final Map<String, byte[]> uploads = new HashMap<>();     // path -> the uploaded file served there
    final Map<String, JsonArray> carts = new HashMap<>();    // mobile -> cart lines
    final JsonArray orders = new JsonArray();
    final Map<String, java.util.Set<String>> favorites = new HashMap<>(); // mobile -> goods ids
    private int nextId = 5000;

    private Store(JsonObject seed) {
        this.seed = seed;
        members = seed.getAsJsonArray("members");
        goods = seed.getAsJsonArray("goods");
        for (JsonElement e : members) {
            JsonObject m = e.getAsJsonObject();
            m.addProperty("pwd", md5(m.remove("password").getAsString()));
        }
        levels(seed.getAsJsonArray("categories"), "0", 1);
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : seed.getAsJsonArray("flashSales")) {
            JsonObject s = e.getAsJsonObject();
            long start = now / 3600 * 3600 + s.get("startHour").getAsLong() * 3600;
            s.addProperty("startTime", start);
            s.addProperty("endTime", start + s.get("hours").getAsLong() * 3600);
        }
    }

    private static void levels(JsonArray cats, String parent, int level) {
        for (JsonElement e : cats) {
            JsonObject c = e.getAsJsonObject();
            c.addProperty("parentId", parent);
            c.addProperty("level", String.valueOf(level));
            if (c.has("children")) {
                levels(c.getAsJsonArray("children"), c.get("catId").getAsString(), level + 1);
            }
        }
    }

    static Store load() {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream("seed.json")) {
            String text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    : Files.readString(Paths.get("stubs/shop-server/seed.json"));
            return new Store(ShopServer.parseObject(text));
        } catch (Exception e) {
            throw new IllegalStateException("seed.json: " + e, e);
        }
    }

    synchronized int nextId() {
        return ++nextId;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A member by mobile or user id. */
    JsonObject member(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        for (JsonElement e : members) {
            JsonObject m = e.getAsJsonObject();
            if (key.equals(m.get("mobile").getAsString()) || key.equals(m.get("id").getAsString())) {
                return m;
            }
        }
        return null;
    }

    JsonObject memberByInvite(String code) {
        for (JsonElement e : members) {
            if (e.getAsJsonObject().get("inviteCode").getAsString().equalsIgnoreCase(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject goods(String id) {
        for (JsonElement e : goods) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The goods holding spec sn, or null. */
    JsonObject goodsBySn(String sn) {
        for (JsonElement e : goods) {
            if (spec(e.getAsJsonObject(), sn) != null) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Spec of g: [sn, spec name, price, stock]. */
    static JsonArray spec(JsonObject g, String sn) {
        for (JsonElement s : g.getAsJsonArray("specs")) {
            if (s.getAsJsonArray().get(0).getAsString().equals(sn)) {
                return s.getAsJsonArray();
            }
        }
        return null;
    }

    static int stock(JsonObject g) {
        int n = 0;
        for (JsonElement s : g.getAsJsonArray("specs")) {
            n += s.getAsJsonArray().get(3).getAsInt();
        }
        return n;
    }

    JsonArray cart(JsonObject member) {
        return carts.computeIfAbsent(member == null ? "" : member.get("mobile").getAsString(), k -> new JsonArray());
    }

    /** Whether category cat is catId or lies under it. */
    boolean inCategory(String cat, String catId) {
        JsonObject c = category(seed.getAsJsonArray("categories"), catId);
        return c != null && category(c.has("children") ? c.getAsJsonArray("children") : new JsonArray(), cat) != null
                || catId.equals(cat);
    }

    static JsonObject category(JsonArray list, String catId) {
        for (JsonElement e : list) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("catId").getAsString().equals(catId)) {
                return c;
            }
            if (c.has("children")) {
                JsonObject f = category(c.getAsJsonArray("children"), catId);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
