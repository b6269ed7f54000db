/*
 * Logger that discards every message at every level and ignores setLogLevel, so installing it
 * silences output without callers needing null checks.
 */
package com.alibaba.apmplus.agent.android.logging;

import com.alibaba.apmplus.agent.android.LogLevel;

public class NoOpLogger implements Logger {
    @Override
    public void debug(String str) {
        // Do nothing
    }

    @Override
    public void error(String str) {
        // Do nothing

    }

    @Override
    public void error(String str, Throwable throwable) {
        // Do nothing
    }

    /**
     * No level is stored, so ERROR comes back even right after setLogLevel is called with another
     * level.
     */
    @Override
    public LogLevel getLogLevel() {
        return LogLevel.ERROR;
    }

    @Override
    public void info(String str) {
        // Do nothing
    }

    @Override
    public void setLogLevel(LogLevel logLevel) {
        // Do nothing
    }

    @Override
    public void verbose(String str) {
        // Do nothing
    }

    @Override
    public void warning(String str) {
        // Do nothing
    }
}
