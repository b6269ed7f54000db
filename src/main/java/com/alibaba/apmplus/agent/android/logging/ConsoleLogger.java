/*
 * Sends agent log text to Android logcat under one fixed tag. Both error forms always print.
 * Debug, info, verbose and warning print only when the level set passes a LogLevel comparison.
 */
package com.alibaba.apmplus.agent.android.logging;

import android.util.Log;

import com.alibaba.apmplus.agent.android.LogLevel;

/**
 * Writes to logcat under one tag, leaving out messages below the level set.
 */
public class ConsoleLogger implements Logger {
    private static final String TAG = "com.alibaba.apmplus";
    private LogLevel logLevel = LogLevel.INFO;

    @Override
    public void debug(String str) {
        // compareTo follows the LogLevel declaration order, so a message prints when the set level
        // is declared no later than the message's own level.
        if (logLevel.compareTo(LogLevel.DEBUG) <= 0) {
            Log.d(TAG, str);
        }
    }

    @Override
    public void error(String str) {
        // Errors ignore logLevel and always reach logcat.
        Log.e(TAG, str);
    }

    @Override
    public void error(String str, Throwable throwable) {
        Log.e(TAG, str, throwable);
    }

    @Override
    public LogLevel getLogLevel() {
        return logLevel;
    }

    @Override
    public void info(String str) {
        if (logLevel.compareTo(LogLevel.INFO) <= 0) {
            Log.i(TAG, str);
        }
    }

    @Override
    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public void verbose(String str) {
        if (logLevel.compareTo(LogLevel.VERBOSE) <= 0) {
            Log.v(TAG, str);
        }
    }

    @Override
    public void warning(String str) {
        if (logLevel.compareTo(LogLevel.WARNING) <= 0) {
            Log.w(TAG, str);
        }
    }
}
