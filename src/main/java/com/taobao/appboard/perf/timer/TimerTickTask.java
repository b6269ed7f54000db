/*
 * Runnable that TimerDriver schedules; each run calls onTick on every listener currently in the
 * driver's queue.
 */
package com.taobao.appboard.perf.timer;

import com.taobao.appboard.util.Logger;

import java.util.Iterator;

class TimerTickTask implements Runnable {

    final TimerDriver driver;

    TimerTickTask(TimerDriver timerDriver) {
        driver = timerDriver;
    }

    public void run() {
            if (driver.listeners != null) {
                // The concurrent queue's iterator is weakly consistent, so listeners added or
                // removed during a tick neither break the loop nor throw.
                Iterator it = driver.listeners.iterator();
                TimerTickListener listener;
                do {
                    if (!it.hasNext()) {
                        break;
                    }
                    listener = (TimerTickListener) it.next();
                    // Each listener is guarded on its own: a throwing listener is logged and the
                    // rest still tick, and no exception escapes run, which would otherwise end the
                    // fixed-delay repetition.
                    try {
                        listener.onTick();
                    } catch (Throwable error) {
                        Logger.logError("", "ITimerDriver.issue() threw an Exception", error);
                    }
                } while (true);
            }
    }
}
