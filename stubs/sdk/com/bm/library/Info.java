// Stand-in for PhotoView's Info (com.bm.library), which no Maven registry serves: where an image
// view sits on the screen, the place a zoom starts from or returns to.
package com.bm.library;

import android.graphics.RectF;

public class Info {
    final RectF rect;

    Info(RectF rect) {
        this.rect = rect;
    }
}
