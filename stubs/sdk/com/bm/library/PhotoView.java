// Stand-in for PhotoView (com.bm.library), which no Maven registry serves: an ImageView that shows
// the enlarged picture. It zooms without animation: animaFrom shows it at once, animaTo runs the
// given Runnable at once.
package com.bm.library;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Turns on zooming; the picture is shown fitted to the view. */
    public void enable() {
        setScaleType(ScaleType.FIT_CENTER);
    }

    public static Info getImageViewInfo(ImageView imageView) {
        int[] location = new int[2];
        imageView.getLocationOnScreen(location);
        return new Info(new RectF(location[0], location[1],
                location[0] + imageView.getWidth(), location[1] + imageView.getHeight()));
    }

    public void animaFrom(Info info) {
        invalidate();
    }

    public void animaTo(Info info, Runnable completeCallBack) {
        if (completeCallBack != null) {
            completeCallBack.run();
        }
    }
}
