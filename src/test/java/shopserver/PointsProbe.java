package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Small reads of the store for the points-mall tests: a member's points cart, points orders and balance. */
public final class PointsProbe {
    private PointsProbe() {
    }

    /** The member's points-cart lines {id, sn, num, isCheck, point}. */
    public static List<JsonObject> cart(String mobile) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : ShopServer.store.cart(ShopServer.store.member(mobile))) {
            if (e.getAsJsonObject().get("point").getAsBoolean()) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The member's points orders, oldest first. */
    public static List<JsonObject> orders(String mobile) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : ShopServer.store.orders) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("member").getAsString().equals(mobile) && o.get("isPoint").getAsBoolean()) out.add(o);
        }
        return out;
    }

    public static int points(String mobile) {
        return ShopServer.store.member(mobile).get("points").getAsInt();
    }
}
