/*
 * Large-image view that shares vertical drags with its parent. While the image is scrolled to the
 * top, a single-finger downward drag goes to the parent instead of scrolling the image.
 * dispatchTouchEvent keeps per-gesture state in the three fields: it sets them on ACTION_DOWN and
 * reads them on later MOVE events.
 */
package com.welrabex.feimily.activity.home.productdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.shizhefei.view.largeimage.LargeImageView;

public class VerticalLargeImageView extends LargeImageView {

    boolean allowDragTop = true;//允许下拉刷新的标志

    float downY = 0;

    /**
     * True while this view keeps the gesture. Once it is cleared during a MOVE, it stays false
     * until the next DOWN or multi-touch event.
     */
    boolean needConsumeTouch = true;

    public VerticalLargeImageView(Context context) {
        super(context);
    }

    public VerticalLargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalLargeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() > 1) {
            needConsumeTouch = true;
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
            needConsumeTouch = true;
            allowDragTop = isAtTop();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {


            if (!needConsumeTouch) {
                getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            } else {
                // A pull of more than 2 pixels down from the touch point while at the top gives
                // the rest of the drag to the parent. For example, a touch down at 400 and a move
                // at 403 does this.
                if (allowDragTop && ev.getRawY() - downY > 2) {
                    needConsumeTouch = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
            }

        }
        // All other events, including multi-finger ones, ask the parent not to intercept for as
        // long as this view keeps the gesture.
        getParent().requestDisallowInterceptTouchEvent(needConsumeTouch);
        return super.dispatchTouchEvent(ev);
    }

    private boolean isAtTop() {
        return getScrollY() == 0;
    }

}
