/*
 * Keeps one shared DefaultLogger; log hands it a new delegate instead of replacing the instance
 * getLogger returns.
 */
package com.alibaba.apmplus.agent.android.logging;

public class LogManager {
    private static DefaultLogger logger = new DefaultLogger();

    public static Logger getLogger() {
        return logger;
    }

    public static void log(Logger delegate) {
        logger.setDelegate(delegate);
    }
}
