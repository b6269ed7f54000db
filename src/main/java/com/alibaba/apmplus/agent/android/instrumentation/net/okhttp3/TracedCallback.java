/*
 * Sits between OkHttp and the app's callback for an enqueued call, holding that call's
 * TransactionState. Each result updates the state before the app's callback runs with the same
 * arguments.
 */
package com.alibaba.apmplus.agent.android.instrumentation.net.okhttp3;

import com.alibaba.apmplus.agent.android.instrumentation.net.TransactionState;
import com.alibaba.apmplus.agent.android.instrumentation.net.TransactionTracer;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Reports the transaction of an enqueued call when its result arrives, then hands the result to
 * the app's callback.
 */
public class TracedCallback implements Callback {
    private final Callback callback;
    private final TransactionState transaction;

    public TracedCallback(Callback callback, TransactionState transaction) {
        this.callback = callback;
        this.transaction = transaction;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Set even when the state is already complete. By then the snapshot exists, so the report
        // does not change.
        TransactionTracer.setErrorCode(transaction, e);
        if (!transaction.isComplete()) {
            OkHttp3Tracer.report(transaction);
        }
        callback.onFailure(call, e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The check keeps a state that was already ended elsewhere from being recorded twice.
        if (!transaction.isComplete()) {
            OkHttp3Tracer.recordResponse(transaction, response);
        }
        callback.onResponse(call, response);
    }
}
