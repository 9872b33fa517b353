/*
 * A RecyclerView that leaves mostly vertical drags to its children and slows horizontal flings.
 * Each intercept decision rests on the movement summed since the last ACTION_DOWN, which is kept
 * in dX and dY. Nested scrolling is turned off at construction.
 */
package com.welrabex.feimily.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class BetterRecyclerView extends RecyclerView {

    private int mTouchSlop;



    public BetterRecyclerView(Context context) {
        this(context, null);
    }

    public BetterRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BetterRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        mTouchSlop = vc.getScaledTouchSlop();

        setNestedScrollingEnabled(false);
    }

    float downX;
    float downY;
    float dX;
    float dY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Resetting the sums here keeps each gesture's direction test independent of the
                // one before.
                dX = dY = 0;
                downX = e.getX();
                downY = e.getY();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float moveX = e.getX();
                float moveY = e.getY();
                // Each move adds only its step since the previous event, so a zigzag still counts
                // its full travel.
                dX += Math.abs(moveX - downX);
                dY += Math.abs(moveY - downY);
                downX = moveX;
                downY = moveY;

                // Equal sums fall through to the default interception.
                if(dX < dY) {
                    // 大角度倾向滚动控件
                    return false;
                }


                break;
            }
        }

        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Only horizontal velocity is cut: 4000 px/s sideways becomes 500, and vertical passes
        // unchanged.
        return super.fling(velocityX / 8, velocityY);
    }
}
