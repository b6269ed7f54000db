/*
 * Serves a given BufferedSource in place of the original body, keeping the original's content type
 * and close. It reports length as the number of bytes held in that source's buffer.
 */
package com.alibaba.apmplus.agent.android.instrumentation.net.okhttp3;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;

public class TracedResponseBody extends ResponseBody {
    private ResponseBody delegate;
    private BufferedSource source;

    public TracedResponseBody(ResponseBody delegate, BufferedSource source) {
        this.delegate = delegate;
        this.source = source;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        // Reading from source() drains the buffer, so this value falls as the body is consumed.
        return source.buffer().size();
    }

    @Override
    public BufferedSource source() {
        return source;
    }

    @Override
    public void close() {
        delegate.close();
    }
}
