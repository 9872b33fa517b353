/*
 * An EditText that logs every key event it sees before the input method does. On back-key release
 * it runs the default handling but returns false, so the event is reported as unconsumed and
 * continues to the input method and window.
 */
package com.welrabex.feimily.util;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;

public class MyEdittext extends AppCompatEditText {
    public MyEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        Log.i("test", "键盘向下 ");
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {

            // 对返回键事件做处理
            Log.i("main_activity", "键盘向下 ");
            super.onKeyPreIme(keyCode, event);
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }


}
