/*
 * Performs one blocking HTTP GET through the agent's connection wrapper and hands back the whole
 * response body as a UTF-8 string. Timeouts are set before the body is read, and the connection is
 * released whether reading succeeds or throws.
 */
package com.taobao.prettyfish;

import android.text.TextUtils;

import com.alibaba.apmplus.agent.android.instrumentation.net.urlconnection.HttpURLConntectionInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The demo's network request, opened through the agent's instrumentation so that the capture records it.
 */
public class TestHttpUtil {

    /**
     * GETs url, with params as its query when there are any, and returns the response body. A
     * failure, an error status included, is thrown.
     */
    public static String sendRequest(String url, String params) throws IOException {
        URL requestUrl = new URL(TextUtils.isEmpty(params) ? url : url + "?" + params);
        // The plain connection is passed through the wrapper before any setting is made, so the
        // connect and read below both go through it.
        HttpURLConnection connection = (HttpURLConnection) HttpURLConntectionInstrumentation.openConnection(requestUrl.openConnection());
        try {
            // Both timeouts must be set before getInputStream, which connects: 10 s to connect and
            // 60 s for each read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(60000);
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int read;
            while ((read = input.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            input.close();
            return body.toString("UTF-8");
        } finally {
            // Runs on success and on exception alike, so the connection is never left open by this
            // method.
            connection.disconnect();
        }
    }
}
