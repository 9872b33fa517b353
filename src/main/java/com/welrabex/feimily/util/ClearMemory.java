package com.welrabex.feimily.util;

import android.app.ActivityManager;
import android.content.Context;

public class ClearMemory {

    /**
     * True only when the system reports low memory. The heap's used bytes count garbage not yet
     * collected, so they are no sign of it (and a true here makes the callers exit the process).
     */
    public static boolean getEveryAppMemory(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);
            return info.lowMemory;
        }
        return false;
    }
}
