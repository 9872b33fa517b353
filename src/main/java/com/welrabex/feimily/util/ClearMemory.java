package com.welrabex.feimily.util;

import android.app.ActivityManager;
import android.content.Context;

public class ClearMemory {

    /**
     * True only when memory really runs short: the system reports low memory, or this app's heap
     * is more than 90% used.
     */
    public static boolean getEveryAppMemory(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);
            if (info.lowMemory) {
                return true;
            }
        }
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        return used > runtime.maxMemory() * 0.9;
    }
}
