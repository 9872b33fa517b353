package com.welrabex.feimily;

import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class AppApplication extends Application {

    /** 全局 Context, set when the app starts */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * 客服用户信息: the member's name and mobile as the customer-service SDK's user data,
     * a JSON array of {key, value}.
     */
    public static JSONArray userInfoData(String name, String mobile) {
        JSONArray array = new JSONArray();
        array.add(userInfoDataItem("real_name", name));
        array.add(userInfoDataItem("mobile_phone", mobile));
        return array;
    }

    private static JSONObject userInfoDataItem(String key, String value) {
        JSONObject item = new JSONObject();
        item.put("key", key);
        item.put("value", value);
        return item;
    }
}
