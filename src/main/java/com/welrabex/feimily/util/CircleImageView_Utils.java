/*
 * ImageView that clips its drawing to a circle centred in the view. The radius is half the shorter
 * side, and the clip path is rebuilt on every draw so it follows size changes.
 */
package com.welrabex.feimily.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆形ImageView: draws its image clipped to the largest circle that fits.
 */
public class CircleImageView_Utils extends AppCompatImageView {

    private final Path clip = new Path();

    public CircleImageView_Utils(Context context) {
        super(context);
    }

    public CircleImageView_Utils(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView_Utils(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // For example, a 100×60 view gets radius 30 and centre (50, 30).
        float r = Math.min(getWidth(), getHeight()) / 2f;
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
        // save and restore keep the circular clip from applying to anything drawn after
        // super.onDraw.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
