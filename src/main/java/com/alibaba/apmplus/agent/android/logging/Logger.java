/*
 * Logging contract for the agent's loggers: one method per level, an error form that takes a
 * Throwable, and a level that can be read and set.
 */
package com.alibaba.apmplus.agent.android.logging;

import com.alibaba.apmplus.agent.android.LogLevel;

public interface Logger {
    void debug(String str);

    void error(String str);

    void error(String str, Throwable throwable);

    LogLevel getLogLevel();

    void info(String str);

    void setLogLevel(LogLevel logLevel);

    void verbose(String str);

    void warning(String str);
}
