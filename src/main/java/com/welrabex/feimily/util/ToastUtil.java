/*
 * Shows any message as a short toast through AppApplication.context, which onCreate must already
 * have set. It shows the toast directly on the main thread, or otherwise posts it to a handler
 * bound to the main looper.
 */
package com.welrabex.feimily.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.welrabex.feimily.AppApplication;

/**
 * Shows short toasts with the application context; may be called from any thread.
 */
public class ToastUtil {

    private static ToastUtil instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static synchronized ToastUtil getInstance() {
        if (instance == null) {
            instance = new ToastUtil();
        }
        return instance;
    }

    public void show(Object msg) {
        // A null msg becomes the text "null" instead of failing.
        final String text = String.valueOf(msg);
        // Comparing loopers decides whether to show the toast now or hand it to the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppApplication.context, text, Toast.LENGTH_SHORT).show();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppApplication.context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
