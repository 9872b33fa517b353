// Stand-in for the app's shop backend: the Mine tab's screens (profile, favorites, reviews, after-sales, logistics, team).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Profile and avatar, favorites, my reviews and order reviews, after-sales, logistics, feedback, rebates, team. */
final class MineApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private MineApi() {
    }

    static void register() {
        seed();
        ShopServer.route("/member_ship/account/update/user", MineApi::updateUser);
        ShopServer.route("/member_ship/account/uploadHeadImg", r -> {
            JsonObject m = r.member();
            if (m == null || r.getInt("files", 0) < 1) {
                return Reply.fail(m == null ? "请先登录" : "请选择图片");
            }
            String path = "img/face" + m.get("id").getAsString() + "_" + ShopServer.store.nextId() + ".png";
            ShopServer.store.uploads.put("/" + path, r.files.get(0));
            m.addProperty("portraitUrl", path);
            return Reply.ok(new JsonPrimitive(path), "上传成功");
        });
        ShopServer.route("/memberService/favorite/getFavorites", MineApi::favorites);
        ShopServer.route("/memberService/favorite/cancelFavorite", r -> {
            JsonObject m = r.member();
            boolean removed = false;
            for (String id : r.get("favorite_id_str", "").split(",")) {
                removed |= m != null && HomeApi.favorites(m).remove(id.trim());
            }
            return removed ? Reply.ok(null, "取消收藏成功") : Reply.fail(m == null ? "请先登录" : "请选择要取消的收藏");
        });
        ShopServer.route("/memberService/evaluate/getEvaluates", MineApi::myReviews);
        ShopServer.route("/order_api/order/evaluate/*", r -> {
            JsonObject o = order(r.member(), r.vars.get(0));
            if (o == null || o.get("status").getAsInt() != 4) {
                return Reply.fail(o == null ? "订单不存在" : "该订单不能评价");
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("lines")) {
                JsonObject d = new JsonObject();
                d.addProperty("goodsid", e.getAsJsonObject().get("goodsId").getAsInt());
                d.add("image", e.getAsJsonObject().get("image"));
                out.add(d);
            }
            return Reply.ok(out);
        });
        ShopServer.route("/order_api/order/evaluate/upload", r -> {
            JsonObject o = order(r.member(), r.get("orderId", ""));
            int n = r.getInt("files", 0);
            if (o == null || n < 1) {
                return Reply.fail(o == null ? "订单不存在" : "请选择图片");
            }
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                String path = "/img/review" + ShopServer.store.nextId() + ".png";
                ShopServer.store.uploads.put(path, r.files.get(i));
                urls.add(ShopServer.url(path));
            }
            JsonObject d = new JsonObject();
            d.addProperty("imageUrl", String.join(",", urls));
            return Reply.ok(d, "上传成功");
        });
        ShopServer.route("/order_api/order/evaluate", MineApi::evaluate);
        ShopServer.route("/order_api/refund/receiveRefund", MineApi::applyRefund);
        ShopServer.route("/refund/app_get_refund_list", MineApi::refunds);
        ShopServer.route("/refund/app_get_refund_detail", MineApi::refundDetail);
        ShopServer.route("/ship/logistics/tracking", MineApi::tracking);
        ShopServer.route("/memberService/feedback/addFeedback", r -> {
            JsonObject m = r.member();
            String info = r.get("feedInfo", "").trim();
            if (m == null || info.isEmpty()) {
                return Reply.fail(m == null ? "请先登录" : "请输入反馈内容");
            }
            JsonObject f = new JsonObject();
            f.add("member", m.get("mobile"));
            f.addProperty("feedInfo", info);
            f.addProperty("source", r.get("source", "0"));
            f.addProperty("time", time(System.currentTimeMillis() / 1000));
            HomeApi.seed("feedback").add(f);
            return Reply.ok(null, "提交成功");
        });
        ShopServer.route("/member_ship/rebate/list", r -> {
            String name = r.get("packageName", "");
            JsonArray all = new JsonArray();
            for (JsonElement e : ShopServer.store.goods) {
                JsonObject g = e.getAsJsonObject();
                if (!g.has("point") && !g.has("off") && g.get("name").getAsString().contains(name)) {
                    JsonObject o = new JsonObject();
                    o.add("packageName", g.get("name"));
                    o.addProperty("imageUrl", HomeApi.picture(g, 0));
                    o.addProperty("rebate", Math.round((1 - g.get("wholesale").getAsDouble() / g.get("price").getAsDouble()) * 10000) / 100.0);
                    all.add(o);
                }
            }
            return Reply.ok(Reply.slice(all, r.getInt("pageNo", 1), r.getInt("pageSize", 20)));
        });
        ShopServer.route("/member_ship/myteam/getMyTeam", MineApi::team);
    }

    /** Past orders (seed pastOrders: member, status, daysAgo, items [[sn, num]]), favorites, empty record lists. */
    private static void seed() {
        Store s = ShopServer.store;
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : HomeApi.seed("pastOrders")) {
            JsonObject p = e.getAsJsonObject();
            s.orders.add(pastOrder(s.member(p.get("member").getAsString()), p.get("status").getAsInt(),
                    now - p.get("daysAgo").getAsLong() * 86400 - 60, p.getAsJsonArray("items")));
        }
        JsonObject fav = s.seed.getAsJsonObject("favorites");
        for (String k : fav.keySet()) {
            fav.getAsJsonArray(k).forEach(id -> HomeApi.favorites(s.member(k)).add(id.getAsString()));
        }
        for (String k : new String[]{"refunds", "feedback"}) {
            s.seed.add(k, new JsonArray());
        }
    }

    /** An order as CartApi builds them, paid at time (seconds); shipped 3 hours later when status >= 3. */
    private static JsonObject pastOrder(JsonObject m, int status, long time, JsonArray items) {
        Store s = ShopServer.store;
        int id = s.nextId();
        double amount = 0;
        boolean point = false;
        JsonArray lines = new JsonArray();
        for (JsonElement it : items) {
            String sn = it.getAsJsonArray().get(0).getAsString();
            int num = it.getAsJsonArray().get(1).getAsInt();
            JsonObject g = s.goodsBySn(sn);
            JsonArray spec = Store.spec(g, sn);
            JsonObject p = new JsonObject();
            p.addProperty("goodsId", g.get("id").getAsString());
            p.add("name", g.get("name"));
            p.addProperty("sn", sn);
            p.add("price", spec.get(2));
            p.add("mktprice", g.get("mktprice"));
            p.addProperty("image", HomeApi.picture(g, 0));
            p.addProperty("num", num);
            p.add("addon", spec.get(1));
            p.addProperty("activityId", 0);
            p.addProperty("marketEnable", 1);
            lines.add(p);
            amount += spec.get(2).getAsDouble() * num;
            point = g.has("point");
        }
        JsonObject o = new JsonObject();
        o.addProperty("orderId", id);
        o.addProperty("sn", "SN" + time + id);
        o.add("member", m.get("mobile"));
        o.addProperty("isPoint", point);
        o.addProperty("status", status);
        o.addProperty("createTime", time);
        if (status >= 3) {
            o.addProperty("shipTime", time + 3 * 3600);
        }
        o.addProperty("goodsAmount", money(amount));
        o.addProperty("shippingAmount", "0.00");
        o.addProperty("orderAmount", money(amount));
        o.addProperty("needPayMoney", money(amount));
        o.addProperty("shipName", str(m, "realname").isEmpty() ? str(m, "name") : str(m, "realname"));
        o.add("shipMobile", m.get("mobile"));
        o.addProperty("shippingArea", str(m, "province") + str(m, "city") + str(m, "county"));
        o.addProperty("shipAddr", str(m, "address"));
        o.addProperty("paymentName", point ? "积分支付" : "在线支付");
        o.addProperty("remark", "");
        o.addProperty("invoiceType", 0);
        o.addProperty("isRefund", 0);
        o.addProperty("parentId", 0);
        o.add("lines", lines);
        return o;
    }

    /** A text field of o, "" when missing. */
    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static String money(double d) {
        return String.format("%.2f", d);
    }

    static String time(long seconds) {
        return TIME.format(Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()));
    }

    static boolean today(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate().equals(LocalDate.now());
    }

    /** The member's order with that id, or null. */
    private static JsonObject order(JsonObject m, String orderId) {
        for (JsonElement e : ShopServer.store.orders) {
            JsonObject o = e.getAsJsonObject();
            if (m != null && o.get("member").getAsString().equals(m.get("mobile").getAsString())
                    && o.get("orderId").getAsString().equals(orderId.trim())) {
                return o;
            }
        }
        return null;
    }

    /** Profile fields; an empty region keeps the old one; a locked profile (modify "1") can't change. */
    private static Object updateUser(Req r) {
        JsonObject m = r.member();
        if (m == null) {
            return Reply.fail("请先登录");
        }
        if (m.has("modify") && "1".equals(m.get("modify").getAsString())) {
            return Reply.fail("资料已锁定，不能修改");
        }
        String mail = r.get("mail", "").trim();
        if (!mail.isEmpty() && !mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Reply.fail("邮箱格式不正确");
        }
        for (String k : new String[]{"name", "mail", "remark", "address", "realname"}) {
            if (r.get(k) != null) {
                m.addProperty(k, r.get(k).trim());
            }
        }
        for (String k : new String[]{"province", "city", "county"}) {
            if (r.get(k) != null) {
                m.addProperty(k, r.get(k));
            }
        }
        if ("男".equals(r.get("gender")) || "女".equals(r.get("gender"))) {
            m.addProperty("gender", r.get("gender"));
        }
        return Reply.ok(null, "修改成功");
    }

    /** MyCollection: the member's favorites, newest first; favoriteId is the goods id. */
    private static Object favorites(Req r) {
        JsonObject m = r.member();
        if (m == null) {
            return Reply.fail("请先登录");
        }
        List<String> ids = new ArrayList<>(HomeApi.favorites(m));
        Collections.reverse(ids);
        JsonArray all = new JsonArray();
        for (String id : ids) {
            JsonObject g = ShopServer.store.goods(id);
            if (g != null) {
                JsonObject o = new JsonObject();
                o.addProperty("favoriteId", g.get("id").getAsInt());
                o.addProperty("goodsId", g.get("id").getAsInt());
                o.add("name", g.get("name"));
                o.addProperty("original", HomeApi.picture(g, 0));
                o.add("buyNum", g.get("sales"));
                o.add("price", g.get("price"));
                o.addProperty("mktprice", g.get("mktprice").getAsString());
                o.addProperty("marketEnable", g.has("off") ? "0" : "1");
                all.add(o);
            }
        }
        return Reply.ok(Reply.slice(all, r.getInt("pageNo", 1), r.getInt("pageSize", 10)));
    }

    /** MyEvaluateBean: the member's reviews, newest first; name is the goods name, thumbnail relative. */
    private static Object myReviews(Req r) {
        JsonObject m = r.member();
        if (m == null) {
            return Reply.fail("请先登录");
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : HomeApi.seed("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("member") && c.get("member").getAsString().equals(m.get("mobile").getAsString())) {
                mine.add(c);
            }
        }
        mine.sort(Comparator.comparingLong(c -> -c.get("dateLine").getAsLong()));
        JsonArray all = new JsonArray();
        for (JsonObject c : mine) {
            JsonObject g = ShopServer.store.goods(c.get("goodsId").getAsString());
            JsonObject o = new JsonObject();
            o.add("commentId", c.has("commentId") ? c.get("commentId") : c.get("dateLine"));
            o.add("content", c.get("content"));
            o.add("dateline", c.get("dateLine"));
            o.addProperty("grade", c.get("grade").getAsString());
            o.addProperty("goodsId", c.get("goodsId").getAsString());
            o.add("name", g.get("name"));
            o.addProperty("thumbnail", "img/g" + g.get("id").getAsString() + ".png");
            o.addProperty("marketEnable", g.has("off") ? 0 : 1);
            o.addProperty("disabled", 0);
            JsonArray pics = new JsonArray();
            for (JsonElement p : c.getAsJsonArray("pics")) {
                JsonObject pic = new JsonObject();
                pic.addProperty("original", ShopServer.url(p.getAsString()));
                pics.add(pic);
            }
            o.add("commentGallerys", pics);
            all.add(o);
        }
        return Reply.ok(Reply.slice(all, r.getInt("pageNo", 1), r.getInt("pageSize", 10)));
    }

    /**
     * POST orderId, evaluateParam ("{..};{..}" with goodsId, remark, grade, three credits, imageUrl
     * comma-joined): one review per line of a received order, which then leaves the to-review state.
     */
    private static Object evaluate(Req r) {
        JsonObject m = r.member();
        JsonObject o = order(m, r.get("orderId", ""));
        if (o == null || o.get("status").getAsInt() != 4) {
            return Reply.fail(o == null ? "订单不存在" : "该订单不能评价");
        }
        List<JsonObject> reviews = new ArrayList<>();
        for (String part : r.get("evaluateParam", "").split("(?<=\\})\\s*;\\s*(?=\\{)")) {
            JsonObject p = ShopServer.parseObject(part);
            String goodsId = p.has("goodsId") ? p.get("goodsId").getAsString() : "";
            boolean inOrder = false;
            for (JsonElement l : o.getAsJsonArray("lines")) {
                inOrder |= l.getAsJsonObject().get("goodsId").getAsString().equals(goodsId);
            }
            int grade = str(p, "grade").matches("\\d") ? Integer.parseInt(str(p, "grade")) : 0;
            if (!inOrder || grade < 1 || grade > 5) {
                return Reply.fail(inOrder ? "请选择评价等级" : "评价的商品不在该订单中");
            }
            JsonObject c = new JsonObject();
            c.addProperty("commentId", ShopServer.store.nextId());
            c.addProperty("goodsId", Integer.parseInt(goodsId));
            c.addProperty("grade", grade);
            String name = m.get("name").getAsString();
            c.addProperty("name", name.isEmpty() ? "***" : name.substring(0, 1) + "**");
            c.addProperty("content", p.has("remark") ? p.get("remark").getAsString() : "");
            c.addProperty("dateLine", System.currentTimeMillis() / 1000);
            JsonArray pics = new JsonArray();
            for (String u : (p.has("imageUrl") ? p.get("imageUrl").getAsString() : "").split(",")) {
                if (!u.trim().isEmpty()) {
                    pics.add(u.trim());
                }
            }
            c.add("pics", pics);
            c.add("member", m.get("mobile"));
            c.add("orderId", o.get("orderId"));
            for (String k : new String[]{"storeDescCredit", "storeDeliveryCredit", "storeServiceCredit"}) {
                c.addProperty(k, p.has(k) ? p.get(k).getAsString() : "5");
            }
            reviews.add(c);
        }
        reviews.forEach(HomeApi.seed("comments")::add);
        o.addProperty("status", 5);
        return Reply.ok(null, "评价成功");
    }

    /** POST orderId, type, question, comment: an after-sales request for a paid order; the order shows 售后中. */
    private static Object applyRefund(Req r) {
        JsonObject m = r.member();
        JsonObject o = order(m, r.get("orderId", ""));
        int st = o == null ? 0 : o.get("status").getAsInt();
        if (st < 2 || st > 5 || o.get("isRefund").getAsInt() == 1) {
            return Reply.fail(o == null ? "订单不存在" : st < 2 || st > 5 ? "该订单不能申请售后" : "该订单已在售后中");
        }
        String comment = r.get("comment", "").trim();
        JsonObject f = new JsonObject();
        f.addProperty("id", String.valueOf(ShopServer.store.nextId()));
        f.add("member", m.get("mobile"));
        f.add("order_id", o.get("orderId"));
        f.add("sn", o.get("sn"));
        f.addProperty("type", r.get("type", "1101"));
        f.addProperty("comment", r.get("question", "") + (comment.isEmpty() ? "" : "，" + comment));
        f.addProperty("status_name", "待审核");
        f.add("price", o.get("orderAmount"));
        f.addProperty("order_time", time(o.get("createTime").getAsLong()));
        f.addProperty("refund_time", time(System.currentTimeMillis() / 1000));
        HomeApi.seed("refunds").add(f);
        o.addProperty("isRefund", 1);
        return Reply.ok(null, "提交成功");
    }

    /** AfterBean: data is the JSON text of the member's requests, newest first. */
    private static Object refunds(Req r) {
        JsonObject m = r.member();
        if (m == null) {
            return Reply.fail("请先登录");
        }
        JsonArray all = new JsonArray();
        for (JsonElement e : HomeApi.seed("refunds")) {
            JsonObject f = e.getAsJsonObject();
            JsonObject o = order(m, f.get("order_id").getAsString());
            if (f.get("member").getAsString().equals(m.get("mobile").getAsString()) && o != null) {
                JsonObject v = new JsonObject();
                v.add("id", f.get("id"));
                v.add("sn", f.get("sn"));
                v.add("order_id", f.get("order_id"));
                v.add("created_time", f.get("refund_time"));
                v.add("status_name", f.get("status_name"));
                JsonArray items = new JsonArray();
                int num = 0;
                for (JsonElement l : o.getAsJsonArray("lines")) {
                    JsonObject i = new JsonObject();
                    i.add("small", l.getAsJsonObject().get("image"));
                    i.add("order_id", f.get("order_id"));
                    items.add(i);
                    num += l.getAsJsonObject().get("num").getAsInt();
                }
                v.addProperty("num", num);
                v.add("items", items);
                all.add(v);
            }
        }
        JsonArray newest = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            newest.add(all.get(i));
        }
        return Reply.ok(new JsonPrimitive(Reply.slice(newest, r.getInt("page", 1), r.getInt("size", 10)).toString()));
    }

    /** AfterSalesDetailBean: data is the JSON text of one request with its order's lines. */
    private static Object refundDetail(Req r) {
        JsonObject m = r.member();
        for (JsonElement e : HomeApi.seed("refunds")) {
            JsonObject f = e.getAsJsonObject();
            JsonObject o = order(m, f.get("order_id").getAsString());
            if (f.get("id").getAsString().equals(r.get("refund_id", "")) && o != null) {
                JsonObject v = new JsonObject();
                for (String k : new String[]{"sn", "status_name", "price", "comment", "order_time", "refund_time"}) {
                    v.add(k, f.get(k));
                }
                JsonArray items = new JsonArray();
                for (JsonElement l : o.getAsJsonArray("lines")) {
                    JsonObject i = new JsonObject();
                    i.addProperty("num", l.getAsJsonObject().get("num").getAsString());
                    i.add("image", l.getAsJsonObject().get("image"));
                    i.add("name", l.getAsJsonObject().get("name"));
                    items.add(i);
                }
                v.add("items", items);
                return Reply.ok(new JsonPrimitive(v.toString()));
            }
        }
        return Reply.fail("售后单不存在");
    }

    /**
     * LogInfoBean for a shipped order of the member or of a member he invited: the courier's steps
     * since the ship time that have passed, newest first; signed for once the order is received.
     */
    private static Object tracking(Req r) {
        JsonObject m = r.member();
        JsonObject o = null;
        for (JsonElement e : ShopServer.store.orders) {
            JsonObject x = e.getAsJsonObject();
            JsonObject owner = ShopServer.store.member(x.get("member").getAsString());
            if (m != null && x.get("orderId").getAsString().equals(r.get("orderId", "")) && (owner == m
                    || owner.has("parentId") && owner.get("parentId").getAsString().equals(m.get("id").getAsString()))) {
                o = x;
            }
        }
        if (o == null || !o.has("shipTime")) {
            return Reply.fail(o == null ? "订单不存在" : "该订单还未发货");
        }
        long ship = o.get("shipTime").getAsLong(), now = System.currentTimeMillis() / 1000;
        boolean signed = o.get("status").getAsInt() >= 4;
        String[] steps = {"商家已发货，快递员已揽收", "快件已到达【转运中心】", "快件已从【转运中心】发出", "快件已到达【" + o.get("shippingArea").getAsString() + "营业点】，正在派送"};
        int[] hours = {0, 6, 12, 24};
        JsonArray events = new JsonArray();
        for (int i = 0; i < steps.length; i++) {
            long t = ship + hours[i] * 3600L;
            if (t <= now || signed) {
                events.add(event(steps[i], Math.min(t, now)));
            }
        }
        if (signed) {
            events.add(event("已签收，签收人：" + o.get("shipName").getAsString(), Math.min(ship + 30 * 3600L, now)));
        }
        JsonArray newest = new JsonArray();
        for (int i = events.size() - 1; i >= 0; i--) {
            newest.add(events.get(i));
        }
        String num = "SF" + (1000000000L + o.get("orderId").getAsLong());
        JsonObject info = new JsonObject();
        info.addProperty("com", "shunfeng");
        info.addProperty("nu", num);
        info.addProperty("status", "200");
        info.addProperty("message", "ok");
        info.addProperty("state", signed ? "3" : "0");
        info.addProperty("ischeck", signed ? "1" : "0");
        info.add("data", newest);
        JsonObject d = new JsonObject();
        d.addProperty("logiName", "顺丰速运");
        d.addProperty("logiNum", num);
        d.add("info", info);
        return Reply.ok(d);
    }

    private static JsonObject event(String text, long t) {
        JsonObject e = new JsonObject();
        e.addProperty("context", text);
        e.addProperty("time", time(t));
        e.addProperty("ftime", time(t));
        return e;
    }

    /** MyTeam: the members the given member invited, with their orders and his rebates, sorted by today's (0) or all (1) rebates. */
    private static Object team(Req r) {
        JsonObject m = ShopServer.store.member(r.get("memberId", ""));
        if (r.member() == null || m == null) {
            return Reply.fail(r.member() == null ? "请先登录" : "会员不存在");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : ShopServer.store.members) {
            JsonObject x = e.getAsJsonObject();
            if (x.has("parentId") && x.get("parentId").getAsString().equals(m.get("id").getAsString())) {
                rows.add(teamRow(x));
            }
        }
        String key = "1".equals(r.get("sortBy")) ? "historyProfitMoney" : "todayProfitMoney";
        Comparator<JsonObject> by = Comparator.comparingDouble(x -> x.get(key).getAsDouble());
        rows.sort("desc".equals(r.get("sortOrder")) ? by.reversed() : by);
        JsonArray all = new JsonArray();
        rows.forEach(all::add);
        return Reply.ok(Reply.slice(all, r.getInt("pageNo", r.getInt("pageNum", 1)), r.getInt("pageSize", 10)));
    }

    private static JsonObject teamRow(JsonObject x) {
        int today = 0, history = 0;
        double todayAmount = 0, historyAmount = 0, todayProfit = 0, historyProfit = 0;
        for (JsonElement e : ShopServer.store.orders) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("member").getAsString().equals(x.get("mobile").getAsString()) && WalletApi.paid(o)) {
                double amount = o.get("orderAmount").getAsDouble(), profit = WalletApi.bonus(o);
                history++;
                historyAmount += amount;
                historyProfit += profit;
                if (today(o.get("createTime").getAsLong())) {
                    today++;
                    todayAmount += amount;
                    todayProfit += profit;
                }
            }
        }
        boolean hasTeam = false;
        for (JsonElement e : ShopServer.store.members) {
            hasTeam |= e.getAsJsonObject().has("parentId") && e.getAsJsonObject().get("parentId").getAsString().equals(x.get("id").getAsString());
        }
        JsonObject d = new JsonObject();
        d.add("memberId", x.get("id"));
        d.add("userName", x.get("name"));
        d.add("realname", x.get("realname"));
        d.add("mobile", x.get("mobile"));
        d.addProperty("address", str(x, "province") + str(x, "city") + str(x, "county") + str(x, "address"));
        d.add("grade", x.get("typeRoleName"));
        d.addProperty("face", x.has("portraitUrl") ? ShopServer.url("/" + x.get("portraitUrl").getAsString().replaceFirst("^/", "")) : null);
        d.addProperty("todayOrderNum", String.valueOf(today));
        d.addProperty("historyOrderNum", String.valueOf(history));
        d.addProperty("todayBargainAmount", todayAmount);
        d.addProperty("historyBargainAmount", historyAmount);
        d.addProperty("todayProfitMoney", todayProfit);
        d.addProperty("historyProfitMoney", historyProfit);
        d.addProperty("canClick", hasTeam ? "1" : "0");
        return d;
    }
}
