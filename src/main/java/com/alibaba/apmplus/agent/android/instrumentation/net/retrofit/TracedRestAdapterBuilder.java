/*
 * Swaps the client passed to setClient for a tracing wrapper. The real builder is returned, so
 * further chained calls go straight to it.
 */
package com.alibaba.apmplus.agent.android.instrumentation.net.retrofit;

import retrofit.RestAdapter;
import retrofit.client.Client;

/**
 * Sets the client on the wrapped builder wrapped in a TracedClient, so every call the adapter
 * makes is recorded.
 */
public class TracedRestAdapterBuilder {
    private final RestAdapter.Builder builder;

    public TracedRestAdapterBuilder(RestAdapter.Builder builder) {
        this.builder = builder;
    }

    public RestAdapter.Builder setClient(Client client) {
        return builder.setClient(new TracedClient(client));
    }
}
