/*
 * Tells whether a package has a task whose base activity belongs to it, using ActivityManager's
 * running-task list; isAppRunning asks this about the app itself.
 */
package com.welrabex.feimily.receiver;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemUtils {

    /**
     * Whether a task of packageName is alive (has activities).
     */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Only the first 100 tasks are examined, and a null service or a null list counts as not
        // alive.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(100);
        if (tasks == null) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo task : tasks) {
            // Tasks with no base activity are skipped.
            if (task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether this app has activities alive.
     */
    public static boolean isAppRunning(Context context) {
        return isAppAlive(context, context.getPackageName());
    }
}
