// Stand-in for the app's shop backend: carts, addresses, checkout, orders, payment, member counts.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/** Per-member carts (normal and points goods), addresses, orders built from cart lines. */
final class CartApi {
    private CartApi() {
    }

    static void register() {
        ShopServer.route("/shopping-trolley/cart/getCartItemNum", r -> {
            JsonObject d = new JsonObject();
            int units = 0;      // the badge counts pieces: the app asks again after each quantity change
            for (JsonObject l : lines(r, "1".equals(r.get("isPoint")))) {
                units += l.get("num").getAsInt();
            }
            d.addProperty("cartItemNum", units);
            return Reply.ok(d);
        });
        ShopServer.route("/shopping-trolley/cart/getCartItems", CartApi::cartItems);
        ShopServer.route("/shopping-trolley/cart/addCartItems", CartApi::addItems);
        ShopServer.route("/shopping-trolley/cart/updateCartItemsNumber", r -> {
            JsonObject line = line(r, r.get("cartId", ""));
            int num = r.getInt("num", 0);
            if (line == null) {
                return Reply.fail("购物车中没有该商品");
            }
            JsonArray spec = Store.spec(ShopServer.store.goodsBySn(line.get("sn").getAsString()), line.get("sn").getAsString());
            if (num < 1 || num > spec.get(3).getAsInt()) {
                return Reply.fail(num < 1 ? "数量不能小于1" : "库存不足");
            }
            line.addProperty("num", num);
            return Reply.ok();
        });
        ShopServer.route("/shopping-trolley/cart/deleteCartItems", r -> {
            JsonArray cart = ShopServer.store.cart(r.member());
            int before = cart.size();
            for (String id : r.get("cartIds", "").replaceAll("[\\[\\]\\s]", "").split(",")) {
                JsonObject l = line(r, id);
                if (l != null) {
                    cart.remove(l);
                }
            }
            return before == cart.size() ? Reply.fail("请选择要删除的商品") : Reply.ok(null, "删除成功");
        });
        ShopServer.route("/shopping-trolley/cart/updateCartItemsCheckStatus", r -> {
            for (JsonObject l : lines(r, "1".equals(r.get("isPoint")))) {
                l.addProperty("isCheck", r.getInt("isCheck", 0));
            }
            return Reply.ok();
        });
        ShopServer.route("/order_api/order/statisticalOrder", CartApi::orderCounts);
        ShopServer.route("/memberService/account/getMemberUpgrade", CartApi::upgrade);
        ShopServer.route("/member_ship/address/getDefaultAddr", r -> {
            for (JsonObject a : addresses(r.member())) {
                if (a.get("isDefault").getAsInt() == 1) {
                    return Reply.ok(a);
                }
            }
            return Reply.fail("没有默认地址");
        });
        ShopServer.route("/member_ship/address/addressList", r -> {
            JsonArray all = new JsonArray();
            addresses(r.member()).forEach(all::add);
            return Reply.ok(Reply.slice(all, r.getInt("pageNo", 1), r.getInt("pageSize", 10)));
        });
        ShopServer.route("/member_ship/address/addAddresses", r -> saveAddress(r, null));
        ShopServer.route("/member_ship/address/editAddresses", r -> saveAddress(r, r.get("id", "")));
        ShopServer.route("/member_ship/address/defaultSet", r -> {
            JsonObject a = address(r.member(), r.get("addrId", ""));
            if (a == null) {
                return Reply.fail("地址不存在");
            }
            addresses(r.member()).forEach(x -> x.addProperty("isDefault", x == a ? 1 : 0));
            return Reply.ok(null, "设置成功");
        });
        ShopServer.route("/member_ship/address/deleteAddress", r -> {
            JsonObject a = address(r.member(), r.get("addrId", ""));
            return a != null && HomeApi.seed("addresses").remove(a) ? Reply.ok(null, "删除成功") : Reply.fail("地址不存在");
        });
        ShopServer.route("/member_ship/address/listRegion", r -> {
            JsonArray list = HomeApi.seed("regions");
            String parent = r.get("pRegionId", "");
            JsonObject p = parent.isEmpty() ? null : region(list, parent);
            JsonArray out = new JsonArray();
            for (JsonElement e : p == null ? (parent.isEmpty() ? list : new JsonArray()) : p.getAsJsonArray("children")) {
                JsonObject o = new JsonObject();
                o.add("id", e.getAsJsonObject().get("id"));
                o.add("name", e.getAsJsonObject().get("name"));
                out.add(o);
            }
            return Reply.ok(out);
        });
        ShopServer.route("/order_api/order/comfirmOrder", r -> Reply.ok(HomeApi.seed("shippings")));
        ShopServer.route("/order_api/order", CartApi::commitOrder);
        ShopServer.route("/order_api/order/list", r -> {
            JsonArray all = new JsonArray();
            String status = r.get("status", "");
            boolean point = "1".equals(r.get("isPoint"));
            for (JsonObject o : orders(r)) {
                if ((status.isEmpty() || status.equals(o.get("status").getAsString())) && o.get("isPoint").getAsBoolean() == point) {
                    all.add(orderView(o, "productlist"));
                }
            }
            return Reply.ok(Reply.slice(all, r.getInt("pageNo", 1), r.getInt("pageSize", 10)));
        });
        ShopServer.route("/order_api/order/detail", r -> {
            JsonObject o = order(r);
            return o == null ? Reply.fail("订单不存在") : Reply.ok(orderView(o, "productViewList"));
        });
        ShopServer.route("/order_api/order/cancel", r -> move(r, 1, 6, "订单已取消"));
        ShopServer.route("/order_api/order/confirmReceipt", r -> move(r, 3, 4, "确认收货成功"));
        ShopServer.route("/order_api/order/delete", r -> {
            JsonObject o = order(r);
            int s = o == null ? 0 : o.get("status").getAsInt();
            if (s < 4) {
                return Reply.fail(o == null ? "订单不存在" : "该订单不能删除");
            }
            ShopServer.store.orders.remove(o);
            return Reply.ok(null, "删除成功");
        });
        ShopServer.route("/order_api/order/remindShip", r -> {
            JsonObject o = null;
            for (JsonObject x : orders(r)) {
                if (x.get("sn").getAsString().equals(r.get("orderSn", ""))) {
                    o = x;
                }
            }
            if (o == null || o.get("status").getAsInt() != 2) {
                return Reply.fail("该订单不能提醒发货");
            }
            String today = java.time.LocalDate.now().toString();
            boolean again = today.equals(o.has("reminded") ? o.get("reminded").getAsString() : "");
            o.addProperty("reminded", today);
            return Reply.ok(null, again ? "您今天已经提醒过了。" : "提醒成功。");
        });
        ShopServer.route("/order_api/order/payment", CartApi::payment);
        ShopServer.route("/order_api/order/confirmPay", CartApi::payment);
        ShopServer.route("/order_api/order/goPay", r -> {
            JsonObject o = order(r);
            if (o != null && o.get("status").getAsInt() == 1) {
                o.addProperty("paying", true); // a payment was started: opening the order's payment again asks first (1001)
            }
            return o == null || o.get("status").getAsInt() != 1 ? Reply.fail("订单不可支付")
                    : Reply.ok(new JsonPrimitive("orderId=" + o.get("orderId") + "&amount=" + o.get("orderAmount").getAsString()
                    + "&payType=" + r.get("payType", "1")));
        });
        ShopServer.route("/memberService/pay/goPay", r -> Reply.ok(new JsonPrimitive("upgrade&payType=" + r.get("payType", "1"))));
        ShopServer.route("/order_api/order/afterPay", r -> {
            JsonObject o = order(r);
            if (o == null || o.get("status").getAsInt() != 1) {
                return Reply.fail("订单不可支付");
            }
            o.addProperty("status", 2);
            o.addProperty("paymentName", "货到付款");
            return Reply.ok(null, "下单成功");
        });
    }

