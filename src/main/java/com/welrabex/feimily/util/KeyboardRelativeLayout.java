/*
 * Gives RelativeLayout the same keyboard detection as KeyboardLayout. Each size change is
 * classified by KeyboardLayout.keyboardState, and any non-zero state goes to the listener.
 */
package com.welrabex.feimily.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that tells when the soft keyboard opens or closes, like KeyboardLayout.
 */
public class KeyboardRelativeLayout extends RelativeLayout {

    private KeyboardLayout.onKeyboardsChangeListener listener;

    public KeyboardRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnkeyboarddStateListener(KeyboardLayout.onKeyboardsChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, with a 2000 px screen the threshold is 500 px, so a drop from 1800 to 1100
        // px gives SHOW. The first layout, with oldh 0, reports nothing.
        int state = KeyboardLayout.keyboardState(this, h, oldh);
        if (state != 0 && listener != null) {
            listener.onKeyBoardStateChange(state);
        }
    }
}
