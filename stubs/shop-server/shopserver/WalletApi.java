// Stand-in for the app's shop backend: the wallet (rebates, balance, withdrawals, bank cards).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * A member earns a rebate (price - wholesale per goods) on each paid order of a member he invited;
 * it reaches the balance wallet.day days after the order. Balance = seed balance + rebates arrived
 * - withdrawals. Withdrawals pass their steps over a day; cards: the default one first.
 */
final class WalletApi {
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final String[] STEPS = {"提交申请", "审核通过", "已到账"};
    private static final int[] STEP_HOURS = {0, 2, 24};

    private WalletApi() {
    }

    static void register() {
        long now = System.currentTimeMillis();
        for (JsonElement e : HomeApi.seed("withdrawals")) {
            JsonObject w = e.getAsJsonObject();
            w.addProperty("createTime", now - w.remove("daysAgo").getAsLong() * 86400000L);
        }
        ShopServer.route("/member_ship/member/wallet/my-purse", WalletApi::purse);
        ShopServer.route("/member_ship/member/wallet/income", WalletApi::income);
        ShopServer.route("/member_ship/member/wallet/income/detail", WalletApi::incomeDetail);
        ShopServer.route("/member_ship/member/withdrawal/list", WalletApi::withdrawals);
        ShopServer.route("/member_ship/member/withdrawal/list/log", WalletApi::withdrawalLog);
        ShopServer.route("/member_ship/member/withdrawal/apply/init", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.fail("请先登录");
            }
            JsonObject d = new JsonObject();
            d.addProperty("balance", MineApi.money(balance(m)));
            d.addProperty("isSetPassword", m.has("payPwd"));
            d.add("bankList", cardList(m));
            return Reply.ok(d);
        });
        ShopServer.route("/member_ship/member/withdrawal/apply/withdrawals", WalletApi::withdraw);
        ShopServer.route("/member_ship/member/card/list", r -> r.member() == null ? Reply.fail("请先登录") : Reply.ok(cardList(r.member())));
        ShopServer.route("/member_ship/member/card/list/cards", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : HomeApi.seed("banks")) {
                JsonObject b = new JsonObject();
                b.add("bankName", e.getAsJsonObject().get("bankName"));
                b.add("bankCode", e.getAsJsonObject().get("bankCode"));
                out.add(b);
            }
            return Reply.ok(out);
        });
        ShopServer.route("/member_ship/member/card/addCard", WalletApi::addCard);
        ShopServer.route("/member_ship/member/card/updateCard", r -> {
            JsonObject c = card(r.member(), r.get("id", ""));
            if (c == null) {
                return Reply.fail("银行卡不存在");
            }
            cards(r.member()).forEach(x -> x.addProperty("isDefault", x == c ? 1 : 0));
            return Reply.ok(null, "设置成功");
        });
        ShopServer.route("/member_ship/member/card/deleteCard", r -> {
            JsonObject c = card(r.member(), r.get("id", ""));
            if (c == null) {
                return Reply.fail("银行卡不存在");
            }
            HomeApi.seed("cards").remove(c);
            List<JsonObject> left = cards(r.member());
            if (c.get("isDefault").getAsInt() == 1 && !left.isEmpty()) {
                left.get(0).addProperty("isDefault", 1);
            }
            return Reply.ok(null, "删除成功");
        });
    }

    /** Paid and not cancelled or closed. */
    static boolean paid(JsonObject o) {
        int s = o.get("status").getAsInt();
        return s >= 2 && s <= 5;
    }

    /** The rebate on an order: (price - wholesale) x num over its lines; none on points orders. */
    static double bonus(JsonObject o) {
        double sum = 0;
        for (JsonElement e : o.getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject();
            JsonObject g = ShopServer.store.goods(l.get("goodsId").getAsString());
            if (!g.has("point")) {
                sum += (l.get("price").getAsDouble() - g.get("wholesale").getAsDouble()) * l.get("num").getAsInt();
            }
        }
        return Math.max(0, Math.round(sum * 100) / 100.0);
    }

    /** The orders that earn m a rebate, newest first. */
    private static List<JsonObject> bonusOrders(JsonObject m) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : ShopServer.store.orders) {
            JsonObject o = e.getAsJsonObject();
            JsonObject owner = ShopServer.store.member(o.get("member").getAsString());
            if (paid(o) && !o.get("isPoint").getAsBoolean() && owner != null && owner.has("parentId")
                    && owner.get("parentId").getAsString().equals(m.get("id").getAsString())) {
                out.add(0, o);
            }
        }
        return out;
    }

    private static boolean arrived(JsonObject o) {
        long day = ShopServer.store.seed.getAsJsonObject("wallet").get("day").getAsLong();
        return o.get("createTime").getAsLong() + day * 86400 <= System.currentTimeMillis() / 1000;
    }

    static double balance(JsonObject m) {
        double b = m.has("balance") ? m.get("balance").getAsDouble() : 0;
        for (JsonObject o : bonusOrders(m)) {
            b += arrived(o) ? bonus(o) : 0;
        }
        for (JsonObject w : withdrawalsOf(m)) {
            b -= w.get("amount").getAsDouble();
        }
        return Math.round(b * 100) / 100.0;
    }

    /** Packetinfo: balance, rebates not yet arrived, all and today's rebates, the days they take. */
    private static Object purse(Req r) {
        JsonObject m = r.member();
        if (m == null) {
            return Reply.fail("请先登录");
        }
        double pending = 0, all = 0, today = 0;
        for (JsonObject o : bonusOrders(m)) {
            double b = bonus(o);
            all += b;
            pending += arrived(o) ? 0 : b;
            today += MineApi.today(o.get("createTime").getAsLong()) ? b : 0;
        }
        JsonObject d = new JsonObject();
        d.add("walletId", m.get("id"));
        d.addProperty("balance", MineApi.money(balance(m)));
        d.addProperty("rebate", MineApi.money(pending));
        d.addProperty("historyBonus", MineApi.money(all));
        d.addProperty("todayBonus", MineApi.money(today));
        d.add("day", ShopServer.store.seed.getAsJsonObject("wallet").get("day"));
        return Reply.ok(d);
    }

    /** WalletIncomeBean: type 1 today's rebates, type 2 those of month time (yyyy-MM); monthCount their sum. */
    private static Object income(Req r) {
        JsonObject m = r.member();
        if (m == null) {
            return Reply.fail("请先登录");
        }
        boolean month = "2".equals(r.get("type"));
        String when = r.get("time", ZonedDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM")));
        JsonArray rows = new JsonArray();
        double sum = 0;
        for (JsonObject o : bonusOrders(m)) {
            ZonedDateTime t = Instant.ofEpochSecond(o.get("createTime").getAsLong()).atZone(ZoneId.systemDefault());
            if (month ? !t.format(DateTimeFormatter.ofPattern("yyyy-MM")).equals(when) : !MineApi.today(o.get("createTime").getAsLong())) {
                continue;
            }
            JsonObject from = ShopServer.store.member(o.get("member").getAsString());
            JsonObject row = new JsonObject();
            row.addProperty("money", MineApi.money(bonus(o)));
            row.addProperty("time", t.format(DateTimeFormatter.ofPattern(month ? "MM-dd" : "HH:mm")));
            row.addProperty("week", WEEK[t.getDayOfWeek().getValue() - 1]);
            row.addProperty("face", from.has("portraitUrl") ? ShopServer.url("/" + from.get("portraitUrl").getAsString().replaceFirst("^/", "")) : null);
            row.addProperty("title", from.get("name").getAsString() + "的订单返利");
            row.addProperty("bonusId", "B" + o.get("orderId").getAsString());
            rows.add(row);
            sum += bonus(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("monthCount", MineApi.money(sum));
        d.add("dataList", Reply.slice(rows, r.getInt("pageNo", 1), r.getInt("pageSize", 10)));
        return Reply.ok(d);
    }

    /** MyWalletIncomeDetailBean: the order behind a rebate and the rebate on each of its lines. */
    private static Object incomeDetail(Req r) {
        JsonObject m = r.member();
        String id = r.get("bonusId", "").replaceFirst("^B", "");
        for (JsonObject o : m == null ? new ArrayList<JsonObject>() : bonusOrders(m)) {
            if (o.get("orderId").getAsString().equals(id)) {
                JsonArray lines = new JsonArray();
                for (JsonElement e : o.getAsJsonArray("lines")) {
                    JsonObject l = e.getAsJsonObject();
                    JsonObject g = ShopServer.store.goods(l.get("goodsId").getAsString());
                    JsonObject i = new JsonObject();
                    i.add("imageUrl", l.get("image"));
                    i.add("packageName", l.get("name"));
                    i.add("spec", l.get("addon"));
                    i.add("price", l.get("price"));
                    i.add("count", l.get("num"));
                    i.addProperty("money", MineApi.money((l.get("price").getAsDouble() - g.get("wholesale").getAsDouble()) * l.get("num").getAsInt()));
                    lines.add(i);
                }
                String[] state = {"", "待付款", "待发货", "已发货", "已收货", "已完成"};
                JsonObject d = new JsonObject();
                d.addProperty("money", bonus(o));
                d.add("orderId", o.get("orderId"));
                d.add("orderCode", o.get("sn"));
                d.addProperty("productAmount", o.get("goodsAmount").getAsDouble());
                d.addProperty("createdTime", MineApi.time(o.get("createTime").getAsLong()));
                d.add("shipName", o.get("shipName"));
                d.add("shipMobile", o.get("shipMobile"));
                d.addProperty("shipAddress", o.get("shippingArea").getAsString() + o.get("shipAddr").getAsString());
                d.addProperty("shipMsg", state[o.get("status").getAsInt()]);
                d.add("memberBonusDetailList", lines);
                return Reply.ok(d);
            }
        }
        return Reply.fail("收入记录不存在");
    }

    private static List<JsonObject> withdrawalsOf(JsonObject m) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : HomeApi.seed("withdrawals")) {
            if (e.getAsJsonObject().get("member").getAsString().equals(m.get("mobile").getAsString())) {
                out.add(0, e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The steps a withdrawal has passed by now: [{eventName, createdTime ms}]. */
    private static JsonArray steps(JsonObject w) {
        JsonArray out = new JsonArray();
        long t0 = w.get("createTime").getAsLong();
        for (int i = 0; i < STEPS.length; i++) {
            long t = t0 + STEP_HOURS[i] * 3600000L;
            if (t <= System.currentTimeMillis()) {
                JsonObject s = new JsonObject();
                s.addProperty("id", w.get("id").getAsString() + "-" + i);
                s.add("withdrawalId", w.get("id"));
                s.addProperty("eventCode", String.valueOf(i + 1));
                s.addProperty("eventName", STEPS[i]);
                s.addProperty("createdTime", t);
                out.add(s);
            }
        }
        return out;
    }

    /** FundRecordBean: the member's withdrawals, newest first (amount in whole yuan, as the bean's int). */
    private static Object withdrawals(Req r) {
        JsonObject m = r.member();
        if (m == null) {
            return Reply.fail("请先登录");
        }
        JsonArray all = new JsonArray();
        for (JsonObject w : withdrawalsOf(m)) {
            JsonArray steps = steps(w);
            JsonObject v = new JsonObject();
            for (String k : new String[]{"id", "bankName", "bankCode", "account", "name", "createTime"}) {
                v.add(k, w.get(k));
            }
            v.add("memberId", m.get("id"));
            v.addProperty("amount", (int) w.get("amount").getAsDouble());
            v.addProperty("fee", 0);
            v.addProperty("wd_msg", "提现到" + w.get("bankName").getAsString());
            v.addProperty("status", steps.size() == STEPS.length ? "已到账" : "处理中");
            all.add(v);
        }
        return Reply.ok(Reply.slice(all, r.getInt("pageNo", 1), r.getInt("pageSize", 10)));
    }

    /** MyWalletTxDetailBean: one withdrawal and its steps, the last being the current one. */
    private static Object withdrawalLog(Req r) {
        JsonObject m = r.member();
        for (JsonElement e : HomeApi.seed("withdrawals")) {
            JsonObject w = e.getAsJsonObject();
            if (w.get("id").getAsString().equals(r.get("withdrawalId", ""))
                    && m != null && w.get("member").getAsString().equals(m.get("mobile").getAsString())) {
                JsonObject d = new JsonObject();
                d.add("way", w.get("bankName"));
                d.add("account", w.get("account"));
                d.addProperty("amount", MineApi.money(w.get("amount").getAsDouble()));
                d.addProperty("createTime", MineApi.time(w.get("createTime").getAsLong() / 1000));
                d.addProperty("type", "提现");
                d.addProperty("remark", "提现到" + w.get("bankName").getAsString() + "（" + w.get("name").getAsString() + "）");
                d.add("handleProcess", steps(w));
                return Reply.ok(d);
            }
        }
        return Reply.fail("提现记录不存在");
    }

    /**
     * POST memberId, pwd (URL-encoded RSA of the pay password + token secret), amount, bankCode,
     * bankName, account, name: checked against the password, the bounds, the balance and the cards.
     */
    private static Object withdraw(Req r) {
        JsonObject m = r.member();
        if (m == null) {
            return Reply.fail("请先登录");
        }
        if (!m.has("payPwd")) {
            return Reply.fail("请先设置提现密码");
        }
        String pw = r.get("pwd", "");
        String pin = AccountApi.payPin(r, pw.contains("%") ? ShopServer.decode(pw) : pw);
        if (pin == null || !pin.equals(m.get("payPwd").getAsString())) {
            return Reply.fail("提现密码错误");
        }
        double amount;
        try {
            amount = Math.round(Double.parseDouble(r.get("amount", "")) * 100) / 100.0;
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return Reply.fail("请输入有效金额!");
        }
        if (amount < 6 || amount > 200000) {
            return Reply.fail("每天提现金额最低不得少于6元，最高不得多于20万元！");
        }
        if (amount > balance(m)) {
            return Reply.fail("提现金额不能大于余额!");
        }
        JsonObject card = null;
        for (JsonObject c : cards(m)) {
            card = c.get("account").getAsString().equals(r.get("account", "")) ? c : card;
        }
        if (card == null) {
            return Reply.fail("请先绑定银行卡！");
        }
        JsonObject w = new JsonObject();
        w.addProperty("id", "W" + ShopServer.store.nextId());
        w.add("member", m.get("mobile"));
        w.addProperty("amount", amount);
        for (String k : new String[]{"bankName", "bankCode", "account", "name"}) {
            w.add(k, card.get(k));
        }
        w.addProperty("createTime", System.currentTimeMillis());
        HomeApi.seed("withdrawals").add(w);
        return Reply.ok(w.get("id"), "提现申请已提交");
    }

    private static List<JsonObject> cards(JsonObject m) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : HomeApi.seed("cards")) {
            if (m != null && e.getAsJsonObject().get("member").getAsString().equals(m.get("mobile").getAsString())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonObject card(JsonObject m, String id) {
        for (JsonObject c : cards(m)) {
            if (c.get("id").getAsString().equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** The member's cards for BindBankBean / InitBankBean, the default first, with the bank's logo. */
    private static JsonArray cardList(JsonObject m) {
        JsonArray out = new JsonArray();
        for (int pass = 1; pass >= 0; pass--) {
            for (JsonObject c : cards(m)) {
                if (c.get("isDefault").getAsInt() == pass) {
                    JsonObject v = new JsonObject();
                    for (String k : new String[]{"id", "name", "bankName", "bankCode", "account"}) {
                        v.add(k, c.get(k));
                    }
                    for (JsonElement b : HomeApi.seed("banks")) {
                        if (b.getAsJsonObject().get("bankCode").getAsString().equals(c.get("bankCode").getAsString())) {
                            v.addProperty("bankImg", ShopServer.url(b.getAsJsonObject().get("bankImg").getAsString()));
                        }
                    }
                    out.add(v);
                }
            }
        }
        return out;
    }

    /** POST memberId, name, bankName, account, bankCode; the first card becomes the default. */
    private static Object addCard(Req r) {
        JsonObject m = r.member();
        if (m == null) {
            return Reply.fail("请先登录");
        }
        String name = r.get("name", "").trim(), account = r.get("account", "").replace(" ", ""), code = r.get("bankCode", "");
        JsonObject bank = null;
        for (JsonElement b : HomeApi.seed("banks")) {
            bank = b.getAsJsonObject().get("bankCode").getAsString().equals(code) ? b.getAsJsonObject() : bank;
        }
        if (name.isEmpty() || bank == null || !account.matches("\\d{12,19}")) {
            return Reply.fail(name.isEmpty() ? "请输入持卡人姓名" : bank == null ? "请选择银行" : "银行卡号不正确");
        }
        for (JsonObject c : cards(m)) {
            if (c.get("account").getAsString().equals(account)) {
                return Reply.fail("该银行卡已绑定");
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(ShopServer.store.nextId()));
        c.add("member", m.get("mobile"));
        c.addProperty("name", name);
        c.add("bankName", bank.get("bankName"));
        c.addProperty("bankCode", code);
        c.addProperty("account", account);
        c.addProperty("isDefault", cards(m).isEmpty() ? 1 : 0);
        HomeApi.seed("cards").add(c);
        return Reply.ok(null, "添加成功");
    }
}
