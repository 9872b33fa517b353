// Stand-in for Qiyu Unicorn (com.qiyukf.unicorn.api), a customer-service chat that can't be had
// here: opening the chat only logs the request; no message ever arrives, so a listener is told 0
// unread when it registers.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.util.Log;

public class Unicorn {

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Log.i("Unicorn", "service chat requested: " + title + " from " + (source == null ? null : source.uri)
                + (source == null || source.productDetail == null ? "" : " about " + source.productDetail.title + " " + source.productDetail.note));
    }

    public static boolean setUserInfo(YSFUserInfo info) {
        return true;
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (add) {
            listener.onUnreadCountChange(0);
        }
    }
}
