/*
 * Drives a once-per-second tick to a set of listeners through a process-wide singleton. start
 * schedules one TimerTickTask on the shared TimerScheduler with a 1000 ms initial delay and a 1000
 * ms fixed delay, and that task reads the listener queue on every run. stop cancels the scheduled
 * run and empties the queue, so listeners must be added again after a stop. The running flag turns
 * a repeated start or stop into a no-op.
 */
package com.taobao.appboard.perf.timer;

import com.taobao.appboard.util.Logger;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledFuture;

public class TimerDriver {

    private static TimerDriver instance;

    /**
     * Created lazily by the first addListener and null until then, which TimerTickTask checks
     * before iterating; package-visible so the tick task can read it.
     */
    ConcurrentLinkedQueue listeners;

    private volatile boolean running = false;
    /**
     * A single task instance, bound to this driver, is reused by every start.
     */
    private final Runnable tickTask = new TimerTickTask(this);
    private ScheduledFuture future;

    private TimerDriver() {
    }

    public static synchronized TimerDriver getInstance() {
        if (null == instance) {
            instance = new TimerDriver();
        }
        return instance;
    }

    /**
     * Skips a listener already present (by equals), so adding the same one twice does not double
     * its ticks.
     */
    public void addListener(TimerTickListener listener) {
        if (null == this.listeners) {
            this.listeners = new ConcurrentLinkedQueue();
            this.listeners.add(listener);
        } else if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    // ticks all listeners once per second
    public synchronized void start() {
        if (!running) {
            Logger.trace();
            running = true;
            // With a fixed delay the next tick is timed from the end of the previous run, so a
            // slow listener pushes later ticks back instead of overlapping them.
            future = TimerScheduler.getInstance().scheduleFixedDelay(tickTask, 1000, 1000);
        }
    }

    public void removeListener(TimerTickListener listener) {
        if (null != this.listeners && this.listeners.contains(listener)) {
            this.listeners.remove(listener);
        }
    }

    public synchronized void stop() {
        if (running) {
            running = false;
            if (future != null) {
                // cancel(true) also interrupts a tick that is running at that moment.
                future.cancel(true);
            }
            Logger.trace();
            if(listeners != null) {
                // Because the queue is cleared here, a later start ticks nobody until listeners
                // are added again.
                listeners.clear();
            }
        }
    }
}
