/*
 * Scroll view that lets the outer layout take a drag again once its content is at the top and the
 * finger keeps moving down.
 */
package com.welrabex.feimily.activity.home.productdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 图文详情页（DragLayout 第二页）里的滚动视图。已滚到顶还在下拉时，放开外层，让 DragLayout 回到商品页。
 */
public class MyDetailScrollView extends ScrollView {

    /**
     * Raw screen Y at touch-down; a larger later raw value means the finger moved down.
     */
    private float downY;

    public MyDetailScrollView(Context context) {
        super(context);
    }

    public MyDetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyDetailScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getRawY() > downY && !canScrollVertically(-1)) {
            // 已滚到顶还在下拉：外层可以拦截这次拖动
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        // ScrollView sets the disallow flag on its parent once it starts dragging; clearing it
        // here only lets the parent's intercept run again, and the event still goes through normal
        // ScrollView handling.
        return super.dispatchTouchEvent(ev);
    }
}
