// Stand-in for the app's shop backend: the reply envelopes the app's beans parse.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Envelopes: code "200" / successful true / result 1 on success, all three false-y on failure. */
final class Reply {
    private Reply() {
    }

    static JsonObject ok() {
        return ok(null, "操作成功");
    }

    static JsonObject ok(JsonElement data) {
        return ok(data, "操作成功");
    }

    static JsonObject ok(JsonElement data, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "200");
        o.addProperty("successful", true);
        o.addProperty("result", 1);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "500");
        o.addProperty("successful", false);
        o.addProperty("result", 0);
        o.addProperty("message", message);
        return o;
    }

    /** One page of a list: {pageNo, pageSize, totalCount, totalPageCount, dataList}. */
    static JsonObject page(JsonArray all, int pageNo, int pageSize) {
        JsonObject o = new JsonObject();
        o.addProperty("pageNo", pageNo);
        o.addProperty("pageSize", pageSize);
        o.addProperty("totalCount", all.size());
        o.addProperty("totalPageCount", (all.size() + pageSize - 1) / Math.max(1, pageSize));
        o.add("dataList", slice(all, pageNo, pageSize));
        return o;
    }

    /** Items of page pageNo (from 1); past the end an empty list. */
    static JsonArray slice(JsonArray all, int pageNo, int pageSize) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (pageNo - 1) * pageSize); i < all.size() && i < pageNo * pageSize; i++) {
            out.add(all.get(i));
        }
        return out;
    }
}
