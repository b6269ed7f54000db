/*
 * Lazily created singleton around one scheduled thread pool with three core threads, which
 * TimerDriver uses to run its repeating tick.
 */
package com.taobao.appboard.perf.timer;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class TimerScheduler {

    private static TimerScheduler instance;
    private ScheduledThreadPoolExecutor executor;

    private TimerScheduler () {
        executor = new ScheduledThreadPoolExecutor(3);
        // Core threads time out after 60 s idle, so the pool holds no threads while nothing is
        // scheduled; the two policies below drop pending delayed and periodic tasks once the
        // executor is shut down.
        executor.setKeepAliveTime(60, TimeUnit.SECONDS);
        executor.allowCoreThreadTimeOut(true);
        executor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
        executor.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
    }

    public static synchronized TimerScheduler getInstance() {
        if (null == instance) {
            instance = new TimerScheduler();
        }
        return instance;
    }

    public ScheduledFuture scheduleFixedDelay(final Runnable task,final long initialDelayMs,final long fixedDelayMs) {
        // Both delays are in milliseconds; the returned future is what the caller cancels to end
        // the repetition.
        return executor.scheduleWithFixedDelay(task, initialDelayMs, fixedDelayMs,TimeUnit.MILLISECONDS);
    }
}
