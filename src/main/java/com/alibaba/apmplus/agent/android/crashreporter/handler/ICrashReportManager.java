/*
 * The single call that starts crash capture, implemented by CrashReportManager.
 */
package com.alibaba.apmplus.agent.android.crashreporter.handler;

public interface ICrashReportManager {

    /**
     * Starts the handlers that CrashReporterConfigure switches on; true once they run.
     */
    boolean initHandler();
}
