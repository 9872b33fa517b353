/*
 * Reports the default display's height and width in pixels, filling fresh DisplayMetrics from the
 * WindowManager on every call.
 */
package com.welrabex.feimily.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕的高和宽, in pixels.
 */
public class Get_Hightor_Width {

    public static int getHight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getWidth(Context context) {
        return metrics(context).widthPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // The context must supply a WindowManager; a null manager throws NullPointerException
        // here.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
