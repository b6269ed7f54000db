/*
 * Creates threads whose names are "NR_", the pool name and a counter that starts at 1. For
 * example, pool "io" yields NR_io-1, then NR_io-2.
 */
package com.alibaba.apmplus.agent.android.support;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    final AtomicInteger threadCount = new AtomicInteger(1);
    final ThreadGroup threadGroup;
    final String namePrefix;

    public NamedThreadFactory(String poolName) {
        SecurityManager securityManager = System.getSecurityManager();
        threadGroup = (securityManager != null) ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
        namePrefix = "NR_" + poolName + "-";
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // A new thread inherits daemon status and priority from the calling thread, so both are
        // reset here. Stack size 0 lets the VM choose.
        Thread newThread = new Thread(threadGroup, runnable, namePrefix + threadCount.getAndIncrement(), 0L);

        if (newThread.isDaemon()) {
            newThread.setDaemon(false);
        }

        if (newThread.getPriority() != Thread.NORM_PRIORITY) {
            newThread.setPriority(Thread.NORM_PRIORITY);
        }

        return newThread;
    }
}
