/*
 * Replaces calls to RestAdapter.Builder.setClient so the client is set through a
 * TracedRestAdapterBuilder that wraps the original builder.
 */
package com.alibaba.apmplus.agent.android.instrumentation.net.retrofit;

import com.alibaba.classrewrite.agent.annotation.ReplaceCallSite;

import retrofit.RestAdapter;
import retrofit.client.Client;

final public class RetrofitInstrumentation{
    @ReplaceCallSite
    public static RestAdapter.Builder setClient(RestAdapter.Builder builder, Client client) {
        return new TracedRestAdapterBuilder(builder).setClient(client);
    }

}
