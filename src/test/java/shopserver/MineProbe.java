package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Small reads and writes of the store for the Mine tests: addresses, favorites, reviews, goods, team, feedback. */
public final class MineProbe {
    private MineProbe() {
    }

    public static List<JsonObject> addresses(String mobile) {
        List<JsonObject> out = new ArrayList<>();
        HomeApi.seed("addresses").forEach(e -> {
            if (e.getAsJsonObject().get("member").getAsString().equals(mobile)) out.add(e.getAsJsonObject());
        });
        return out;
    }

    /** Adds n copies of the member's first address for contacts 收货人0.., as n adds would. */
    public static void copyAddress(String mobile, int n) {
        JsonArray all = HomeApi.seed("addresses");
        JsonObject first = addresses(mobile).get(0);
        for (int i = 0; i < n; i++) {
            JsonObject a = first.deepCopy();
            a.addProperty("id", ShopServer.store.nextId());
            a.addProperty("isDefault", 0);
            a.addProperty("contact", "收货人" + i);
            all.add(a);
        }
    }

    /** Favorites the goods for the member (now his newest), as the detail page's favorite button would. */
    public static void favorite(String mobile, String goodsId) {
        HomeApi.favorites(ShopServer.store.member(mobile)).remove(goodsId);
        HomeApi.favorites(ShopServer.store.member(mobile)).add(goodsId);
    }

    /** A review of the goods by the member, written at dateLine (seconds). */
    public static void review(String mobile, int goodsId, String content, long dateLine) {
        JsonObject c = new JsonObject();
        c.addProperty("member", mobile);
        c.addProperty("goodsId", goodsId);
        c.addProperty("grade", 5);
        c.addProperty("name", "张**");
        c.addProperty("content", content);
        c.addProperty("dateLine", dateLine);
        c.add("pics", new JsonArray());
        HomeApi.seed("comments").add(c);
    }

    /** The newest review of the goods: {goodsId, grade, content, storeDescCredit, ...}. */
    public static JsonObject lastReview(String goodsId) {
        JsonObject last = null;
        for (JsonElement e : HomeApi.seed("comments")) {
            if (e.getAsJsonObject().get("goodsId").getAsString().equals(goodsId)) last = e.getAsJsonObject();
        }
        return last;
    }

    /** Puts n copies of the goods on sale, named NAME0.., as the shop would list new goods. */
    public static void copyGoods(String goodsId, String name, int n) {
        for (int i = 0; i < n; i++) {
            JsonObject g = ShopServer.store.goods(goodsId).deepCopy();
            g.addProperty("id", ShopServer.store.nextId());
            g.addProperty("name", name + i);
            ShopServer.store.goods.add(g);
        }
    }

    /** n new members invited by the member, named 队员0.., with no orders. */
    public static void invite(String mobile, int n) {
        for (int i = 0; i < n; i++) {
            JsonObject x = ShopServer.store.member("13900139002").deepCopy();
            x.addProperty("id", String.valueOf(ShopServer.store.nextId()));
            x.addProperty("mobile", "1370000000" + i);
            x.addProperty("name", "队员" + i);
            x.add("parentId", ShopServer.store.member(mobile).get("id"));
            ShopServer.store.members.add(x);
        }
    }

    /** The feedback texts the server has taken, oldest first. */
    public static List<String> feedback() {
        List<String> out = new ArrayList<>();
        HomeApi.seed("feedback").forEach(e -> out.add(e.getAsJsonObject().get("feedInfo").getAsString()));
        return out;
    }
}
