/*
 * Wraps another Retrofit Client. Each execute records the request into a new TransactionState,
 * sends a copy of the request to the wrapped client, and rebuilds the response with its body
 * wrapped in a BufferingTypedInput before reporting it. An IOException is recorded and reported,
 * then rethrown unchanged.
 */
package com.alibaba.apmplus.agent.android.instrumentation.net.retrofit;

import java.io.IOException;

import com.alibaba.apmplus.agent.android.logging.Logger;
import com.alibaba.apmplus.agent.android.logging.LogManager;
import com.alibaba.apmplus.agent.android.instrumentation.net.TransactionState;
import com.alibaba.apmplus.agent.android.instrumentation.net.TransactionTracer;

import retrofit.client.Client;
import retrofit.client.Request;
import retrofit.client.Response;

public class TracedClient implements Client {
    private static final Logger logger = LogManager.getLogger();
    private Client delegate;

    public TracedClient(Client delegate) {
        this.delegate = delegate;
    }

    @Override
    public Response execute(Request request) throws IOException {
        // One transaction per call: a RestAdapter shares this client among all its requests.
        TransactionState transaction = new TransactionState();
        RetrofitTracer.recordRequest(transaction, request);
        try {
            Response original = delegate.execute(copyRequest(request));
            // Status, reason and headers are reused and only the body is replaced. The caller
            // therefore reads the body through the same buffered stream whose length
            // RetrofitTracer records.
            Response response = new Response(original.getUrl(),
                    original.getStatus(),
                    original.getReason(),
                    original.getHeaders(),
                    new BufferingTypedInput(original.getBody(), transaction.getUrl()));
            recordResponse(transaction, response);
            return response;
        } catch (IOException e) {
            error(transaction, e);
            throw e;
        }
    }

    private Request copyRequest(Request original) {
        return new Request(original.getMethod(),
                original.getUrl(),
                original.getHeaders(),
                original.getBody());
    }

    private void recordResponse(TransactionState transaction, final Response response) {
        if (!transaction.isComplete()) {
            RetrofitTracer.recordResponse(transaction, response);
        }
    }

    private void error(TransactionState transaction, final Exception e) {
        TransactionTracer.setErrorCode(transaction, e);
        // Reporting happens only if the state is not yet complete and an HttpTransaction exists.
        // No response is passed, since none was received.
        if (!transaction.isComplete() && transaction.getHttpTransaction() != null) {
            RetrofitTracer.report(transaction, null);
        }
    }
}
