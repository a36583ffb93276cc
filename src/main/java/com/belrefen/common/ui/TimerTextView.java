/*
 * Keeps a seconds count that a Runnable posted on the view advances once a second while running.
 * start posts the first tick, pause removes it and adds the time since the last tick, and
 * detaching from the window pauses. In countdown mode the tick that reaches totalSeconds clamps
 * the count, marks the timer finished and calls both listeners; only setStartTime or setSeconds
 * clears finished again.
 */
package com.belrefen.common.ui;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.belrefen.util.ui.event.CloseListener;
import com.belrefen.util.ui.listener.OnItemActionListener;

import java.util.Locale;

/**
 * A clock in a text view, ticking once a second. With a start time above 0 it counts down and
 * reports state 1 (time up) to its listeners when it reaches 0; with 0 it counts the time up.
 * getSpeedTime() is the time spent so far, in seconds.
 */
public class TimerTextView extends AppCompatTextView {

    public static final int STATE_TIME_UP = 1;

    /**
     * 0 means counting up with no end.
     */
    private int totalSeconds;

    private int spentSeconds;

    private boolean running;

    private boolean finished;

    /**
     * Uptime of the last tick or of start, the base of the next elapsed step.
     */
    private long lastTick;

    private CloseListener timeListener;

    private OnItemActionListener timerListener;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // A tick already posted does nothing once pause or the finish has cleared running.
            if (!running) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            // Elapsed time is rounded to the nearest second: 1020 ms adds 1, 1600 ms adds 2.
            spentSeconds += (int) ((now - lastTick + 500) / 1000);
            lastTick = now;
            // Count-up mode never enters here and keeps ticking until paused or detached.
            if (totalSeconds > 0 && spentSeconds >= totalSeconds) {
                spentSeconds = totalSeconds;
                running = false;
                finished = true;
                showTime();
                if (timeListener != null) {
                    timeListener.onTimerState(TimerTextView.this, STATE_TIME_UP);
                }
                if (timerListener != null) {
                    timerListener.onTimerEvent(TimerTextView.this, STATE_TIME_UP);
                }
                return;
            }
            showTime();
            postDelayed(this, 1000);
        }
    };

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTimeListener(CloseListener listener) {
        timeListener = listener;
    }

    public void setOnTimerListener(OnItemActionListener listener) {
        timerListener = listener;
    }

    /**
     * seconds above 0: the time allowed, counted down; 0: count up.
     */
    public void setStartTime(int seconds) {
        // Negative values become 0, that is, counting up. Resets the count and the finished flag
        // so start works again.
        totalSeconds = Math.max(0, seconds);
        spentSeconds = 0;
        finished = false;
        showTime();
    }

    public void setSeconds(int seconds) {
        setStartTime(seconds);
    }

    public void start() {
        // Does nothing while running or after the countdown has ended.
        if (running || finished) {
            return;
        }
        running = true;
        lastTick = SystemClock.uptimeMillis();
        postDelayed(ticker, 1000);
    }

    public void pause() {
        if (!running) {
            return;
        }
        running = false;
        removeCallbacks(ticker);
        // Adds only whole seconds since the last tick; the remainder is dropped.
        spentSeconds += (int) ((SystemClock.uptimeMillis() - lastTick) / 1000);
    }

    public boolean isFinished() {
        return finished;
    }

    public int getSpeedTime() {
        return spentSeconds;
    }

    public int getRemainSeconds() {
        // 0 when counting up.
        return totalSeconds > 0 ? totalSeconds - spentSeconds : 0;
    }

    private void showTime() {
        // Example: 125 seconds shows "02:05"; minutes are not folded into hours, so 6000 seconds
        // shows "100:00".
        int shown = totalSeconds > 0 ? totalSeconds - spentSeconds : spentSeconds;
        setText(String.format(Locale.US, "%02d:%02d", shown / 60, shown % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticker so no tick stays posted for a detached view.
        pause();
        super.onDetachedFromWindow();
    }
}
