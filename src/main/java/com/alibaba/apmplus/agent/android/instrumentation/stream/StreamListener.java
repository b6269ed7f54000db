/*
 * Notified when a monitored stream ends, either normally or with an error.
 */
package com.alibaba.apmplus.agent.android.instrumentation.stream;

public interface StreamListener {
    void streamComplete(CompletionEvent e);

    void streamError(CompletionEvent e);
}
