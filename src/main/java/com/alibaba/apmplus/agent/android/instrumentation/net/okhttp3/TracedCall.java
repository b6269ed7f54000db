/*
 * Wraps an OkHttp Call so that a call run through it is recorded in one TransactionState. That
 * state is created lazily from the current request on the first execute or enqueue. A synchronous
 * execute records the response or the IOException itself, while enqueue hands the same state to a
 * TracedCallback. The remaining Call methods pass straight to the wrapped call.
 */
package com.alibaba.apmplus.agent.android.instrumentation.net.okhttp3;

import java.io.IOException;

import com.alibaba.apmplus.agent.android.instrumentation.net.TransactionState;
import com.alibaba.apmplus.agent.android.instrumentation.net.TransactionTracer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class TracedCall implements Call {
    private Call call;
    /**
     * Null until ensureTransaction runs; after that, every method of this instance reuses the same
     * state.
     */
    private TransactionState transaction;

    public TracedCall(final Call call) {
        this.call = call;
    }

    @Override
    public Request request() {
        return call.request();
    }

    @Override
    public Response execute() throws IOException {
        ensureTransaction();
        try {
            Response response = call.execute();
            recordResponse(response);
            return response;
        } catch (IOException e) {
            error(e);
            // The exception is rethrown after being recorded, so the caller sees the same failure
            // it would see without tracing.
            throw e;
        }
    }

    @Override
    public void enqueue(Callback callback) {
        ensureTransaction();
        call.enqueue(new TracedCallback(callback, transaction));
    }

    @Override
    public void cancel() {
        call.cancel();
    }

    @Override
    public boolean isExecuted() {
        return call.isExecuted();
    }

    @Override
    public boolean isCanceled() {
        return call.isCanceled();
    }

    private TransactionState ensureTransaction() {
        if (transaction == null) {
            transaction = new TransactionState();
            OkHttp3Tracer.recordRequest(transaction,request());
        }
        return transaction;
    }

    private void recordResponse(final Response response) throws IOException {
        if (!ensureTransaction().isComplete()) {
            OkHttp3Tracer.recordResponse(ensureTransaction(),response);
        }
    }

    private void error(final Exception e) {
        TransactionState transaction = ensureTransaction();
        TransactionTracer.setErrorCode(transaction, e);

        // A state already marked complete is not reported again.
        if (!transaction.isComplete()) {
            OkHttp3Tracer.report(transaction);
        }
    }
}
