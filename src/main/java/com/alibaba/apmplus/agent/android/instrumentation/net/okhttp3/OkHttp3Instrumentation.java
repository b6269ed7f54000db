/*
 * Static replacements for OkHttp call sites marked with ReplaceCallSite. Each one takes the
 * original receiver as its first argument and routes the call through a traced wrapper, so request
 * building, call creation and response body setting all pass through this package's tracing types.
 */
package com.alibaba.apmplus.agent.android.instrumentation.net.okhttp3;

import com.alibaba.apmplus.agent.android.logging.Logger;
import com.alibaba.apmplus.agent.android.logging.LogManager;
import com.alibaba.classrewrite.agent.annotation.ReplaceCallSite;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttp3Instrumentation {
    private static final Logger logger = LogManager.getLogger();

    @ReplaceCallSite
    public static Request build(Request.Builder requestBuilder) {
        return new TracedRequestBuilder(requestBuilder).build();
    }

    @ReplaceCallSite
    public static Call newCall(OkHttpClient client, Request request) {
        // The real call is created first and then wrapped, so execute and enqueue on the returned
        // call are tracked.
        return new TracedCall(client.newCall(request));
    }

    @ReplaceCallSite
    public static Response.Builder body(Response.Builder responseBuilder, ResponseBody body) {
        return new TracedResponseBuilder(responseBuilder).body(body);
    }

    @ReplaceCallSite
    public static Response.Builder newBuilder(Response.Builder responseBuilder) {
        return new TracedResponseBuilder(responseBuilder);
    }
}
