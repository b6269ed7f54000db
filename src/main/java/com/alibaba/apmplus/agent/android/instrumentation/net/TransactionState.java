/*
 * Mutable record that tracer code fills field by field as a request runs, then freezes into an
 * HttpTransaction. The setters are not synchronized. Only isComplete and getHttpTransaction take
 * the object's lock, so two threads ending the same request get one end time and one snapshot.
 */
package com.alibaba.apmplus.agent.android.instrumentation.net;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * What is known of one HTTP request while it runs. The first getHttpTransaction() ends it: it
 * takes the end time, marks it complete and keeps the snapshot, which later calls return again.
 */
public class TransactionState {
    /**
     * Shared by every instance, so two requests starting in the same millisecond still get
     * different ids.
     */
    private static final AtomicLong sequence = new AtomicLong();

    final String transactionId;
    /**
     * Initialized before the constructor body runs, so the id can embed it.
     */
    final long startTime = System.currentTimeMillis();
    long endTime;
    String url;
    String httpMethod;
    /**
     * Stays 0 until a response status is recorded.
     */
    int statusCode;
    /**
     * -1 means no error; otherwise ExceptionHelper's code for the exception.
     */
    int errorCode = -1;
    Exception exception;
    long bytesSent;
    long bytesReceived;
    String deviceInfo;
    String networkInfo;
    Map<String, List<String>> requestHeaders;
    Map<String, List<String>> responseHeaders;
    String requestBodyPath;
    String responseBodyPath;
    /**
     * Set by either the bytes sent or a request body path, so it says that some part of the
     * request was captured.
     */
    private boolean requestRecorded;
    private boolean complete;
    private HttpTransaction httpTransaction;

    public TransactionState() {
        transactionId = startTime + "_" + sequence.incrementAndGet();
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setNetworkInfo(String networkInfo) {
        this.networkInfo = networkInfo;
    }

    public void setRequestHeaders(Map<String, List<String>> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public void setResponseHeaders(Map<String, List<String>> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setBytesReceived(long bytesReceived) {
        this.bytesReceived = bytesReceived;
    }

    public void setBytesSent(long bytesSent) {
        this.bytesSent = bytesSent;
        requestRecorded = true;
    }

    public void setRequestBodyPath(String requestBodyPath) {
        this.requestBodyPath = requestBodyPath;
        requestRecorded = true;
    }

    public void setResponseBodyPath(String responseBodyPath) {
        this.responseBodyPath = responseBodyPath;
    }

    void setError(int errorCode, Exception exception) {
        this.errorCode = errorCode;
        this.exception = exception;
    }

    public boolean isRequestRecorded() {
        return requestRecorded;
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    /**
     * Null when no URL was recorded, and then nothing is reported.
     */
    public synchronized HttpTransaction getHttpTransaction() {
        if (!complete) {
            complete = true;
            endTime = System.currentTimeMillis();
            // A missing URL still completes the state, so that request can never be reported
            // later.
            httpTransaction = url == null ? null : new HttpTransaction(this);
        }
        return httpTransaction;
    }

    /**
     * Same as getHttpTransaction, so it too ends the transaction on its first call.
     */
    public HttpTransaction toHttpTransaction() {
        return getHttpTransaction();
    }
}
