/*
 * A watchdog for a stream. start() launches a daemon Timer that polls check(), and refresh()
 * records the latest activity time. If no refresh arrives within timeoutMillis, check() stops the
 * timer and calls the callback once. All state changes are guarded by the monitor's lock, except
 * the refresh timestamp.
 */
package com.oblatix.sdk.streamctrl.impl;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 取流超时监控：start() 之后 timeoutMillis 内没有 refresh() 则回调 onTimeOut()（一次）
 */
public class StreamMonitor {
    /**
     * Static, so a change affects every monitor, including checks already running.
     */
    public static long timeoutMillis = 15 * 1000;

    private TimeOutCallback mCallback;
    private Timer mTimer;
    /**
     * refresh() writes this without the lock, so volatile makes the new time visible to the timer
     * thread.
     */
    private volatile long mLastRefresh;

    public interface TimeOutCallback {
        void onTimeOut();
    }

    public synchronized void setCallback(TimeOutCallback callback) {
        mCallback = callback;
    }

    public synchronized void start() {
        // Restarting cancels any earlier timer, so only one poller runs and the timeout counts
        // from now.
        stop();
        mLastRefresh = System.currentTimeMillis();
        mTimer = new Timer("stream-monitor", true);
        // The monitor polls four times per timeout, clamped to 10 to 1000 ms. The 15000 ms default
        // gives 1000, a 100 ms timeout gives 25, and 20 ms gives 10.
        long period = Math.max(10, Math.min(1000, timeoutMillis / 4));
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                check();
            }
        }, period, period);
    }

    public synchronized void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void refresh() {
        mLastRefresh = System.currentTimeMillis();
    }

    private void check() {
        TimeOutCallback callback;
        synchronized (this) {
            // The mTimer null test drops a tick that was already queued when stop() ran.
            if (mTimer == null || System.currentTimeMillis() - mLastRefresh < timeoutMillis) {
                return;
            }
            stop();
            callback = mCallback;
        }
        // The callback runs outside the lock, so other threads calling start, stop or setCallback
        // are not held up while it works.
        if (callback != null) {
            callback.onTimeOut();
        }
    }
}
