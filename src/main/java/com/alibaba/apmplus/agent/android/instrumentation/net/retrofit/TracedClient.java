package com.alibaba.apmplus.agent.android.instrumentation.net.retrofit;

import java.io.IOException;

import com.alibaba.apmplus.agent.android.logging.Logger;
import com.alibaba.apmplus.agent.android.logging.LogManager;
import com.alibaba.apmplus.agent.android.instrumentation.net.TransactionState;
import com.alibaba.apmplus.agent.android.instrumentation.net.TransactionTracer;

import retrofit.client.Client;
import retrofit.client.Request;
import retrofit.client.Response;

/**
 * Records a transaction around the delegate's execute and swaps in a buffering response body.
 */
public class TracedClient implements Client {
    private static final Logger logger = LogManager.getLogger();
    private TransactionState transaction;
    private Client delegate;
    private Request request;

    public TracedClient(Client delegate) {
        this.delegate = delegate;
    }

    @Override
    public Response execute(Request request) throws IOException {
        // Stored first because ensureTransaction reads this field to record the request.
        this.request = request;
        try {
            // The transaction field is created once per instance, and later executes reuse it.
            TransactionState transaction = ensureTransaction();
            Response original = delegate.execute(copyRequest(request));
            // Status, reason and headers are copied as they are, but the body is wrapped so its
            // length can be measured. A null body becomes empty.
            Response response = new Response(original.getUrl(),
                    original.getStatus(),
                    original.getReason(),
                    original.getHeaders(),
                    new BufferingTypedInput(original.getBody(), transaction.getUrl()));
            recordResponse(response);
            return response;
        } catch (IOException e) {
            error(e);
            throw e;
        }
    }

    private Request copyRequest(Request original) {
        return new Request(original.getMethod(),
                original.getUrl(),
                original.getHeaders(),
                original.getBody());
    }

    private void recordResponse(final Response response) {
        if (!ensureTransaction().isComplete()) {
            RetrofitTracer.recordResponse(ensureTransaction(), response);
        }
    }

    private TransactionState ensureTransaction() {
        if (transaction == null) {
            transaction = new TransactionState();
            RetrofitTracer.recordRequest(transaction, request);
        }
        return transaction;
    }

    private void error(final Exception e) {
        TransactionState transaction = ensureTransaction();
        TransactionTracer.setErrorCode(transaction, e);
        // Nothing is reported when no HttpTransaction exists. The response argument is null
        // because no response arrived.
        if (!transaction.isComplete() && transaction.getHttpTransaction() != null) {
            RetrofitTracer.report(transaction, null);
        }
    }
}
