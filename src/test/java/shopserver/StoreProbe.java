package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Small reads and writes of the shop server replacement's store, for the job tests. */
public final class StoreProbe {
    private StoreProbe() {
    }

    /** Tokens handed out so far: one per sign-in request that got through. */
    public static int tokens() {
        return ShopServer.store.tokens.size();
    }

    /** The online payment methods the server lists, in order; a test may change them. */
    public static JsonArray payments() {
        return ShopServer.store.seed.getAsJsonArray("payments");
    }

    /** The last SMS code the server sent to mobile (it prints it to its log), or null. */
    public static String smsCode(String mobile) {
        return ShopServer.store.smsCodes.get(mobile);
    }

    /** The last SMS code the server sent to anyone, or null. */
    public static String lastSms() {
        return ShopServer.store.lastSms;
    }

    /** Adds a checked line of spec sn (flash-sale session act, 0 for none) to the member's cart; its id. */
    public static int cartLine(String mobile, String sn, int num, int act) {
        JsonObject line = new JsonObject();
        line.addProperty("id", ShopServer.store.nextId());
        line.addProperty("sn", sn);
        line.addProperty("isCheck", 1);
        line.addProperty("point", false);
        line.addProperty("activityId", act);
        line.addProperty("num", num);
        ShopServer.store.cart(member(mobile)).add(line);
        return line.get("id").getAsInt();
    }

    /** The member's cart lines (normal and points goods): {id, sn, num, isCheck, activityId, point}. */
    public static JsonArray cart(String mobile) {
        return ShopServer.store.cart(member(mobile));
    }

    /** The goods ids the member has favorited. */
    public static java.util.Set<String> favorites(String mobile) {
        return HomeApi.favorites(member(mobile));
    }

    /** A stored address by id. */
    public static JsonObject address(String id) {
        for (com.google.gson.JsonElement e : HomeApi.seed("addresses")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public static JsonObject member(String mobile) {
        return ShopServer.store.member(mobile);
    }

    public static JsonArray orders() {
        return ShopServer.store.orders;
    }

    /** Sets the member's normal cart to n lines of one spec, as n adds of different goods would. */
    public static void cartLines(String mobile, int n) {
        cart(mobile).asList().clear();
        for (int i = 0; i < n; i++) {
            cartLine(mobile, "G101-1", 1, 0);
        }
    }
}
