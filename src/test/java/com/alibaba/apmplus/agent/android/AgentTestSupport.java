/*
 * Test helper that uses reflection on private statics to put the agent back in its unstarted
 * state. It clears the start flag and the crash reporter singletons, installs the given default
 * exception handler, and interrupts any watchdog threads left from earlier starts. Tests call it
 * before RuntimeEnvironment.getApplication().
 */
package com.alibaba.apmplus.agent.android;

import com.alibaba.apmplus.agent.android.crashreporter.CrashReporter;
import com.alibaba.apmplus.agent.android.crashreporter.CrashReporterConfigure;
import com.alibaba.apmplus.agent.android.crashreporter.CrashReporterEnvironment;
import com.alibaba.apmplus.agent.android.crashreporter.handler.stuck.StuckWatchDog;

import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The agent starts once a process, and Robolectric runs every test in one: this clears what that
 * start left, so that the next RuntimeEnvironment.getApplication() (with @LazyApplication(ON))
 * starts the app from the manifest through BootstrapApplication again.
 */
public final class AgentTestSupport {

    /**
     * defaultHandler becomes the process default before the next start. CrashReportManagerTest
     * passes a collector here to see what the crash handler chains to; the other tests pass null.
     */
    public static void resetAgent(Thread.UncaughtExceptionHandler defaultHandler) {
        ((AtomicBoolean) ReflectionHelpers.getStaticField(AgentStarter.class, "started")).set(false);
        ReflectionHelpers.setStaticField(CrashReporter.class, "isEnable", false);
        ReflectionHelpers.setStaticField(CrashReporter.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(CrashReporterConfigure.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(CrashReporterEnvironment.class, "INSTANCE", null);
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        // Earlier starts' watchdogs would report an ANR into this test's directories: the main
        // looper runs only when a test idles it. By type: one not yet running has no name yet.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof StuckWatchDog) {
                thread.interrupt();
            }
        }
    }
}
