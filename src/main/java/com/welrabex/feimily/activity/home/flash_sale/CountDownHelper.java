/*
 * Reports the elapsed time since start() to observers about once per second, through a Handler on
 * the creating thread's Looper. Each tick reposts itself, and stop and onDestroy cancel the
 * pending tick.
 */
package com.welrabex.feimily.activity.home.flash_sale;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

public class CountDownHelper extends Observable {
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Measured from the start stamp rather than by counting ticks, so delays don't
            // accumulate: a tick running late at 3.05 s reports 3050.
            elapse = SystemClock.elapsedRealtime() - time_start;
            Log.e("handleMessage()", "计时: " + elapse * 1.0f / 1000 + "s"
                    + ", Message: " + msg);
            notifyChanged(elapse);
            this.sendEmptyMessageDelayed(-1, 1000);
        }
    };
    private long time_start;
    private long elapse;

    public void start() {
        // Clears any pending tick, so calling start twice never runs two loops.
        mHandler.removeMessages(-1);
        time_start = SystemClock.elapsedRealtime();
        mHandler.sendEmptyMessageDelayed(-1, 1000);
    }

    public void stop() {
        mHandler.removeMessages(-1);
    }

    public void onDestroy() {
        mHandler.removeMessages(-1);
        mHandler = null;
        unregisterAll();
    }
}
