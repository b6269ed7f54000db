package com.alibaba.apmplus.agent.android.instrumentation.net.okhttp3;

import com.alibaba.apmplus.agent.android.logging.Logger;
import com.alibaba.apmplus.agent.android.logging.LogManager;

import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

/**
 * Only body() changes behaviour: the body is read fully into memory so its length can be measured.
 * Every other method forwards and returns the delegate.
 */
public class TracedResponseBuilder extends Response.Builder {
    private static final Logger logger =  LogManager.getLogger();
    private Response.Builder delegate;

    public TracedResponseBuilder(Response.Builder delegate) {
        this.delegate = delegate;
    }

    @Override
    public Response.Builder request(Request request) {
        return delegate.request(request);
    }

    @Override
    public Response.Builder protocol(Protocol protocol) {
        return delegate.protocol(protocol);
    }

    @Override
    public Response.Builder code(int code) {
        return delegate.code(code);
    }

    @Override
    public Response.Builder message(String message) {
        return delegate.message(message);
    }

    @Override
    public Response.Builder handshake(Handshake handshake) {
        return delegate.handshake(handshake);
    }

    @Override
    public Response.Builder header(String name, String value) {
        return delegate.header(name, value);
    }

    @Override
    public Response.Builder addHeader(String name, String value) {
        return delegate.addHeader(name, value);
    }

    @Override
    public Response.Builder removeHeader(String name) {
        return delegate.removeHeader(name);
    }

    @Override
    public Response.Builder headers(Headers headers) {
        return delegate.headers(headers);
    }

    @Override
    public Response.Builder body(ResponseBody body) {
        try {
            // The whole body is read up front into its source's buffer, so large bodies are held in
            // memory in full before the response is built.
            BufferedSource source = body.source();
            source.request(Long.MAX_VALUE);
            // The original body is kept for contentType and close, while reads come from the
            // filled buffer.
            return delegate.body(new TracedResponseBody(body, source));
        } catch (Throwable e) {
            // catch and eat error
        }

        // On any failure the original body is passed on unwrapped, so the response is still built;
        // the bytes read so far are still in its buffer, and its reads then meet the error again.
        return delegate.body(body);
    }

    @Override
    public Response.Builder networkResponse(Response networkResponse) {
        return delegate.networkResponse(networkResponse);
    }

    @Override
    public Response.Builder cacheResponse(Response cacheResponse) {
        return delegate.cacheResponse(cacheResponse);
    }

    @Override
    public Response.Builder priorResponse(Response priorResponse) {
        return delegate.priorResponse(priorResponse);
    }

    @Override
    public Response build() {
        return delegate.build();
    }
}
