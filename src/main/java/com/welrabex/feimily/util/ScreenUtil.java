/*
 * Gives the screen width in pixels, read from the context's resources display metrics.
 */
package com.welrabex.feimily.util;

import android.content.Context;

public class ScreenUtil {

    /**
     * 屏幕宽度, in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
