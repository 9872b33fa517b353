/*
 * WebView for product detail content that blocks link navigation and shares vertical drags with
 * its parent. initWebView must be called to install the client and settings. When a one-finger
 * gesture starts with the page scrolled to the top, dragging down by more than 2 pixels hands the
 * rest of that gesture to the parent. Otherwise the view asks the parent not to intercept.
 */
package com.welrabex.feimily.activity.home.productdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CustWebView extends WebView {
    public CustWebView(Context context) {
        this(context, null);
    }

    public CustWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    public void initWebView(){
        //拦截所有链接跳转
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the WebView loads no URL itself, so tapping a link does
                // nothing.
                return true;
            }
        });
        //单列布局
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置加载进来的页面自适应手机屏幕，可缩放，不选这个会很小很小.
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setJavaScriptEnabled(false);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);

    }

    /**
     * needConsumeTouch, downY and allowDragTop are reset at each ACTION_DOWN and describe the
     * current gesture.
     */
    boolean needConsumeTouch = true;
    float downY = 0;
    boolean allowDragTop = true;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() > 1) {
            // if two or more fingers is touched should not intercept the touch event.
            needConsumeTouch = true;
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
            needConsumeTouch = true;
            // Captured once at ACTION_DOWN, so scrolling during the gesture does not change
            // whether the hand-off may happen.
            allowDragTop = isAtTop();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // After the hand-off, every later move of the gesture keeps returning false, so the
            // parent keeps it.
            if (!needConsumeTouch) {
                getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
            if (allowDragTop && ev.getRawY() - downY > 2) { // at the top and dragged down: let the parent take the event
                needConsumeTouch = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        }
        getParent().requestDisallowInterceptTouchEvent(needConsumeTouch);
        return super.dispatchTouchEvent(ev);
    }

    private boolean isAtTop() {
        // The top means no vertical scroll offset at all.
        return this.getScrollY() == 0;
    }

}
