/*
 * Stand-in for CountdownView (cn.iwgang.countdownview), which no registry serves: start(millis)
 * shows the time left as hours:minutes:seconds (hours not capped at a day) and counts it down each
 * second to 00:00:00.
 */
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountdownView extends TextView {
    private long endAt;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = Math.max(0, endAt - SystemClock.elapsedRealtime());
            show(left);
            if (left > 0) {
                postDelayed(this, Math.min(1000, left));
            }
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    /**
     * attrs reach only TextView here, while the library's CountdownView reads its own layout
     * attributes, such as which units show.
     */
    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(long millisecond) {
        removeCallbacks(tick);
        endAt = SystemClock.elapsedRealtime() + millisecond;
        tick.run();
    }

    private void show(long millis) {
        long seconds = (millis + 999) / 1000;
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }
}
