/*
 * Forwards every Logger call unchanged to whichever delegate is held at the moment of the call, so
 * swapping the delegate redirects every holder of this object at once.
 */
package com.alibaba.apmplus.agent.android.logging;

import com.alibaba.apmplus.agent.android.LogLevel;

/**
 * The one logger every class caches; each call goes to the delegate that LogManager set last, so
 * the cached references follow a change. Silent until the agent sets a delegate.
 */
public class DefaultLogger implements Logger {
    /**
     * volatile, so a delegate set on one thread is used at once by calls made on other threads.
     */
    private volatile Logger delegate = new NoOpLogger();

    public void setDelegate(Logger delegate) {
        this.delegate = delegate;
    }

    @Override
    public void debug(String str) {
        delegate.debug(str);
    }

    @Override
    public void error(String str) {
        delegate.error(str);
    }

    @Override
    public void error(String str, Throwable throwable) {
        delegate.error(str, throwable);
    }

    @Override
    public LogLevel getLogLevel() {
        return delegate.getLogLevel();
    }

    @Override
    public void info(String str) {
        delegate.info(str);
    }

    @Override
    public void setLogLevel(LogLevel logLevel) {
        // The level is stored in the current delegate, so a later setDelegate does not carry it
        // over to the new one.
        delegate.setLogLevel(logLevel);
    }

    @Override
    public void verbose(String str) {
        delegate.verbose(str);
    }

    @Override
    public void warning(String str) {
        delegate.warning(str);
    }
}
