package com.welrabex.feimily.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that tells when the soft keyboard opens or closes, seen from its own height change
 * (the window resizes for the keyboard).
 */
public class KeyboardLayout extends LinearLayout {

    /** 软键盘弹起 */
    public static final int KEYBOARD_STATE_SHOW = -3;
    /** 软键盘收起 */
    public static final int KEYBOARD_STATE_HIDE = -2;

    private onKeyboardsChangeListener listener;

    public interface onKeyboardsChangeListener {
        void onKeyBoardStateChange(int state);
    }

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnkeyboarddStateListener(onKeyboardsChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int state = keyboardState(this, h, oldh);
        if (state != 0 && listener != null) {
            listener.onKeyBoardStateChange(state);
        }
    }

    /**
     * SHOW when the view lost more than a quarter of the screen height, HIDE when it got it back,
     * else 0.
     */
    static int keyboardState(android.view.View view, int h, int oldh) {
        if (oldh == 0) {
            return 0;
        }
        int threshold = view.getResources().getDisplayMetrics().heightPixels / 4;
        if (oldh - h > threshold) {
            return KEYBOARD_STATE_SHOW;
        }
        if (h - oldh > threshold) {
            return KEYBOARD_STATE_HIDE;
        }
        return 0;
    }
}
