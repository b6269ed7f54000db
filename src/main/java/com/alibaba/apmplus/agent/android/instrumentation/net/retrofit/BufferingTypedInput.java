/*
 * A Retrofit TypedInput that wraps another input's stream in a RecordingInputStream, created once
 * on the first call to length or in, so both calls see the same stream. A null delegate becomes an
 * EmptyTypedInput, and a null stream becomes an empty byte-array stream.
 */
package com.alibaba.apmplus.agent.android.instrumentation.net.retrofit;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.alibaba.apmplus.agent.android.logging.Logger;
import com.alibaba.apmplus.agent.android.logging.LogManager;
import com.alibaba.apmplus.agent.android.instrumentation.stream.RecordingInputStream;

import retrofit.mime.TypedInput;

public class BufferingTypedInput implements TypedInput {
    private static final Logger logger = LogManager.getLogger();
    private TypedInput delegate;
    private RecordingInputStream stream;
    private String url;

    public BufferingTypedInput(TypedInput delegate, String url) {
        this.delegate = delegate == null ? new EmptyTypedInput() : delegate;
        this.stream = null;
        this.url = url;
    }

    @Override
    public String mimeType() {
        return delegate.mimeType();
    }

    @Override
    public long length() {
        // The result is -1 whenever buffering or available fails. The failure is logged, not
        // thrown, so RetrofitTracer skips the size.
        long length = -1L;
        try {
            ensureBuffered();
            length = stream.available();
        } catch (Throwable e) {
            logger.error("ContentBufferingTypedInput generated an IO exception: ", e);
        }
        return length;
    }

    @Override
    public InputStream in() throws IOException {
        ensureBuffered();
        // The same stream instance is returned on every call, so bytes read by one caller are gone
        // for the next.
        return stream;
    }

    private void ensureBuffered() throws IOException {
        if (stream == null) {
            InputStream inputStreamDelegate = delegate.in();
            if (inputStreamDelegate == null)
                inputStreamDelegate = new ByteArrayInputStream(new byte[0]);
            stream = new RecordingInputStream(inputStreamDelegate,true, url);
        }

    }
}
