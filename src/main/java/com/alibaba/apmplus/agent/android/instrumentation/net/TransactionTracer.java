/*
 * Static helpers that turn connection facts into TransactionState updates. For HttpURLConnection
 * the sequence is inspectBeforeRequest, the request itself, then inspectAfterResponse, with
 * setErrorCode on failure. Error codes come from ExceptionHelper.
 */
package com.alibaba.apmplus.agent.android.instrumentation.net;

import com.alibaba.apmplus.agent.android.AgentConfig;
import com.alibaba.apmplus.agent.android.support.ExceptionHelper;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * Fills a TransactionState; the client tracers extend it.
 */
public class TransactionTracer {

    protected static void setUrlAndMethod(TransactionState state, String url, String method) {
        state.setUrl(url);
        state.setHttpMethod(method);
        // Device and network info are captured when the URL is set, not when the request ends.
        state.setDeviceInfo(AgentConfig.getDeviceInfo());
        state.setNetworkInfo(AgentConfig.getNetworkInfo());
    }

    public static void setResponseHeaders(TransactionState state, Map<String, List<String>> headers) {
        state.setResponseHeaders(headers);
    }

    /**
     * A negative length (unknown) leaves bytes received as they are.
     */
    protected static void recordResponseInfo(TransactionState state, long contentLength, int statusCode) {
        // Example: a length of -1 (unknown) keeps any earlier count, while 0 sets the count to 0.
        if (contentLength >= 0) {
            state.setBytesReceived(contentLength);
        }
        state.setStatusCode(statusCode);
    }

    public static void setErrorCode(TransactionState state, Exception e) {
        state.setError(ExceptionHelper.getErrorCode(e), e);
    }

    /**
     * Called before the connection connects, so its request properties can still be read.
     */
    public static void inspectBeforeRequest(TransactionState state, HttpURLConnection connection) {
        setUrlAndMethod(state, connection.getURL().toString(), connection.getRequestMethod());
        state.setRequestHeaders(connection.getRequestProperties());
    }

    /**
     * Takes the status and length once a response is there, also after an error such as the
     * FileNotFoundException of a 404, whose answer the connection holds. With no answer (a refused
     * connection) the status stays as it is; it never throws.
     */
    public static void inspectAfterResponse(TransactionState state, HttpURLConnection connection) {
        try {
            // Both arguments are evaluated before the call, so if getResponseCode throws, neither
            // the length nor the status is stored.
            recordResponseInfo(state, connection.getContentLength(), connection.getResponseCode());
        } catch (Exception e) {
            // no response to inspect
        }
    }
}
