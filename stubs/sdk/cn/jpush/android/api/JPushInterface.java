// Stand-in for JPush's JPushInterface (cn.jpush.android.api), a push service that can't be had
// here: no messages ever arrive; it keeps the on/off state and the tags in memory.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static boolean stopped;
    private static final Set<String> tags = new LinkedHashSet<>();

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    /** Replaces the tags and reports success with them. */
    public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
        tags.clear();
        if (newTags != null) {
            tags.addAll(newTags);
        }
        if (callback != null) {
            callback.gotResult(0, null, Collections.unmodifiableSet(new LinkedHashSet<>(tags)));
        }
    }
}
