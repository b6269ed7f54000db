/*
 * A Request.Builder subclass that forwards every shown setter, and build, to a wrapped builder
 * without recording anything itself. Each setter returns the delegate's own return value, which is
 * the wrapped builder rather than this wrapper, so later steps in a chained call go directly to
 * the delegate.
 */
package com.alibaba.apmplus.agent.android.instrumentation.net.okhttp3;

import java.net.URL;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

public class TracedRequestBuilder extends Request.Builder {
    /**
     * All builder state lives here. The state inherited from Request.Builder is not touched by the
     * methods shown, so a method without an override would act on the superclass's default state
     * instead of the delegate's.
     */
    private Request.Builder delegate;

    public TracedRequestBuilder(Request.Builder delegate) {
        this.delegate = delegate;
    }

    @Override
    public Request.Builder url(String url) {
        return delegate.url(url);
    }

    @Override
    public Request.Builder url(URL url) {
        return delegate.url(url);
    }

    @Override
    public Request.Builder header(String name, String value) {
        return delegate.header(name, value);
    }

    @Override
    public Request.Builder addHeader(String name, String value) {
        return delegate.addHeader(name, value);
    }

    @Override
    public Request.Builder removeHeader(String name) {
        return delegate.removeHeader(name);
    }

    @Override
    public Request.Builder headers(Headers headers) {
        return delegate.headers(headers);
    }

    @Override
    public Request.Builder cacheControl(CacheControl cacheControl) {
        return delegate.cacheControl(cacheControl);
    }

    @Override
    public Request.Builder get() {
        return delegate.get();
    }

    @Override
    public Request.Builder head() {
        return delegate.head();
    }

    @Override
    public Request.Builder post(RequestBody body) {
        return delegate.post(body);
    }

    @Override
    public Request.Builder delete() {
        return delegate.delete();
    }

    @Override
    public Request.Builder put(RequestBody body) {
        return delegate.put(body);
    }

    @Override
    public Request.Builder patch(RequestBody body) {
        return delegate.patch(body);
    }

    @Override
    public Request.Builder method(String method, RequestBody body) {
        return delegate.method(method, body);
    }

    @Override
    public Request.Builder tag(Object tag) {
        return delegate.tag(tag);
    }

    @Override
    public Request build() {
        // OkHttp3Instrumentation.build wraps the builder only for this call, so the Request
        // returned is exactly the one the delegate builds.
        return delegate.build();
    }
}
