/*
 * One shared cached pool: idle threads are reused, and new ones are made whenever all are busy,
 * with no upper bound.
 */
package com.taobao.appboard.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs the board's loads off the main thread. Callers keep the Future and cancel it when their
 * screen goes away.
 */
public class TaskExecutor {

    private static final ExecutorService POOL = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "AppBoard_Task");
        // Daemon threads don't hold the VM open when it shuts down.
        thread.setDaemon(true);
        return thread;
    });

    public static Future submit(Runnable task) {
        return POOL.submit(task);
    }
}
