/*
 * Logs the app's memory class, then returns the heap currently allocated to the runtime in MiB,
 * not the limit and not the free amount.
 */
package com.welrabex.feimily.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

public class GetMemoryUtil {
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static float getMemory(Context context) {
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        int memory = manager.getMemoryClass();
        System.out.println("memory: "+memory);
        float max = (float) (Runtime.getRuntime().maxMemory() * 1.0 / (1024 * 1024));
        // Dividing bytes by 1024 * 1024 gives MiB; for example, 16,777,216 bytes becomes 16.0.
        float total = (float) (Runtime.getRuntime().totalMemory() * 1.0 / (1024 * 1024));
        float free = (float) (Runtime.getRuntime().freeMemory() * 1.0 / (1024 * 1024));
        return total;
    }
}
