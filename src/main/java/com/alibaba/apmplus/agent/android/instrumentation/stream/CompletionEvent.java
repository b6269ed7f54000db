/*
 * Event passed to StreamListener callbacks. Its source is the stream, and its exception is null
 * for a normal end.
 */
package com.alibaba.apmplus.agent.android.instrumentation.stream;

import java.util.EventObject;

/**
 * A recorded stream ended, normally or with the exception it met.
 */
public class CompletionEvent extends EventObject {
    /**
     * Null unless the two-argument constructor was given an exception.
     */
    private final Exception exception;

    public CompletionEvent(Object source) {
        this(source, null);
    }

    public CompletionEvent(Object source, Exception exception) {
        super(source);
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
