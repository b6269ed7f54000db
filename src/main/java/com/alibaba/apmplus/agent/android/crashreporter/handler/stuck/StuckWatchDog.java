/*
 * Detects a stalled main thread from a background thread. Each round, it posts a counter-bumping
 * runnable to the main looper, then checks once per second whether the counter moved. When it
 * moves, run() reports the response time in seconds through onAppMonitorStat, waits out the rest
 * of the interval (or a minute on every third responsive round), and starts a new round. When a
 * whole interval passes unchanged and the crash reporter state is -1, it calls onAppNotResponding
 * and the thread ends. Listeners and prefix should be set before start().
 */
package com.alibaba.apmplus.agent.android.crashreporter.handler.stuck;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.apmplus.agent.android.crashreporter.CrashReporter;

public class StuckWatchDog extends Thread {
    public static interface ANRListener {
        public void onAppNotResponding(String namePrefix);
        public void onAppMonitorStat(String measureName, int value);
    }

    public static interface InterruptionListener {
        public void onInterrupted(InterruptedException exception);
    }

    /**
     * Interval in milliseconds; run() checks once per second, so 5000 allows up to five checks per
     * round.
     */
    private static final int DEFAULT_ANR_TIMEOUT = 5000;

    /**
     * No-op default so run() never needs a null check; setANRListener falls back to it when given
     * null.
     */
    private static final ANRListener DEFAULT_ANR_LISTENER = new ANRListener() {
        @Override public void onAppNotResponding(String namePrefix) {
        }

        @Override
        public void onAppMonitorStat(String measureName, int value) { }
    };

    private static final InterruptionListener DEFAULT_INTERRUPTION_LISTENER = new InterruptionListener() {
        @Override public void onInterrupted(InterruptedException exception) {
            Log.w("ANRWatchdog", "Interrupted: " + exception.getMessage());
        }
    };

    private ANRListener _anrListener = DEFAULT_ANR_LISTENER;
    private InterruptionListener _interruptionListener = DEFAULT_INTERRUPTION_LISTENER;

    private final Handler _uiHandler = new Handler(Looper.getMainLooper());
    private final int _timeoutInterval;
    private String _namePrefix = "";
    private boolean _logThreadsWithoutStackTrace = false;

    /**
     * Volatile because _ticker writes it on the main thread while run() reads it on the watchdog
     * thread. Only inequality with the value sampled before posting matters, so the modulo 10 wrap
     * cannot hide a tick, as one post bumps it once.
     */
    private volatile int _tick = 0;
    private final Runnable _ticker = new Runnable() {
        @Override public void run() {
            _tick = (_tick + 1) % 10;
        }
    };

    public StuckWatchDog(int timeoutInterval) {
        _timeoutInterval = timeoutInterval;
    }

    public StuckWatchDog() {
        this(DEFAULT_ANR_TIMEOUT);
    }

    public StuckWatchDog setANRListener(ANRListener listener) {
        if (listener == null) {
            listener = DEFAULT_ANR_LISTENER;
        }

        _anrListener = listener;
        return this;
    }

    public StuckWatchDog setInterruptionListener(InterruptionListener listener) {
        if (listener == null) {
            listener = DEFAULT_INTERRUPTION_LISTENER;
        }

        _interruptionListener = listener;
        return this;
    }

    public StuckWatchDog setReportThreadNamePrefix(String prefix) {
        if (prefix == null) {
            prefix = "";
        }

        _namePrefix = prefix;
        return this;
    }

    /**
     * A null prefix, unlike the empty-string default, is passed unchanged to onAppNotResponding.
     */
    public StuckWatchDog setReportMainThreadOnly() {
        _namePrefix = null;
        return this;
    }

    public void setLogThreadsWithoutStackTrace(boolean logThreadsWithoutStackTrace) {
        _logThreadsWithoutStackTrace = logThreadsWithoutStackTrace;
    }

    @Override
    public void run() {
        setName("ANR-WatchDog");

        // Counts responsive rounds since the last one-minute pause; starting at 1, the third
        // responsive round makes it 4.
        int count = 1;
        watch: while (!isInterrupted()) {
            int lastTick = _tick;
            _uiHandler.post(_ticker);

            try {
                int timer = 1;
                // Integer division: 5000 gives 5 checks, 5500 also gives 5.
                int countmax = _timeoutInterval / 1000;
                while(timer <= countmax){
                    Thread.sleep(1000);
                    if (_tick != lastTick) {
                        // Reports the second at which the tick was seen, e.g. "2" when it changed
                        // before the second check.
                        _anrListener.onAppMonitorStat(String.valueOf(timer),1);
                        count++;
                        // Back off for a minute after every few responsive rounds
                        if(count>3){
                            count = 1;
                            Thread.sleep(60*1000);
                            continue watch;
                        }
                        // Pads the round to the full interval, e.g. a response at check 2 of 5
                        // sleeps 3 more seconds.
                        int left = countmax-timer;
                        Thread.sleep(left*1000);
                        continue watch;
                    }
                    timer++;
                }
            } catch (InterruptedException e) {
                // Interruption during any sleep notifies the listener and ends the thread.
                _interruptionListener.onInterrupted(e);
                return;
            }

            // If the main thread has not handled _ticker, it is blocked. ANR.
            if (_tick == lastTick && CrashReporter.getInstance().getCrashReporterState() == -1) {
                // Reported at most once per thread, since the loop exits right after.
                _anrListener.onAppNotResponding(_namePrefix);
                break;
            }
        }
    }

}
