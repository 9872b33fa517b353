/*
 * Logs debug messages under one tag, and a null message prints as "null".
 */
package com.welrabex.feimily.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "feimily";

    public static void simpleLog(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
