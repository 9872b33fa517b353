package com.welrabex.feimily.util;

import android.app.Activity;
import android.view.WindowManager;

public class BackgroundUtils {

    /**
     * Sets the alpha of the whole activity window, e.g. 0.5f while a popup is shown, 1f after.
     */
    public static void setBackgroundAlpha(float bgAlpha, Activity context) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
