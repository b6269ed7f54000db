/*
 * A TypedInput with no type and zero length. in() returns a fresh empty stream on every call, so
 * each read ends at once.
 */
package com.alibaba.apmplus.agent.android.instrumentation.net.retrofit;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import retrofit.mime.TypedInput;

/**
 * The body of a response that came without one.
 */
public class EmptyTypedInput implements TypedInput {

    @Override
    public String mimeType() {
        return null;
    }

    @Override
    public long length() {
        return 0;
    }

    @Override
    public InputStream in() {
        return new ByteArrayInputStream(new byte[0]);
    }
}
