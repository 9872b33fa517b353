/*
 * Scroll view that lets the outer layout take over a drag when its own content has reached the
 * bottom and the finger is still moving up.
 */
package com.welrabex.feimily.activity.home.productdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 商品页（DragLayout 第一页）和订单详情里的滚动视图。已滚到底还在上拉时，放开外层，让 DragLayout 翻到图文详情。
 */
public class CustScrollView extends ScrollView {

    private float downY;

    public CustScrollView(Context context) {
        super(context);
    }

    public CustScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Raw screen Y, so the value does not shift as the view's own content scrolls; a
            // smaller later value means the finger moved up.
            downY = ev.getRawY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getRawY() < downY && !canScrollVertically(1)) {
            // 已滚到底还在上拉：外层可以拦截这次拖动
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        // ScrollView sets the disallow flag on its parent when it starts dragging; clearing it
        // only lets the parent's intercept run again, and the event still goes through normal
        // ScrollView handling.
        return super.dispatchTouchEvent(ev);
    }
}
