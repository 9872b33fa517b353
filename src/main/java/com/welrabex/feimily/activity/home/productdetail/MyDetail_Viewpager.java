/*
 * ViewPager with a flag that, when cleared, makes both touch methods return false without calling
 * ViewPager, so no swipe starts and touches fall through to the parent; code can still change
 * pages.
 */
package com.welrabex.feimily.activity.home.productdetail;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 商品详情页的 ViewPager：setIsCanScroll(false) 时不能左右滑动切换，只能用代码切页。
 */
public class MyDetail_Viewpager extends ViewPager {

    /**
     * Defaults to true, so swiping works until setIsCanScroll(false) is called.
     */
    private boolean isCanScroll = true;

    public MyDetail_Viewpager(Context context) {
        super(context);
    }

    public MyDetail_Viewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsCanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onTouchEvent(ev);
    }
}