    /** Cart lines of the caller, points goods or normal goods. */
    private static List<JsonObject> lines(Req r, boolean point) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : ShopServer.store.cart(r.member())) {
            if (e.getAsJsonObject().get("point").getAsBoolean() == point) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** A line's unit price: the flash-sale price, else the wholesale price for a type-4 (wholesale) member, else the spec's (also with no member). */
    private static double price(JsonObject m, JsonObject g, JsonArray spec, JsonObject lb) {
        return lb != null ? lb.get("price").getAsDouble()
                : m != null && m.get("type").getAsInt() == 4 && g.has("wholesale") ? g.get("wholesale").getAsDouble() : spec.get(2).getAsDouble();
    }

    /** The flash-sale goods a cart line was added under, or null for a normal line. */
    private static JsonObject flash(JsonObject line) {
        int act = line.get("activityId").getAsInt();
        return act == 0 ? null : FlashApi.flashGoods(String.valueOf(act),
                ShopServer.store.goodsBySn(line.get("sn").getAsString()).get("id").getAsString());
    }

    private static JsonObject line(Req r, String id) {
        for (JsonElement e : ShopServer.store.cart(r.member())) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id.trim())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** CartList: data{totalNum, totalPrice (checked lines, yuan), checkAll, cartItems}. */
    private static Object cartItems(Req r) {
        List<JsonObject> lines = lines(r, "1".equals(r.get("isPoint")));
        JsonArray items = new JsonArray();
        double total = 0;
        int num = 0;
        boolean all = !lines.isEmpty();
        long now = System.currentTimeMillis() / 1000;
        int size = Math.max(1, r.getInt("pageSize", 100)), from = (r.getInt("pageNum", 1) - 1) * size;
        for (JsonObject l : lines) {
            String sn = l.get("sn").getAsString();
            JsonObject g = ShopServer.store.goodsBySn(sn);
            JsonArray spec = Store.spec(g, sn);
            JsonObject i = new JsonObject();
            i.add("id", l.get("id"));
            i.addProperty("memberId", r.member() == null ? "" : r.member().get("mobile").getAsString());
            i.addProperty("goodsId", g.get("id").getAsString());
            i.add("name", g.get("name"));
            i.addProperty("sn", sn);
            i.add("num", l.get("num"));
            i.addProperty("itemtype", "0");
            JsonObject lb = flash(l);
            double price = price(r.member(), g, spec, lb);
            i.addProperty("price", price(null, g, spec, lb)); // the ordinary price; wholesalePrice is sent beside it
            i.addProperty("original", HomeApi.picture(g, 0));
            i.addProperty("goodsImagePath", HomeApi.picture(g, 0));
            i.addProperty("mktprice", g.get("mktprice").getAsString());
            i.addProperty("wholesalePrice", g.get("wholesale").getAsString());
            i.addProperty("buyType", "0");
            i.addProperty("productId", sn);
            i.add("weight", g.get("weight"));
            i.add("pack", g.get("pack"));
            i.add("isCheck", l.get("isCheck"));
            i.addProperty("marketEnable", 1);
            i.add("enableStore", spec.get(3));
            i.add("store", spec.get(3));
            long end = lb == null ? 0 : FlashApi.session(l.get("activityId").getAsString()).get("endTime").getAsLong();
            i.add("activityId", l.get("activityId"));
            i.addProperty("systemTime", now);
            i.addProperty("expireTime", end);
            i.addProperty("isInvalid", lb != null && now >= end ? 1 : 0);
            i.addProperty("limitNum", lb == null ? 0 : lb.get("limitNum").getAsInt());
            i.add("specs", spec.get(1));
            i.add("addon", spec.get(1));
            if (lines.indexOf(l) >= from && lines.indexOf(l) < from + size) {
                items.add(i); // the page asked for; the totals count every line
            }
            if (l.get("isCheck").getAsInt() == 1) {
                total += price * l.get("num").getAsInt();
                num += l.get("num").getAsInt();
            } else {
                all = false;
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("totalNum", num);
        d.addProperty("totalPrice", String.format("%.2f", total));
        d.addProperty("checkAll", all);
        d.add("cartItems", items);
        return Reply.ok(d);
    }

    /** Form {sn, num, buyType} or JSON {"snBeans":[{sn, num}]}; points goods are known by sn. */
    private static Object addItems(Req r) {
        if (r.member() == null) {
            return Reply.fail("请先登录");
        }
        JsonArray beans = r.json.has("snBeans") ? r.json.getAsJsonArray("snBeans") : new JsonArray();
        if (beans.size() == 0 && r.get("sn") != null) {
            JsonObject b = new JsonObject();
            b.addProperty("sn", r.get("sn"));
            b.addProperty("num", r.getInt("num", 1));
            beans.add(b);
        }
        JsonArray cart = ShopServer.store.cart(r.member());
        int act = r.getInt("activityId", 0);
        for (JsonElement e : beans) {
            String sn = e.getAsJsonObject().get("sn").getAsString();
            int num = e.getAsJsonObject().get("num").getAsInt();
            JsonObject g = ShopServer.store.goodsBySn(sn);
            if (g == null || num < 1) {
                return Reply.fail(g == null ? "商品不存在" : "数量不正确");
            }
            JsonObject line = null;
            for (JsonElement l : cart) {
                if (l.getAsJsonObject().get("sn").getAsString().equals(sn) && l.getAsJsonObject().get("activityId").getAsInt() == act) {
                    line = l.getAsJsonObject();
                }
            }
            int have = line == null ? 0 : line.get("num").getAsInt();
            JsonObject lb = act == 0 ? null : FlashApi.flashGoods(String.valueOf(act), g.get("id").getAsString());
            if (act != 0 && lb == null) {
                return Reply.fail("抢购商品不存在");
            }
            if (lb != null && (have + num > lb.get("limitNum").getAsInt() || FlashApi.sold(lb) + have + num > lb.get("goodsNum").getAsInt())) {
                return Reply.fail(have + num > lb.get("limitNum").getAsInt() ? "超过限购数量" : "商品已抢完");
            }
            if (have + num > Store.spec(g, sn).get(3).getAsInt()) {
                return Reply.fail("库存不足");
            }
            if (line == null) {
                line = new JsonObject();
                line.addProperty("id", ShopServer.store.nextId());
                line.addProperty("sn", sn);
                line.addProperty("isCheck", g.has("point") ? 0 : 1);
                line.addProperty("point", g.has("point"));
                line.addProperty("activityId", act);
                cart.add(line);
            }
            line.addProperty("num", have + num);
        }
        return Reply.ok(null, "加入购物车成功");
    }

    private static List<JsonObject> orders(Req r) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject m = r.member();
        for (JsonElement e : ShopServer.store.orders) {
            JsonObject o = e.getAsJsonObject();
            if (m != null && o.get("member").getAsString().equals(m.get("mobile").getAsString())) {
                out.add(0, o);
            }
        }
        return out;
    }

    private static JsonObject order(Req r) {
        for (JsonObject o : orders(r)) {
            if (o.get("orderId").getAsString().equals(r.get("orderId", ""))) {
                return o;
            }
        }
        return null;
    }

    /** Order states: 1 unpaid, 2 to ship, 3 shipped, 4 to review, 5 done, 6 cancelled, 7 closed. */
    private static Object move(Req r, int from, int to, String message) {
        JsonObject o = order(r);
        if (o == null || o.get("status").getAsInt() != from) {
            return Reply.fail(o == null ? "订单不存在" : "订单状态不允许该操作");
        }
        o.addProperty("status", to);
        if (to == 6) {
            o.addProperty("cancelReason", r.get("cancelReason", ""));
            for (JsonElement e : o.getAsJsonArray("lines")) {
                JsonObject l = e.getAsJsonObject();
                JsonArray spec = Store.spec(ShopServer.store.goodsBySn(l.get("sn").getAsString()), l.get("sn").getAsString());
                spec.set(3, new JsonPrimitive(spec.get(3).getAsInt() + l.get("num").getAsInt()));
            }
        }
        return Reply.ok(null, message);
    }

    private static JsonObject orderView(JsonObject o, String listName) {
        JsonObject v = o.deepCopy();
        v.add(listName, v.remove("lines"));
        int count = 0;
        for (JsonElement e : v.getAsJsonArray(listName)) {
            count += e.getAsJsonObject().get("num").getAsInt();
        }
        v.addProperty("productCount", count);
        return v;
    }

    private static Object orderCounts(Req r) {
        int[] n = new int[8];
        for (JsonObject o : orders(r)) {
            n[o.get("isPoint").getAsBoolean() ? 0 : o.get("status").getAsInt()]++;
        }
        JsonObject d = new JsonObject();
        d.addProperty("unPaidCount", n[1]);
        d.addProperty("unShippedCount", n[2]);
        d.addProperty("unReveivedCount", n[3]);
        d.addProperty("unEvaluatedCount", n[4]);
        return r.member() == null ? Reply.fail("请先登录") : Reply.ok(d);
    }

    /** UpdateRoleBean: the member's role and the next one, with its price. */
    private static Object upgrade(Req r) {
        JsonObject m = r.member();
        if (m == null) {
            return Reply.fail("请先登录");
        }
        JsonArray roles = HomeApi.seed("roles");
        int cd = m.get("type").getAsInt();
        JsonObject d = new JsonObject();
        d.addProperty("marketRoleCd", cd);
        d.add("marketRoleName", roles.get(Math.min(cd, roles.size() - 1)).getAsJsonObject().get("name"));
        boolean up = cd + 1 < roles.size();
        JsonObject next = up ? roles.get(cd + 1).getAsJsonObject() : null;
        d.addProperty("upgrade", up);
        d.addProperty("newRoleCd", up ? cd + 1 : cd);
        d.addProperty("newRoleName", up ? next.get("name").getAsString() : "");
        d.addProperty("payMoney", up ? next.get("payMoney").getAsInt() : 0);
        d.addProperty("needPay", up);
        return Reply.ok(d);
    }

    private static List<JsonObject> addresses(JsonObject m) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : HomeApi.seed("addresses")) {
            if (m != null && e.getAsJsonObject().get("member").getAsString().equals(m.get("mobile").getAsString())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonObject address(JsonObject m, String id) {
        for (JsonObject a : addresses(m)) {
            if (a.get("id").getAsString().equals(id)) {
                return a;
            }
        }
        return null;
    }

    private static JsonObject region(JsonArray list, String id) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsString().equals(id)) {
                return o;
            }
            JsonObject f = o.has("children") ? region(o.getAsJsonArray("children"), id) : null;
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Add (id null) or edit an address; the first one, or isDefault 1, becomes the default. */
    private static Object saveAddress(Req r, String id) {
        JsonObject m = r.member();
        if (m == null) {
            return Reply.fail("请先登录");
        }
        for (String k : new String[]{"contact", "mobile", "address", "province", "city", "county"}) {
            if (r.get(k, "").isEmpty()) {
                return Reply.fail("请填写完整的收货信息");
            }
        }
        JsonObject a = id == null ? new JsonObject() : address(m, id);
        if (a == null) {
            return Reply.fail("地址不存在");
        }
        if (id == null) {
            a.addProperty("id", String.valueOf(ShopServer.store.nextId()));
            a.addProperty("member", m.get("mobile").getAsString());
            a.addProperty("isDefault", addresses(m).isEmpty() ? 1 : 0);
            HomeApi.seed("addresses").add(a);
        }
        for (String k : new String[]{"contact", "mobile", "provinceId", "cityId", "countyId", "province", "city", "county", "address"}) {
            a.addProperty(k, r.get(k, ""));
        }
        if ("1".equals(r.get("isDefault"))) {
            addresses(m).forEach(x -> x.addProperty("isDefault", x == a ? 1 : 0));
        }
        return Reply.ok(null, "保存成功");
    }

    /**
     * postJson /order_api/order: the order is built from the cart lines named in cartIds, priced
     * from the store; points orders are paid with points at once (status 2).
     */
    private static Object commitOrder(Req r) {
        JsonObject m = r.member();
        if (m == null) {
            return Reply.fail("请先登录");
        }
        Store s = ShopServer.store;
        JsonArray cart = s.cart(m);
        List<JsonObject> picked = new ArrayList<>();
        for (String id : r.get("cartIds", "").split(",")) {
            JsonObject l = id.trim().isEmpty() ? null : line(r, id);
            if (l != null) {
                picked.add(l);
            }
        }
        if (picked.isEmpty()) {
            return Reply.fail("请选择商品");
        }
        JsonObject addr = address(m, r.get("addressId", ""));
        if (addr == null) {
            for (JsonObject a : addresses(m)) {
                addr = a.get("isDefault").getAsInt() == 1 ? a : addr;
            }
        }
        boolean point = picked.get(0).get("point").getAsBoolean();
        double goodsAmount = 0, weight = 0;
        JsonArray lines = new JsonArray();
        for (JsonObject l : picked) {
            String sn = l.get("sn").getAsString();
            JsonObject g = s.goodsBySn(sn);
            JsonArray spec = Store.spec(g, sn);
            int num = l.get("num").getAsInt();
            if (num > spec.get(3).getAsInt()) {
                return Reply.fail(g.get("name").getAsString() + " 库存不足");
            }
            JsonObject lb = flash(l);
            double price = price(m, g, spec, lb);
            goodsAmount += price * num;
            weight += g.get("weight").getAsDouble() * num;
            JsonObject p = new JsonObject();
            p.addProperty("goodsId", g.get("id").getAsString());
            p.add("name", g.get("name"));
            p.addProperty("sn", sn);
            p.addProperty("price", price);
            p.add("mktprice", g.get("mktprice"));
            p.addProperty("image", HomeApi.picture(g, 0));
            p.addProperty("num", num);
            p.add("addon", spec.get(1));
            p.add("activityId", l.get("activityId"));
            p.addProperty("marketEnable", 1);
            lines.add(p);
        }
        double shipping = point ? 0 : shipping(r.get("shippingId", r.get("shippingType", "1")), goodsAmount, weight);
        if (point) {
            int have = m.get("points").getAsInt();
            if (have < goodsAmount) {
                return Reply.fail("积分不足");
            }
            m.addProperty("points", have - (int) goodsAmount);
            JsonArray history = m.has("pointList") ? m.getAsJsonArray("pointList") : new JsonArray();
            JsonObject h = new JsonObject();
            h.addProperty("time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            h.addProperty("point", -(int) goodsAmount);
            h.addProperty("status", 1);
            history.add(h);
            m.add("pointList", history);
        }
        for (JsonObject l : picked) {
            JsonArray spec = Store.spec(s.goodsBySn(l.get("sn").getAsString()), l.get("sn").getAsString());
            spec.set(3, new JsonPrimitive(spec.get(3).getAsInt() - l.get("num").getAsInt()));
            JsonObject lb = flash(l);
            if (lb != null) {
                lb.addProperty("buyNum", FlashApi.sold(lb) + l.get("num").getAsInt());
            }
            cart.remove(l);
        }
        int id = s.nextId();
        JsonObject o = new JsonObject();
        o.addProperty("orderId", id);
        o.addProperty("sn", "SN" + System.currentTimeMillis() / 1000 + id);
        o.addProperty("member", m.get("mobile").getAsString());
        o.addProperty("isPoint", point);
        o.addProperty("status", point ? 2 : 1);
        o.addProperty("createTime", System.currentTimeMillis() / 1000);
        o.addProperty("goodsAmount", String.format("%.2f", goodsAmount));
        o.addProperty("shippingAmount", String.format("%.2f", shipping));
        o.addProperty("orderAmount", String.format("%.2f", goodsAmount + shipping));
        o.addProperty("needPayMoney", String.format("%.2f", goodsAmount + shipping)); // points orders: the points paid
        o.addProperty("shipName", addr == null ? "" : addr.get("contact").getAsString());
        o.addProperty("shipMobile", addr == null ? "" : addr.get("mobile").getAsString());
        o.addProperty("shippingArea", addr == null ? "" : addr.get("province").getAsString() + addr.get("city").getAsString() + addr.get("county").getAsString());
        o.addProperty("shipAddr", addr == null ? "" : addr.get("address").getAsString());
        o.addProperty("paymentName", point ? "积分支付" : "在线支付");
        o.addProperty("remark", r.get("remark", "").trim());
        o.addProperty("invoiceType", r.json.has("invoiceType") ? r.json.get("invoiceType").getAsInt() : 0);
        o.addProperty("isRefund", 0);
        o.addProperty("parentId", 0);
        o.add("lines", lines);
        s.orders.add(o);
        JsonObject d = new JsonObject();
        d.addProperty("order_id", id);
        d.addProperty("needpaymoney", point ? 0 : goodsAmount + shipping);
        return Reply.ok(d, "下单成功");
    }

    /**
     * Freight by the app's rule (CheckOutActivity.UpdatePrice): when freeShipping is "0", free from minPrice
     * and the base price below it; else base + per kg over baseWeight.
     */
    private static double shipping(String typeId, double amount, double weight) {
        for (JsonElement e : HomeApi.seed("shippings")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("typeId").getAsString().equals(typeId)) {
                if ("0".equals(t.get("freeShipping").getAsString())) {
                    return amount >= t.get("minPrice").getAsDouble() ? 0 : t.get("basePrice").getAsDouble();
                }
                double over = Math.max(0, weight - t.get("baseWeight").getAsDouble());
                return t.get("basePrice").getAsDouble() + Math.ceil(over / 1000) * t.get("unitPrice").getAsDouble();
            }
        }
        return 0;
    }

    /**
     * PayList: the pay methods; for an order only while it is unpaid. 1001: a payment of it was
     * already started, confirmPay goes on with it; 1002: not found, paid or closed.
     */
    private static Object payment(Req r) {
        JsonObject d = new JsonObject();
        d.add("list", HomeApi.images(HomeApi.seed("payments"), "payImg"));
        d.addProperty("isAfterPay", "1000");
        if (r.get("orderId") == null) {
            return Reply.ok(d);
        }
        JsonObject o = order(r);
        if (o == null || o.get("status").getAsInt() != 1 || r.path.endsWith("/payment") && o.has("paying")) {
            boolean paying = o != null && o.get("status").getAsInt() == 1;
            JsonObject f = Reply.fail(o == null ? "订单不存在" : paying ? "该订单已发起过支付，是否继续支付？" : "该订单已支付或已关闭");
            f.addProperty("code", paying ? "1001" : "1002");
            return f;
        }
        d.add("orderAmount", o.get("orderAmount"));
        return Reply.ok(d);
    }
}
