// Stand-in for the app's shop backend: home feed, categories, brands, goods, flash sales, files.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Read-only catalogue endpoints plus favorites; image paths become URLs on this server. */
final class HomeApi {
    private HomeApi() {
    }

    static void register() {
        ShopServer.route("/merchandise/homepage/adv-list", r -> Reply.ok(images(seed("adverts"), "atturl")));
        ShopServer.route("/merchandise/homepage/list-drawing", r -> Reply.ok(images(seed("drawings"), "atturl")));
        ShopServer.route("/merchandise/goods/cat/list/top", r -> Reply.ok(images(seed("categories"), "image")));
        ShopServer.route("/merchandise/goods/cat/list/all-cat", r -> Reply.ok(images(seed("categories"), "image")));
        ShopServer.route("/merchandise/goods/cat/list/cat-point", r -> Reply.ok(images(seed("pointCategories"), "image")));
        ShopServer.route("/merchandise/goods/cat/list/hotKeyWordSearch", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement k : seed("hotKeywords")) {
                JsonObject o = new JsonObject();
                o.add("hot_searchword", k);
                out.add(o);
            }
            return Reply.ok(out);
        });
        ShopServer.route("/merchandise/homepage/showcase-info", r -> Reply.ok(groups(seed("showcase"))));
        ShopServer.route("/merchandise/homepage/floor-info", r ->
                Reply.ok(Reply.slice(groups(seed("floors")), 1, r.getInt("number", 3))));
        ShopServer.route("/merchandise/homepage/brand-info", HomeApi::brands);
        ShopServer.route("/merchandise/goods/getGoods", HomeApi::goodsList);
        ShopServer.route("/subject/subject/getSubject", HomeApi::subject);
        ShopServer.route("/rushing_shopping/limitbuy", HomeApi::homeSale);
        ShopServer.route("/ship/market/list", r -> Reply.ok(images(seed("markets"), "image")));
        ShopServer.route("/verAndroid.json", r -> {
            JsonObject o = Reply.ok(images(single("version"), "url"), "");
            return o;
        });
        // The release file: this replacement holds no build of the app, so it sends bytes that the app's
        // signature check turns down.
        ShopServer.route("/apk/app.apk", r -> "no build of the app here".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        ShopServer.route("/amount.json", r -> ShopServer.store.seed.get("amount"));
        ShopServer.route("/user_agreement.json", r -> single("texts").get("user_agreement"));
        ShopServer.route("/privacy_policy.json", r -> single("texts").get("privacy_policy"));
        ShopServer.route("/merchandise/goods/details", HomeApi::details);
        ShopServer.route("/merchandise/goods/details/picture", r -> {
            JsonObject g = goods(r);
            return g == null ? Reply.fail("商品不存在")
                    : Reply.ok(new JsonPrimitive(g.get("detail").getAsString().replace("src=\"/", "src=\"" + ShopServer.base + "/")));
        });
        ShopServer.route("/merchandise/goods/attr-list", r -> {
            JsonObject g = goods(r);
            if (g == null) {
                return Reply.fail("商品不存在");
            }
            JsonArray out = new JsonArray();
            for (JsonElement a : g.getAsJsonArray("attrs")) {
                JsonObject o = new JsonObject();
                o.add("attrName", a.getAsJsonArray().get(0));
                o.add("attrValue", a.getAsJsonArray().get(1));
                out.add(o);
            }
            return Reply.ok(out);
        });
        ShopServer.route("/merchandise/goods/spec", HomeApi::spec);
        ShopServer.route("/merchandise/goods/spec/default", r -> {
            JsonObject g = goods(r);
            JsonObject d = new JsonObject();
            if (g != null) {
                d.add("defaultSpec", g.getAsJsonArray("specs").get(0).getAsJsonArray().get(1));
            }
            return g == null ? Reply.fail("商品不存在") : Reply.ok(d);
        });
        ShopServer.route("/merchandise/goods/comment/count", HomeApi::commentCount);
        ShopServer.route("/merchandise/goods/comment/list", r -> {
            JsonArray list = comments(r.get("goodsId", ""), r.getInt("grade", 0));
            return Reply.ok(Reply.page(list, r.getInt("pageNo", 1), r.getInt("pageSize", 10)));
        });
        ShopServer.route("/memberService/favorite/addFavorite", r -> {
            JsonObject m = r.member();
            if (m == null) {
                return Reply.fail("请先登录");
            }
            for (String id : r.get("goodsIds", r.get("goodsId", "")).split(",")) {
                if (ShopServer.store.goods(id.trim()) != null) {
                    favorites(m).add(id.trim());
                }
            }
            return Reply.ok(null, "收藏成功!");
        });
        ShopServer.route("/memberService/favorite/deleteFavorite", r -> {
            JsonObject m = r.member();
            return m != null && favorites(m).remove(r.get("goodsId", "")) ? Reply.ok(null, "取消成功!") : Reply.fail("未收藏该商品");
        });
    }

    static JsonArray seed(String key) {
        return ShopServer.store.seed.getAsJsonArray(key);
    }

    private static JsonObject single(String key) {
        return ShopServer.store.seed.getAsJsonObject(key);
    }

    static java.util.Set<String> favorites(JsonObject m) {
        return ShopServer.store.favorites.computeIfAbsent(m.get("mobile").getAsString(), k -> new java.util.LinkedHashSet<>());
    }

    /** A copy of e in which every field named key (at any depth) is a URL on this server. */
    @SuppressWarnings("unchecked")
    static <T extends JsonElement> T images(T e, String key) {
        JsonElement c = e.deepCopy();
        fix(c, key);
        return (T) c;
    }

    private static void fix(JsonElement e, String key) {
        if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(x -> fix(x, key));
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new ArrayList<>(o.keySet())) {
                if (k.equals(key) && o.get(k).isJsonPrimitive()) {
                    o.addProperty(k, ShopServer.url(o.get(k).getAsString()));
                } else {
                    fix(o.get(k), key);
                }
            }
        }
    }

    static JsonObject goods(Req r) {
        return ShopServer.store.goods(r.get("goodsId", r.get("goods_id", "")));
    }

    static String picture(JsonObject g, int n) {
        return ShopServer.url("/img/g" + g.get("id").getAsString() + (n == 0 ? "" : "_" + n) + ".png");
    }

    /** A goods row with the field names of every list bean (HomeProductResult, SearchResult, HomeSpecialResult...). */
    static JsonObject item(JsonObject g) {
        JsonObject o = new JsonObject();
        o.add("goods_id", g.get("id"));
        o.add("goodsId", g.get("id"));
        o.add("goodsname", g.get("name"));
        o.add("goodsName", g.get("name"));
        o.add("name", g.get("name"));
        o.add("sn", g.get("sn"));
        o.add("price", g.get("price"));
        o.add("mktprice", g.get("mktprice"));
        o.add("mktPrice", g.get("mktprice"));
        o.addProperty("wholesalePrice", g.get("wholesale").getAsString());
        o.add("buyNum", g.get("sales"));
        o.addProperty("original", picture(g, 0));
        o.addProperty("small", picture(g, 0));
        o.addProperty("enable_store", Store.stock(g));
        o.addProperty("grade", "5");
        return o;
    }

    private static JsonArray items(JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject g = ShopServer.store.goods(id.getAsString());
            if (g != null) {
                out.add(item(g));
            }
        }
        return out;
    }

    /** Showcase / floor groups: {id, title, catId, goodsList}. */
    private static JsonArray groups(JsonArray seed) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            s.add("goodsList", items(s.getAsJsonArray("goods")));
            s.remove("goods");
            out.add(s);
        }
        return out;
    }

    private static Object brands(Req r) {
        JsonArray out = new JsonArray();
        boolean selection = "true".equals(r.get("isSelection"));
        for (JsonElement e : images(seed("brands"), "brandLogo")) {
            JsonObject b = e.getAsJsonObject();
            if (selection && !b.get("selection").getAsBoolean()) {
                continue;
            }
            JsonArray goods = new JsonArray();      // the first page, ten: the brand pages show it as their page 1
            for (JsonElement g : ShopServer.store.goods) {
                if (b.get("brandId").getAsString().equals(g.getAsJsonObject().get("brand").getAsString()) && goods.size() < 10
                        && !g.getAsJsonObject().has("point")) {
                    goods.add(item(g.getAsJsonObject()));
                }
            }
            b.add("goods", goods);
            out.add(b);
        }
        return Reply.ok(selection ? out : Reply.slice(out, r.getInt("pageNo", 1), r.getInt("pageSize", 10)));
    }

    /** getGoods: filters catId / brandId / goodsName / isPoint, orderName, pageNo / pageSize. */
    private static Object goodsList(Req r) {
        Store s = ShopServer.store;
        String cat = r.get("catId", ""), brand = r.get("brandId", ""), name = r.get("goodsName", "");
        boolean point = "1".equals(r.get("isPoint"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.goods) {
            JsonObject g = e.getAsJsonObject();
            if (g.has("point") == point && !g.has("off") && (cat.isEmpty() || s.inCategory(g.get("cat").getAsString(), cat))
                    && (brand.isEmpty() || brand.equals(g.get("brand").getAsString()))
                    && (name.isEmpty() || g.get("name").getAsString().contains(name))) {
                found.add(g);
            }
        }
        String order = r.get("orderName", "");
        Comparator<JsonObject> by = Comparator.comparingDouble(g -> -g.get("sort").getAsDouble());
        if (order.startsWith("sortBySales")) {
            by = Comparator.comparingDouble(g -> -g.get("sales").getAsDouble());
        } else if (order.startsWith("sortByPrice")) {
            by = Comparator.comparingDouble(g -> g.get("price").getAsDouble());
            by = order.endsWith("Desc") ? by.reversed() : by;
        }
        found.sort(by);
        JsonArray all = new JsonArray();
        found.forEach(g -> all.add(item(g)));
        return Reply.ok(Reply.page(all, r.getInt("pageNo", 1), r.getInt("pageSize", 10)));
    }

    private static Object subject(Req r) {
        for (JsonElement e : seed("subjects")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("id").getAsString().equals(r.get("id", ""))) {
                JsonObject d = new JsonObject();
                JsonObject subject = images(s, "banner");
                subject.remove("goods");
                d.add("subject", subject);
                d.add("goods", Reply.slice(items(s.getAsJsonArray("goods")), r.getInt("pageNum", 1), r.getInt("pageSize", 10)));
                return Reply.ok(d);
            }
        }
        return Reply.fail("专题不存在");
    }

    /** The running flash sale (else the next one) and its first goods, for the home block. */
    private static Object homeSale(Req r) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject act = null;
        for (JsonElement e : seed("flashSales")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("endTime").getAsLong() > now && (act == null || s.get("startTime").getAsLong() < act.get("startTime").getAsLong())) {
                act = s;
            }
        }
        if (act == null) {
            return Reply.ok(null);
        }
        JsonObject lb = act.getAsJsonArray("goods").get(0).getAsJsonObject();
        JsonObject g = ShopServer.store.goods(lb.get("goodsId").getAsString());
        JsonObject d = new JsonObject();
        d.addProperty("actId", act.get("actId").getAsString());
        d.add("goodsName", g.get("name"));
        d.addProperty("imgUrl", picture(g, 0));
        d.add("price", lb.get("price"));
        d.add("originalPrice", g.get("price"));
        d.add("startTime", act.get("startTime"));
        d.add("endTime", act.get("endTime"));
        d.addProperty("systemTime", now);
        return Reply.ok(d);
    }

    private static Object details(Req r) {
        JsonObject g = goods(r);
        if (g == null) {
            return Reply.fail("商品不存在");
        }
        JsonObject goods = item(g);
        goods.add("productSn", g.getAsJsonArray("specs").get(0).getAsJsonArray().get(0));
        goods.add("pack", g.get("pack"));
        goods.add("weight", g.get("weight"));
        goods.addProperty("mktprice", g.get("mktprice").getAsString());
        goods.addProperty("buyNum", g.get("sales").getAsInt());
        goods.addProperty("grade", 5);
        double min = Double.MAX_VALUE, max = 0;
        for (JsonElement s : g.getAsJsonArray("specs")) {
            min = Math.min(min, s.getAsJsonArray().get(2).getAsDouble());
            max = Math.max(max, s.getAsJsonArray().get(2).getAsDouble());
        }
        goods.addProperty("minPrice", min);
        goods.addProperty("maxPrice", max);
        goods.addProperty("haveSpec", g.getAsJsonArray("specs").size() > 1 ? 1 : 0);
        JsonArray gallery = new JsonArray();
        for (int i = 0; i < 3; i++) {
            JsonObject p = new JsonObject();
            p.add("goods_id", g.get("id"));
            p.addProperty("img_id", i + 1);
            p.addProperty("isdefault", i == 0 ? 1 : 0);
            for (String k : new String[]{"original", "big", "small", "thumbnail", "tiny"}) {
                p.addProperty(k, picture(g, i));
            }
            gallery.add(p);
        }
        JsonObject d = new JsonObject();
        JsonObject m = r.member();
        d.addProperty("favorite", m != null && favorites(m).contains(g.get("id").getAsString()));
        d.add("goods", goods);
        d.add("gallery", gallery);
        d.addProperty("shippingMsg", "满99元包邮");
        JsonObject video = null;
        if (g.has("video")) {
            video = new JsonObject();
            video.addProperty("url", ShopServer.url(g.get("video").getAsString()));
            video.addProperty("img_url", picture(g, 0));
        }
        d.add("video", video);
        return Reply.ok(d);
    }

    /** SpecListbean: goods image, min/max price and one product per spec. */
    static Object spec(Req r) {
        JsonObject g = goods(r);
        if (g == null) {
            return Reply.fail("商品不存在");
        }
        JsonObject d = new JsonObject();
        d.add("goods_id", g.get("id"));
        d.addProperty("goods_image", picture(g, 0));
        d.add("goods_name", g.get("name"));
        d.add("sn", g.get("sn"));
        JsonArray list = new JsonArray();
        double min = Double.MAX_VALUE, max = 0;
        int i = 0;
        for (JsonElement e : g.getAsJsonArray("specs")) {
            JsonArray s = e.getAsJsonArray();
            JsonObject p = new JsonObject();
            p.addProperty("product_id", g.get("id").getAsInt() * 10 + ++i);
            p.add("sn", s.get(0));
            p.add("product_spec", s.get(1));
            p.add("product_price", s.get(2));
            p.add("enableStore", s.get(3));
            p.add("count", s.get(3));
            p.addProperty("number", 0);
            p.add("pack", g.get("pack"));
            p.add("weight", g.get("weight"));
            p.addProperty("wholesale_price", g.get("wholesale").getAsString());
            list.add(p);
            min = Math.min(min, s.get(2).getAsDouble());
            max = Math.max(max, s.get(2).getAsDouble());
        }
        d.addProperty("minPrice", min);
        d.addProperty("maxPrice", max);
        d.add("productlist", list);
        return Reply.ok(d);
    }

    /** Reviews of a goods; grade 0 = all, 5 = good, 2 = middle, 1 = bad. */
    private static JsonArray comments(String goodsId, int grade) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed("comments")) {
            JsonObject c = e.getAsJsonObject();
            int g = c.get("grade").getAsInt();
            if (c.get("goodsId").getAsString().equals(goodsId) && (grade == 0 || grade == 5 && g >= 4
                    || grade == 2 && g >= 2 && g <= 3 || grade == 1 && g <= 1)) {
                JsonObject o = c.deepCopy();
                JsonArray pics = new JsonArray();
                for (JsonElement p : c.getAsJsonArray("pics")) {
                    JsonObject pic = new JsonObject();
                    pic.addProperty("original", ShopServer.url(p.getAsString()));
                    pics.add(pic);
                }
                o.remove("pics");
                o.add("commentGalleryList", pics);
                o.addProperty("face", ShopServer.url("/img/face.png"));
                out.add(o);
            }
        }
        return out;
    }

    private static Object commentCount(Req r) {
        JsonArray all = comments(r.get("goodsId", ""), 0);
        int good = comments(r.get("goodsId", ""), 5).size();
        JsonObject d = new JsonObject();
        d.add("commentList", all);
        d.addProperty("commentCount", all.size());
        d.addProperty("goodCommentRate", all.size() == 0 ? "100%" : good * 100 / all.size() + "%");
        return Reply.ok(d);
    }
}
