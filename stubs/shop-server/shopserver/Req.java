// Stand-in for the app's shop backend: one request, its parameters and the member it acts for.
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A request: method, path (no trailing slash), query + form parameters, JSON body, token. */
final class Req {
    final String method;
    final String path;
    final String rawQuery;
    final Map<String, String> params = new HashMap<>();
    final JsonObject json;
    final String token;
    final List<byte[]> files = new ArrayList<>();
    List<String> vars = new ArrayList<>();

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        String p = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
        path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
        rawQuery = ex.getRequestURI().getRawQuery();
        parse(rawQuery);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = ex.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.UTF_8);
        json = type.contains("json") ? ShopServer.parseObject(text) : new JsonObject();
        if (type.contains("x-www-form-urlencoded")) {
            parse(text);
        } else if (type.contains("multipart/form-data")) {
            multipart(new String(body, StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9));
        }
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                params.putIfAbsent(e.getKey(), e.getValue().getAsString());
            }
        }
        token = ex.getRequestHeaders().getFirst("Authorization");
    }

    private void parse(String q) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = ShopServer.decode(i < 0 ? kv : kv.substring(0, i));
            params.put(k, i < 0 ? "" : ShopServer.decode(kv.substring(i + 1)));
        }
    }

    /** A multipart form (its bytes one char each): text fields, and file parts kept in files and counted in "files". */
    private void multipart(String raw, String boundary) {
        for (String part : raw.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.contains("name=\"")) {
                continue;
            }
            String h = part.substring(0, head);
            String name = h.substring(h.indexOf("name=\"") + 6, h.indexOf('"', h.indexOf("name=\"") + 6));
            byte[] content = part.substring(head + 4).replaceAll("\r\n$", "").getBytes(StandardCharsets.ISO_8859_1);
            if (h.contains("filename=")) {
                files.add(content);
            } else {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
        }
        params.put("files", String.valueOf(files.size()));
    }

    String get(String k) {
        return params.get(k);
    }

    String get(String k, String def) {
        String v = params.get(k);
        return v == null || v.isEmpty() ? def : v;
    }

    int getInt(String k, int def) {
        try {
            return Integer.parseInt(params.get(k).trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** The member: by memberId / member_id (mobile or user id), else by the token. Null for a guest. */
    JsonObject member() {
        Store s = ShopServer.store;
        for (String k : new String[]{"memberId", "member_id"}) {
            JsonObject m = s.member(params.get(k));
            if (m != null) {
                return m;
            }
        }
        return token == null ? null : s.member(s.tokens.get(token));
    }
}
