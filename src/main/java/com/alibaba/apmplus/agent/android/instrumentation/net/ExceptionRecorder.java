/*
 * Marks a traced HTTP transaction as failed with the exception that was thrown.
 */
package com.alibaba.apmplus.agent.android.instrumentation.net;

public class ExceptionRecorder {

    /**
     * Sets the transaction's error code from the exception and keeps the exception for the report.
     */
    public static void recordError(TransactionState state, Exception e) {
        TransactionTracer.setErrorCode(state, e);
    }
}
