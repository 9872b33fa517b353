// Stand-in for CountdownView (cn.iwgang.countdownview), which no Maven registry serves: a TextView
// that shows the time left as HH:mm:ss and counts it down once a second until it reaches zero.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountdownView extends TextView {

    private boolean running;
    /** While running: the elapsedRealtime at which the countdown ends. */
    private long endTime;
    /** While stopped: the milliseconds that were left. */
    private long remainTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = getRemainTime();
            updateShow(left);
            if (left <= 0) {
                running = false;
                remainTime = 0;
            } else {
                // Wakes up when the shown second changes.
                long delay = left % 1000;
                postDelayed(this, delay == 0 ? 1000 : delay);
            }
        }
    };

    public CountdownView(Context context) {
        super(context);
        updateShow(0);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateShow(0);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateShow(0);
    }

    public void start(long millisecond) {
        removeCallbacks(tick);
        if (millisecond <= 0) {
            running = false;
            remainTime = 0;
            updateShow(0);
            return;
        }
        running = true;
        endTime = SystemClock.elapsedRealtime() + millisecond;
        tick.run();
    }

    public void stop() {
        if (running) {
            remainTime = getRemainTime();
            running = false;
        }
        removeCallbacks(tick);
    }

    public void allShowZero() {
        stop();
        remainTime = 0;
        updateShow(0);
    }

    public long getRemainTime() {
        return running ? Math.max(0, endTime - SystemClock.elapsedRealtime()) : remainTime;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            removeCallbacks(tick);
            tick.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the ticking pauses; the time left keeps running from the clock.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    private void updateShow(long ms) {
        // Rounded up, so a countdown of 90000 ms shows 00:01:30 at first and 00:00:00 at the end.
        long seconds = (ms + 999) / 1000;
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }
}
