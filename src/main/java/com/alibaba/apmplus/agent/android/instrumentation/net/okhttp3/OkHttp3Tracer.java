/*
 * Copies an OkHttp request and response into a TransactionState and sends the finished
 * HttpTransaction to NetworkReporter. recordRequest runs first and sets the URL, the method and
 * the headers, plus the declared body length for POST or PUT. recordResponse then adds the
 * response headers, body length and status code, and calls report. Header values on both sides
 * become lists split on semicolons.
 */
package com.alibaba.apmplus.agent.android.instrumentation.net.okhttp3;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.apmplus.agent.android.network.NetworkReporter;
import com.alibaba.apmplus.agent.android.instrumentation.net.HttpTransaction;
import com.alibaba.apmplus.agent.android.instrumentation.net.TransactionState;
import com.alibaba.apmplus.agent.android.instrumentation.net.TransactionTracer;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttp3Tracer extends TransactionTracer {

    static void recordRequest(TransactionState transactionState, Request request) {
        String method = request.method();
        setUrlAndMethod(transactionState, request.url().toString(), method);
        recordRequestHeaders(transactionState, request.headers());
        // Only POST and PUT bodies are measured, and the method is compared case-insensitively. If
        // the body is missing or its length throws, bytes sent stays unset and the method simply
        // returns.
        if ("POST".equals(method.toUpperCase()) || "PUT".equals(method.toUpperCase())) {
            try {
                transactionState.setBytesSent(request.body().contentLength());
            } catch (Throwable e) {
                return ;
            }
        }
    }

    static void recordResponse(TransactionState transactionState, Response response) throws IOException {
        recordResponseHeaders(transactionState, response.headers());
        // When the body is a TracedResponseBody, this length is the count of bytes still held in
        // its buffer.
        recordResponseInfo(transactionState, response.body().contentLength(), response.code());
        report(transactionState);
    }

    static void report(TransactionState state) {
        HttpTransaction httpTransaction = state.getHttpTransaction();
        if (httpTransaction == null) {
            return;
        }

        int statusCode = httpTransaction.getStatusCode();

        // No error code and a 1xx-3xx status counts as a successful transaction
        if (httpTransaction.getErrorCode() == -1 && statusCode >= 100L && statusCode < 400L) {
            NetworkReporter.reportHttpTransaction(httpTransaction);
        } else {
            NetworkReporter.reportHttpError(httpTransaction);
        }
    }

    private static void recordRequestHeaders(TransactionState transactionState, Headers headers) {
        Map<String, List<String>> headerMap = new HashMap<String, List<String>>();
        Set<String> names = headers.names();
        for (String name : names) {
            // A value such as "text/html; charset=utf-8" becomes the list [text/html, "
            // charset=utf-8"], with the whitespace kept. Only the value Headers.get returns for a
            // name is kept, so a repeated header yields one entry.
            headerMap.put(name, Arrays.asList(headers.get(name).split(";")));
        }

        transactionState.setRequestHeaders(headerMap);
    }


    private static void recordResponseHeaders(TransactionState transactionState, Headers headers) {
        Map<String, List<String>> headerMap = new HashMap<String, List<String>>();
        Set<String> names = headers.names();
        for (String name : names) {
            headerMap.put(name, Arrays.asList(headers.get(name).split(";")));
        }

        setResponseHeaders(transactionState, headerMap);
    }
}
