/*
 * Immutable snapshot of one HTTP request, built by TransactionState when it completes. Scalar
 * fields are copied then, so later setter calls on the state do not change this object. The header
 * maps, however, are the same map objects the state holds.
 */
package com.alibaba.apmplus.agent.android.instrumentation.net;

import java.util.List;
import java.util.Map;

/**
 * The finished record of one HTTP request that NetworkReporter reports.
 */
public class HttpTransaction {
    private final String transactionId;
    private final String url;
    private final String httpMethod;
    private final int statusCode;
    /**
     * -1 when no error was recorded.
     */
    private final int errorCode;
    /**
     * Null when the request recorded no error.
     */
    private final Exception exception;
    private final Map<String, List<String>> requestHeaders;
    private final Map<String, List<String>> responseHeaders;
    private final long sentBytes;
    private final long receivedBytes;
    private final long startTime;
    private final long endTime;
    /**
     * Body file paths, null when no path was set on the state.
     */
    private final String requestBodyFile;
    private final String responseBodyFile;

    /**
     * TransactionState calls this once, right after setting the end time.
     */
    HttpTransaction(TransactionState state) {
        transactionId = state.transactionId;
        url = state.url;
        httpMethod = state.httpMethod;
        statusCode = state.statusCode;
        errorCode = state.errorCode;
        exception = state.exception;
        requestHeaders = state.requestHeaders;
        responseHeaders = state.responseHeaders;
        sentBytes = state.bytesSent;
        receivedBytes = state.bytesReceived;
        startTime = state.startTime;
        endTime = state.endTime;
        requestBodyFile = state.requestBodyPath;
        responseBodyFile = state.responseBodyPath;
    }

    public String getUrl() {
        return url;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Exception getException() {
        return exception;
    }

    public Map<String, List<String>> getRequestHeaders() {
        return requestHeaders;
    }

    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    public long getSentBytes() {
        return sentBytes;
    }

    public long getReceivedBytes() {
        return receivedBytes;
    }

    /**
     * When the transaction ended, in ms.
     */
    public long getTimestamp() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getTotalTime() {
        // Example: a request started at 1000 ms and ended at 1250 ms gives 250. endTime is always
        // set before construction, so it is never unset here.
        return endTime - startTime;
    }

    public String getRequestBodyFile() {
        return requestBodyFile;
    }

    public String getResponseBodyFile() {
        return responseBodyFile;
    }

    /**
     * Unique per request and safe in a file name: the transaction id, which starts with the start
     * time.
     */
    public String getLogName() {
        // Example: a state started at 1000 ms as the fifth transaction gives http_1000_5.
        return "http_" + transactionId;
    }

    @Override
    public String toString() {
        // Headers, exception and body paths are left out.
        return "[url:" + url + "][httpMethod:" + httpMethod + "][statusCode:" + statusCode + "][errorCode:" + errorCode
                + "][sentBytes:" + sentBytes + "][receivedBytes:" + receivedBytes + "][totalTime:" + getTotalTime() + "]";
    }
}
