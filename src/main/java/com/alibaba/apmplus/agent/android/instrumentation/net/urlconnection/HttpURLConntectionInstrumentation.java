/*
 * Takes a connection a URL has already opened and decides by its type whether to wrap it.
 */
package com.alibaba.apmplus.agent.android.instrumentation.net.urlconnection;

import java.net.HttpURLConnection;
import java.net.URLConnection;

/**
 * Stands in for the URLConnection a URL opened: an HTTP(S) one comes back wrapped so that its
 * request is recorded; any other comes back as it is.
 */
public class HttpURLConntectionInstrumentation {

    public static URLConnection openConnection(URLConnection connection) {
        // HttpsURLConnection extends HttpURLConnection, so HTTPS connections are wrapped too. A
        // null connection fails instanceof and comes back as null.
        if (connection instanceof HttpURLConnection) {
            return new InstrumentedHttpUrlConnection((HttpURLConnection) connection);
        }
        return connection;
    }
}
