/*
 * Singleton wrapper around one OkHttp client. get, post, postJson, put and the upload methods only
 * build a body and hand it to enqueue, while request() builds every call, first redirecting the
 * URL to the shop.server property when it is set and then attaching the current token. enqueue
 * reads the reply off the main thread, turns it into the type captured by the callback's
 * constructor, and posts onSuccess or onFail through a main-looper Handler. getToken and getMarkId
 * instead block on execute, which returns the reply as a JsonObject or null.
 */
package com.welrabex.feimily.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求。回调在主线程；令牌随每个请求放在 Authorization 头里。
 * 设置了系统属性 shop.server（如 http://127.0.0.1:8080）时，每个请求的协议、主机和端口换成它，路径和参数不变。
 */
public class HttpManager {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created on first use by the synchronized getInstance, so all callers share one client and
     * one token.
     */
    private static HttpManager instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    /** Text fields also take an object or array reply as its JSON text (BaseResult.data is a String). */
    private final Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new TypeAdapter<String>() {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.value(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            JsonToken t = in.peek();
            if (t == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            if (t == JsonToken.BOOLEAN) {
                return Boolean.toString(in.nextBoolean());
            }
            // Strings and numbers come through nextString, so 12 becomes "12"; an object such as
            // {"a":1} is re-serialised to its JSON text.
            return t == JsonToken.BEGIN_OBJECT || t == JsonToken.BEGIN_ARRAY ? JsonParser.parseReader(in).toString() : in.nextString();
        }
    }).create();
    /**
     * OkHttp runs its callbacks on its own threads; results go through this handler so callbacks
     * can touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by setToken or a successful getToken; while it is null, request falls back to the stored
     * token.
     */
    private String token;

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public <T> void get(String url, ResponseCallback<T> callback) {
        enqueue(url, null, "GET", callback);
    }

    public <T> void post(String url, Map<String, String> params, ResponseCallback<T> callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // A null value is sent as an empty field, since FormBody.Builder.add rejects null.
            body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        enqueue(url, body.build(), "POST", callback);
    }

    public <T> void postJson(String url, String json, ResponseCallback<T> callback) {
        enqueue(url, RequestBody.create(JSON, json), "POST", callback);
    }

    public <T> void put(String url, String json, ResponseCallback<T> callback) {
        enqueue(url, RequestBody.create(JSON, json), "PUT", callback);
    }

    public <T> void uploadFile(String url, Map<String, String> params, String field, File file, ResponseCallback<T> callback) {
        uploadFiles(url, params, field, java.util.Collections.singletonList(file), callback);
    }

    public <T> void uploadFiles(String url, Map<String, String> params, String field, List<File> files, ResponseCallback<T> callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        for (File f : files) {
            // Every file goes under the same field name, with its own file name and a generic
            // binary type.
            body.addFormDataPart(field, f.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), f));
        }
        enqueue(url, body.build(), "POST", callback);
    }

    /**
     * 同步获取令牌（在子线程调用）；成功时保存令牌及其失效时间，失败时提示服务器的消息。
     */
    public boolean getToken(String user, String pwd) {
        JsonObject json = new JsonObject();
        json.addProperty("mobile", user);
        json.addProperty("password", pwd);
        JsonObject reply = execute(WebAPI.GET_TOKEN, RequestBody.create(JSON, json.toString()), "POST");
        // Success needs successful true and an object under data holding accessToken and
        // failureTime.
        if (reply != null && reply.has("successful") && reply.get("successful").getAsBoolean()
                && reply.get("data").isJsonObject()) {
            JsonObject data = reply.getAsJsonObject("data");
            // Kept in memory as well as stored, so the next request uses it without reading
            // preferences.
            token = data.get("accessToken").getAsString();
            BaseSharedPreferences.setToken(null, token);
            BaseSharedPreferences.setTime(data.get("failureTime").getAsString());
            return true;
        }
        if (reply != null && reply.has("message") && !reply.get("message").isJsonNull()) {
            ToastUtil.getInstance().show(reply.get("message").getAsString());
        }
        return false;
    }

    /**
     * 同步获取市场标记ID并保存。
     */
    public void getMarkId() {
        JsonObject reply = execute(WebAPI.HomeApi.LOCATION_MARKID, null, "GET");
        // data must be a single value, such as a string or number, for it to be stored.
        if (reply != null && reply.has("data") && reply.get("data").isJsonPrimitive()) {
            BaseSharedPreferences.setMarkId(null, reply.get("data").getAsString());
        }
    }

    private Request request(String url, RequestBody body, String method) {
        HttpUrl u = HttpUrl.parse(url);
        String server = System.getProperty("shop.server");
        // An unparsable URL yields null: enqueue then reports onFail and execute returns null.
        if (u == null) {
            return null;
        }
        if (server != null && !server.isEmpty()) {
            HttpUrl s = HttpUrl.parse(server);
            // Only scheme, host and port are taken from shop.server; a server given without a port
            // gets the scheme's default, such as 80 for http.
            u = u.newBuilder().scheme(s.scheme()).host(s.host()).port(s.port()).build();
        }
        Request.Builder b = new Request.Builder().url(u).method(method, body);
        // The in-memory token wins over the stored one; an empty token sends no header.
        String t = token != null ? token : BaseSharedPreferences.getToken(null);
        if (t != null && !t.isEmpty()) {
            b.header("Authorization", t);
        }
        return b.build();
    }

    private JsonObject execute(String url, RequestBody body, String method) {
        Request r = request(url, body, method);
        if (r == null) {
            return null;
        }
        // try-with-resources closes the response; network, read and parse errors all end in null.
        try (Response response = client.newCall(r).execute()) {
            JsonElement e = JsonParser.parseString(response.body().string());
            // A reply that is an array or a bare value also gives null.
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private <T> void enqueue(String url, RequestBody body, String method, final ResponseCallback<T> callback) {
        Request r = request(url, body, method);
        if (r == null) {
            fail(callback);
            return;
        }
        client.newCall(r).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read before the status check; the finally block closes the
                    // response on every path.
                    String text = response.body().string();
                    if (!response.isSuccessful()) {
                        fail(callback);
                        return;
                    }
                    Type type = callback.type;
                    @SuppressWarnings("unchecked")
                    final T result = (type == Object.class || type == String.class) ? (T) text : gson.<T>fromJson(text, type);
                    if (result == null) {
                        fail(callback);
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (Exception e) {
                    // Malformed JSON or a mismatched type lands here and reaches the callback as
                    // onFail.
                    fail(callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void fail(final ResponseCallback<?> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail();
            }
        });
    }

    /**
     * 请求回调，T 为回复解析成的类型（Object 时为回复原文）。
     */
    public abstract static class ResponseCallback<T> {
        final Type type;

        public ResponseCallback() {
            // The type argument is read from the direct superclass, so new
            // ResponseCallback<OrderCountBean>() {} yields OrderCountBean; a subclass without a
            // concrete argument there gets Object and receives the raw text.
            Type s = getClass().getGenericSuperclass();
            type = s instanceof ParameterizedType ? ((ParameterizedType) s).getActualTypeArguments()[0] : Object.class;
        }

        public abstract void onSuccess(T t);

        public abstract void onFail();
    }
}
