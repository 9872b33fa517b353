// Stand-in for the app's shop backend: flash-sale sessions, their goods, reminders and the buying queue.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

/** Sessions come from the seed's flashSales (times in epoch seconds, placed around the start time). */
final class FlashApi {
    private static final Set<String> REMINDERS = new HashSet<>(); // mobile + "/" + lbId

    private FlashApi() {
    }

    static void register() {
        REMINDERS.clear();
        ShopServer.route("/rushing_shopping/limitbuy/listLimitbuyActive", r -> {
            long now = now();
            JsonArray out = new JsonArray();
            for (JsonElement e : HomeApi.seed("flashSales")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("endTime").getAsLong() > now - 86400) { // the day's sessions, ended ones too
                    JsonObject o = new JsonObject();
                    o.addProperty("actId", s.get("actId").getAsString());
                    o.addProperty("actName", "限时抢购");
                    o.addProperty("actStatus", s.get("endTime").getAsLong() <= now ? "2" : s.get("startTime").getAsLong() <= now ? "1" : "0");
                    o.add("startTime", s.get("startTime"));
                    o.add("endTime", s.get("endTime"));
                    o.addProperty("systemTime", now);
                    out.add(o);
                }
            }
            return Reply.ok(out);
        });
        ShopServer.route("/rushing_shopping/limitbuy/listLimitbuyGoods", r -> {
            JsonObject s = session(r.get("actId", ""));
            JsonArray all = new JsonArray();
            if (s != null) {
                for (JsonElement e : s.getAsJsonArray("goods")) {
                    all.add(view(s, e.getAsJsonObject(), r.member()));
                }
            }
            return Reply.ok(Reply.slice(all, r.getInt("pageNo", 1), r.getInt("pageSize", 10)));
        });
        ShopServer.route("/rushing_shopping/limitbuy/detail", r -> {
            for (JsonElement e : HomeApi.seed("flashSales")) {
                JsonObject s = e.getAsJsonObject();
                for (JsonElement g : s.getAsJsonArray("goods")) {
                    if (g.getAsJsonObject().get("goodsId").getAsString().equals(r.get("goodsId", ""))
                            && (r.get("actId") == null || s.get("actId").getAsString().equals(r.get("actId")))) {
                        return Reply.ok(view(s, g.getAsJsonObject(), r.member()));
                    }
                }
            }
            return Reply.fail("抢购商品不存在");
        });
        ShopServer.route("/rushing_shopping/limitbuy/addRemindMe", r -> remind(r, true));
        ShopServer.route("/rushing_shopping/limitbuy/cancelRemindMe", r -> remind(r, false));
        ShopServer.route("/rushing_shopping/limitbuy/insertQueue", r -> {
            JsonObject[] found = find(r.get("lbId", ""));
            if (found == null) {
                return Reply.fail("抢购商品不存在");
            }
            String status = status(found[0], found[1], r.member());
            return "马上抢".equals(status) ? Reply.ok(null, "抢购资格获取成功")
                    : Reply.fail("已结束".equals(status) ? "活动已结束" : "抢完啦".equals(status) ? "商品已抢完" : "活动尚未开始");
        });
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static JsonObject session(String actId) {
        for (JsonElement e : HomeApi.seed("flashSales")) {
            if (e.getAsJsonObject().get("actId").getAsString().equals(actId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** {session, flash goods} for a lbId, or null. */
    static JsonObject[] find(String lbId) {
        for (JsonElement e : HomeApi.seed("flashSales")) {
            for (JsonElement g : e.getAsJsonObject().getAsJsonArray("goods")) {
                if (g.getAsJsonObject().get("lbId").getAsString().equals(lbId)) {
                    return new JsonObject[]{e.getAsJsonObject(), g.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    /** The flash goods of goodsId in session actId, or null. */
    static JsonObject flashGoods(String actId, String goodsId) {
        JsonObject s = session(actId);
        if (s != null) {
            for (JsonElement g : s.getAsJsonArray("goods")) {
                if (g.getAsJsonObject().get("goodsId").getAsString().equals(goodsId)) {
                    return g.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static int sold(JsonObject lb) {
        return lb.has("buyNum") ? lb.get("buyNum").getAsInt() : 0;
    }

    private static String status(JsonObject s, JsonObject lb, JsonObject m) {
        long now = now();
        if (now < s.get("startTime").getAsLong()) {
            return m != null && REMINDERS.contains(m.get("mobile").getAsString() + "/" + lb.get("lbId").getAsString()) ? "取消提醒" : "提醒我";
        }
        if (now >= s.get("endTime").getAsLong()) {
            return "已结束";
        }
        return sold(lb) >= lb.get("goodsNum").getAsInt() ? "抢完啦" : "马上抢";
    }

    private static JsonObject view(JsonObject s, JsonObject lb, JsonObject m) {
        JsonObject g = ShopServer.store.goods(lb.get("goodsId").getAsString());
        JsonObject o = new JsonObject();
        o.add("actId", s.get("actId"));
        o.add("lbId", lb.get("lbId"));
        o.add("goodsId", lb.get("goodsId"));
        o.add("goodsName", g.get("name"));
        o.add("catId", g.get("cat"));
        o.addProperty("imgUrl", HomeApi.picture(g, 0));
        o.addProperty("thumbnail", HomeApi.picture(g, 0));
        o.addProperty("wapThumbnail", HomeApi.picture(g, 0));
        o.addProperty("redImg", ShopServer.url("/img/flash_red.png"));
        o.addProperty("greenImg", ShopServer.url("/img/flash_green.png"));
        o.add("price", lb.get("price"));
        o.add("originalPrice", g.get("price"));
        o.add("goodsNum", lb.get("goodsNum"));
        o.addProperty("buyNum", sold(lb));
        o.add("limitNum", lb.get("limitNum"));
        o.add("startTime", s.get("startTime"));
        o.add("endTime", s.get("endTime"));
        o.addProperty("systemTime", now());
        String status = status(s, lb, m);
        o.addProperty("lbStatusName", status);
        o.addProperty("lbStatus", "马上抢".equals(status) ? 1 : "已结束".equals(status) ? 2 : "抢完啦".equals(status) ? 3 : 0);
        o.addProperty("lbTitle", "限时抢购");
        return o;
    }

    private static Object remind(Req r, boolean add) {
        JsonObject m = r.member();
        JsonObject[] found = find(r.get("lbId", ""));
        if (m == null || found == null) {
            return Reply.fail(m == null ? "请先登录" : "抢购商品不存在");
        }
        if (now() >= found[0].get("startTime").getAsLong()) {
            return Reply.fail("活动已开始");
        }
        String key = m.get("mobile").getAsString() + "/" + found[1].get("lbId").getAsString();
        boolean changed = add ? REMINDERS.add(key) : REMINDERS.remove(key);
        return changed ? Reply.ok(null, add ? "提醒成功！" : "取消提醒成功！") : Reply.fail(add ? "已设置提醒" : "未设置提醒");
    }
}
