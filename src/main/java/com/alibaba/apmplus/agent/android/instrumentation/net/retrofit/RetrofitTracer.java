/*
 * Fills a TransactionState from a Retrofit client request and response, then sends the resulting
 * HttpTransaction to NetworkReporter. recordRequest sets the URL, method, device and network info,
 * and headers. recordResponse adds the status, body length and response headers, then reports.
 * TracedClient also calls report on its own when a request fails.
 */
package com.alibaba.apmplus.agent.android.instrumentation.net.retrofit;

import com.alibaba.apmplus.agent.android.AgentConfig;
import com.alibaba.apmplus.agent.android.network.NetworkReporter;
import com.alibaba.apmplus.agent.android.instrumentation.net.HttpTransaction;
import com.alibaba.apmplus.agent.android.instrumentation.net.TransactionState;
import com.alibaba.apmplus.agent.android.instrumentation.net.TransactionTracer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;

public class RetrofitTracer{
    static void recordRequest(TransactionState transactionState, Request request) {
        transactionState.setUrl(request.getUrl());
        transactionState.setHttpMethod(request.getMethod());
        transactionState.setDeviceInfo(AgentConfig.getDeviceInfo());
        transactionState.setNetworkInfo(AgentConfig.getNetworkInfo());

        recordRequestHeaders(transactionState, request.getHeaders());
    }

    static void recordResponse(TransactionState transactionState, Response response) {
        transactionState.setStatusCode(response.getStatus());
        long bodySize = response.getBody().length();
        // A negative length, as BufferingTypedInput returns when buffering fails, leaves bytes
        // received unset rather than recording -1.
        if (bodySize >= 0L) {
            transactionState.setBytesReceived(bodySize);
        }
        recordResponseHeaders(transactionState, response.getHeaders());

        report(transactionState, response);
    }

    private static void recordRequestHeaders(TransactionState transactionState, List<Header> headers) {
        Map<String, List<String>> headerMap = new HashMap<String, List<String>>();
        for (Header header : headers) {
            // Each header value is split on semicolons. When a name appears more than once in the
            // list, the later header replaces the earlier entry in the map.
            headerMap.put(header.getName(), Arrays.asList(header.getValue().split(";")));
        }
        transactionState.setRequestHeaders(headerMap);
    }


    private static void recordResponseHeaders(TransactionState transactionState, List<Header> headers) {
        Map<String, List<String>> headerMap = new HashMap<String, List<String>>();
        for (Header header : headers) {
            headerMap.put(header.getName(), Arrays.asList(header.getValue().split(";")));
        }
        TransactionTracer.setResponseHeaders(transactionState, headerMap);
    }


    static void report(TransactionState state, Response response) {
        HttpTransaction httpTransaction = state.getHttpTransaction();
        // A state without an HttpTransaction is dropped without reporting.
        if (httpTransaction == null) {
            return;
        }

        // For example, error code -1 with status 304 goes to reportHttpTransaction. Status 404, or
        // any error code other than -1, goes to reportHttpError.
        int statusCode = httpTransaction.getStatusCode();

        // No error code and a 1xx-3xx status counts as a successful transaction
        if (httpTransaction.getErrorCode() == -1 && statusCode >= 100L && statusCode < 400L) {
            NetworkReporter.reportHttpTransaction(httpTransaction);
        } else {
            NetworkReporter.reportHttpError(httpTransaction);
        }
    }

}
