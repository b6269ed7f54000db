/*
 * Turns captured HTTP transactions into AppMonitor records under the "apm_network" module:
 * registerMetrics declares a "success" and a "failure" point with their dimension names, and
 * reportHttpTransaction and reportHttpError fill those dimensions and commit to them. Both report
 * paths parse the URL, drop hosts in the exclusion map, build string dimensions from the
 * transaction, and, only at DEBUG log level, also write the same values as JSON to a
 * per-transaction file in the debug directory. The request and response body files named by the
 * transaction are deleted in a finally block after each attempt unless the level is DEBUG.
 * Failures while building or committing a report are caught and logged, not rethrown.
 */
package com.alibaba.apmplus.agent.android.network;

import com.alibaba.apmplus.agent.android.AgentConfig;
import com.alibaba.apmplus.agent.android.logging.LogManager;
import com.alibaba.apmplus.agent.android.logging.Logger;
import com.alibaba.apmplus.agent.android.LogLevel;
import com.alibaba.apmplus.agent.android.instrumentation.net.HttpTransaction;
import com.alibaba.apmplus.agent.android.support.ExceptionHelper;
import com.alibaba.apmplus.com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.apmplus.com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.apmplus.com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.apmplus.com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.apmplus.com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NetworkReporter {
    /**
     * Fetched once at class load; LogManager keeps one instance and only swaps its delegate, so
     * this reference stays the one LogManager hands out.
     */
    private static final Logger logger = LogManager.getLogger();

    // Traffic to these hosts is not reported
    private static final Map<String, String> excludedHosts = new HashMap<String, String>(){{
        // Only the keys matter: isExcludedHost uses containsKey, an exact comparison with the host
        // from URL.getHost(), so a subdomain of a listed host is still reported.
        put("collector.vendor.example", "collector.vendor.example");
        put("upload.vendor.example", "upload.vendor.example");
        put("portal.vendor.example", "portal.vendor.example");
    }};

    /**
     * Declares the two points the report methods commit to, "success" for reportHttpTransaction
     * and "failure" for reportHttpError; a dimension name not declared here is not part of the
     * point's schema.
     */
    public static void registerMetrics() {
        // Left empty and shared by both points: no numeric measures are declared, so byte counts
        // and times travel as string dimensions instead.
        MeasureSet measureSet = MeasureSet.create();

        DimensionSet successDimensionSet = DimensionSet.create();
        successDimensionSet.addDimension("data_version");
        successDimensionSet.addDimension("sent_bytes");
        successDimensionSet.addDimension("received_bytes");
        successDimensionSet.addDimension("local_timestamp");
        successDimensionSet.addDimension("total_time");
        successDimensionSet.addDimension("sdk_version");
        successDimensionSet.addDimension("protocol");
        successDimensionSet.addDimension("url");
        successDimensionSet.addDimension("http_method");
        successDimensionSet.addDimension("http_req_header");
        successDimensionSet.addDimension("http_status_code");
        successDimensionSet.addDimension("http_resp_header");
        successDimensionSet.addDimension("network_error_code");
        successDimensionSet.addDimension("network_error_desc");

        // Same names as the success set plus http_resp_body, which only reportHttpError fills with
        // the response body contents.
        DimensionSet failureDimensionSet = DimensionSet.create();
        failureDimensionSet.addDimension("data_version");
        failureDimensionSet.addDimension("sent_bytes");
        failureDimensionSet.addDimension("received_bytes");
        failureDimensionSet.addDimension("local_timestamp");
        failureDimensionSet.addDimension("total_time");
        failureDimensionSet.addDimension("sdk_version");
        failureDimensionSet.addDimension("protocol");
        failureDimensionSet.addDimension("url");
        failureDimensionSet.addDimension("http_method");
        failureDimensionSet.addDimension("http_req_header");
        failureDimensionSet.addDimension("http_status_code");
        failureDimensionSet.addDimension("http_resp_header");
        failureDimensionSet.addDimension("http_resp_body");
        failureDimensionSet.addDimension("network_error_code");
        failureDimensionSet.addDimension("network_error_desc");

        AppMonitor.register("apm_network", "success", measureSet, successDimensionSet, false);
        AppMonitor.register("apm_network", "failure", measureSet, failureDimensionSet, false);
    }

    /**
     * Commits one "failure" record; returns without committing for a null transaction or an
     * excluded host. Required dimensions are set in one chain, while status code, headers and
     * response body are added only when present.
     */
    public static void reportHttpError(HttpTransaction httpTransaction) {
        if (httpTransaction == null) {
            return;
        }
        // Read before the try so the finally block can still delete these files when URL parsing
        // or anything later throws.
        String requestFile = httpTransaction.getRequestBodyFile();
        String responseFile = httpTransaction.getResponseBodyFile();
        try {
            String url = httpTransaction.getUrl();
            // A malformed or null URL throws here; the outer catch logs it, nothing is committed,
            // and the files are still cleared.
            URL urlObj = new URL(url);
            String host = urlObj.getHost();
            if (isExcludedHost(host)) {
                logger.debug("addHttpError host[" + host + "]--->excluded [url:" + httpTransaction.getUrl()
                        + "][httpMethod:" + httpTransaction.getHttpMethod() + "][statusCode:"
                        + httpTransaction.getStatusCode() + "][header:" + httpTransaction.getRequestHeaders() + "]");
                return;
            }
            logger.debug("addHttpError-->[url:" + httpTransaction.getUrl() + "][httpMethod:"
                    + httpTransaction.getHttpMethod() + "][statusCode:"
                    + httpTransaction.getStatusCode() + "][header:" + httpTransaction.getResponseHeaders() + "]");

            long sentBytes = httpTransaction.getSentBytes();
            long receivedBytes = httpTransaction.getReceivedBytes();
            // The failure path timestamps with getTimestamp, whereas reportHttpTransaction uses
            // getStartTime.
            long timestamp = httpTransaction.getTimestamp();
            long totalTime = httpTransaction.getTotalTime();

            String sdkVersion = AgentConfig.getVersion();
            String protocol = urlObj.getProtocol();
            String httpMethod = httpTransaction.getHttpMethod();
            int httpStatusCode = httpTransaction.getStatusCode();
            String responseBody = null;
            String networkErrorCode;
            String networkErrorDesc;
            // With an exception attached, its class name becomes the error code and
            // ExceptionHelper's text the description; without one, both dimensions carry the
            // literal "not exception".
            if (httpTransaction.getException() != null) {
                Exception ex = httpTransaction.getException();
                networkErrorCode = ex.getClass().getName();
                networkErrorDesc = ExceptionHelper.getErrorInfoFromException(ex);
            } else {
                networkErrorDesc = networkErrorCode = "not exception";
            }

            MeasureValueSet measureValueSet = MeasureValueSet.create();
            // local_timestamp is divided down to whole seconds: 12345678 ms becomes "12345".
            // Numbers are turned into strings with + "" because every dimension value is a string.
            DimensionValueSet dimensionValueSet = DimensionValueSet.create()
                    .setValue("data_version", "1")
                    .setValue("sent_bytes", sentBytes + "")
                    .setValue("received_bytes", receivedBytes + "")
                    .setValue("local_timestamp", (timestamp / 1000L) + "")
                    .setValue("total_time", totalTime + "")
                    .setValue("sdk_version", sdkVersion)
                    .setValue("protocol", protocol)
                    .setValue("url", url)
                    .setValue("http_method", httpMethod)
                    .setValue("network_error_code", networkErrorCode + "")
                    .setValue("network_error_desc", networkErrorDesc);
            // Only codes above 100 set http_status_code: 404 is sent as "404", while 0, negative
            // values and 100 leave the dimension unset.
            if (httpStatusCode > 100L) {
                dimensionValueSet.setValue("http_status_code", httpStatusCode + "");
            }
            // headersToJson returns at least "{}" for a null or empty header map, so this check
            // passes and the dimension is set even with no headers.
            String requestHeaders = headersToJson("request", httpTransaction.getRequestHeaders());
            if (requestHeaders != null && !"".equals(requestHeaders)) {
                dimensionValueSet.setValue("http_req_header", requestHeaders);
            }
            String responseHeaders = headersToJson("response", httpTransaction.getResponseHeaders());
            if (responseHeaders != null && !"".equals(responseHeaders)) {
                dimensionValueSet.setValue("http_resp_header", responseHeaders);
            }
            // The body is read in full into one string; on a read error the failure is logged and
            // the record is still committed without http_resp_body.
            if (responseFile != null && !"".equals(responseFile)) {
                try {
                    responseBody = readFile(responseFile);
                    dimensionValueSet.setValue("http_resp_body", responseBody);
                } catch (IOException e) {
                    logger.error("addHttpError.file2String(" + responseFile + ")", e);
                }
            }

            // Committing before the debug branch means an error there, such as a null method in
            // addRequestBody, is logged after the report has already gone out.
            AppMonitor.Stat.commit("apm_network", "failure", dimensionValueSet, measureValueSet);

            // Debug dump: unlike the AppMonitor set, status code and headers are always written,
            // and the bodies appear as file paths rather than contents.
            if (AgentConfig.getLogLevel() == LogLevel.DEBUG) {
                Map<String, String> dimensions = new LinkedHashMap<String, String>();
                dimensions.put("data_version", "1");
                dimensions.put("sent_bytes", sentBytes + "");
                dimensions.put("received_bytes", receivedBytes + "");
                dimensions.put("local_timestamp", (timestamp / 1000L) + "");
                dimensions.put("total_time", totalTime + "");
                dimensions.put("sdk_version", sdkVersion);
                dimensions.put("protocol", protocol);
                dimensions.put("url", url);
                dimensions.put("http_method", httpMethod);
                dimensions.put("http_req_header", requestHeaders);
                dimensions.put("http_status_code", httpStatusCode + "");
                dimensions.put("http_resp_header", responseHeaders);
                dimensions.put("network_error_code", networkErrorCode + "");
                dimensions.put("network_error_desc", networkErrorDesc);
                addRequestBody(httpMethod, requestFile, dimensions);
                addResponseBody(responseFile, dimensions);
                writeLogFile(httpTransaction.getLogName(), httpStatusCode, dimensions);
            }
        } catch (Throwable e) {
            logger.error("addHttpError", e);
        } finally {
            clearFiles(requestFile, responseFile);
        }
    }

    /**
     * Commits one "success" record by the same flow as reportHttpError, but with no error code,
     * description or response body, and with both header dimensions always set.
     */
    public static void reportHttpTransaction(HttpTransaction httpTransaction) {
        if (httpTransaction == null) {
            return;
        }
        String requestFile = httpTransaction.getRequestBodyFile();
        String responseFile = httpTransaction.getResponseBodyFile();
        try {
            // A parse failure here is logged by the catch below, nothing is committed, and the
            // finally block still clears the body files.
            URL urlObj = new URL(httpTransaction.getUrl());
            String host = urlObj.getHost();
            if (isExcludedHost(host)) {
                logger.debug("addHttpTransaction host[" + host + "]--->excluded ["
                        + httpTransaction.toString() + "]");
                return;
            }
            logger.debug("addHttpTransaction---------->[" + httpTransaction.toString() + "]");

            long sentBytes = httpTransaction.getSentBytes();
            long receivedBytes = httpTransaction.getReceivedBytes();
            // Start time in milliseconds, sent in whole seconds as local_timestamp below.
            long timestamp = httpTransaction.getStartTime();
            long totalTime = httpTransaction.getTotalTime();

            String sdkVersion = AgentConfig.getVersion();
            String protocol = urlObj.getProtocol();
            String url = httpTransaction.getUrl();
            String httpMethod = httpTransaction.getHttpMethod();
            int httpStatusCode = httpTransaction.getStatusCode();
            String requestHeaders = headersToJson("request", httpTransaction.getRequestHeaders());
            String responseHeaders = headersToJson("response", httpTransaction.getResponseHeaders());

            MeasureValueSet measureValueSet = MeasureValueSet.create();
            // Headers are set without the emptiness check of the failure path; with no headers the
            // value is "{}".
            DimensionValueSet dimensionValueSet = DimensionValueSet.create()
                    .setValue("data_version", "1")
                    .setValue("sent_bytes", sentBytes + "")
                    .setValue("received_bytes", receivedBytes + "")
                    .setValue("local_timestamp", (timestamp / 1000L) + "")
                    .setValue("total_time", totalTime + "")
                    .setValue("sdk_version", sdkVersion)
                    .setValue("protocol", protocol)
                    .setValue("url", url)
                    .setValue("http_method", httpMethod)
                    .setValue("http_req_header", requestHeaders)
                    .setValue("http_resp_header", responseHeaders);
            // Same threshold as the failure path: codes of 100 or below leave http_status_code
            // unset.
            if (httpStatusCode > 100L) {
                dimensionValueSet.setValue("http_status_code", httpStatusCode + "");
            }

            // Committed before the debug dump so errors while building the debug map are logged
            // after the report is sent.
            AppMonitor.Stat.commit("apm_network", "success", dimensionValueSet, measureValueSet);

            // The ordered map keeps dimensions in insertion order in the JSON written by
            // writeLogFile.
            if (AgentConfig.getLogLevel() == LogLevel.DEBUG) {
                Map<String, String> dimensions = new LinkedHashMap<String, String>();
                dimensions.put("data_version", "1");
                dimensions.put("sent_bytes", sentBytes + "");
                dimensions.put("received_bytes", receivedBytes + "");
                dimensions.put("local_timestamp", (timestamp / 1000L) + "");
                dimensions.put("total_time", totalTime + "");
                dimensions.put("sdk_version", sdkVersion);
                dimensions.put("protocol", protocol);
                dimensions.put("url", url);
                dimensions.put("http_method", httpMethod);
                dimensions.put("http_req_header", requestHeaders);
                dimensions.put("http_status_code", httpStatusCode + "");
                dimensions.put("http_resp_header", responseHeaders);
                addRequestBody(httpMethod, requestFile, dimensions);
                addResponseBody(responseFile, dimensions);
                writeLogFile(httpTransaction.getLogName(), httpStatusCode, dimensions);
            }
        } catch (Throwable e) {
            logger.error("addHttpTransaction", e);
        } finally {
            clearFiles(requestFile, responseFile);
        }
    }


    /**
     * Adds the request body file path, not its contents, only for POST or PUT (upper-cased before
     * comparing, so "post" matches) with a non-empty path; other methods never record a body. A
     * null httpMethod throws here, and the caller's catch logs it.
     */
    private static void addRequestBody(String httpMethod, String requestFile, Map<String, String> dimensions) {
        if (("POST".equals(httpMethod.toUpperCase()) || "PUT".equals(httpMethod.toUpperCase()))
                && requestFile != null && !"".equals(requestFile)) {
            dimensions.put("http_req_body", requestFile);
        }
    }

    /**
     * Records the response body file path whenever the transaction has one, for any method.
     */
    private static void addResponseBody(String responseFile, Map<String, String> dimensions) {
        if (responseFile != null && !"".equals(responseFile)) {
            dimensions.put("http_resp_body", responseFile);
        }
    }

    /**
     * Reads the file as UTF-8 line by line and joins the lines with no separator, so a body of
     * "a\nb" comes back as "ab".
     */
    private static String readFile(String path) throws IOException {
        FileInputStream fis = new FileInputStream(path);
        InputStreamReader inputReader = new InputStreamReader(fis, "UTF-8");
        BufferedReader bf = new BufferedReader(inputReader);
        String str;
        StringBuffer stringBuffer = new StringBuffer();
        while ((str = bf.readLine()) != null) {
            stringBuffer.append(str);
        }
        bf.close();
        inputReader.close();
        return stringBuffer.toString();
    }

    /**
     * Writes the dimensions as JSON to debugDir/logName-statusCode.log, e.g. logName "req7" with
     * status 404 gives "req7-404.log". Returns quietly when the debug directory is unset, empty,
     * not a directory or not writable; other errors are caught and logged with the target path.
     * FileWriter truncates, so a later transaction with the same name and status replaces the
     * earlier file.
     */
    private static void writeLogFile(String logName, int statusCode, Map<String, String> dimensions) {
        String logFile = null;
        try {
            String dir = AgentConfig.getDebugDir();

            if (dir == null || "".equals(dir)) {
                logger.debug("wrire dir == null");
                return;
            }
            File dirFile = new File(dir);
            if (!dirFile.isDirectory() || !dirFile.canWrite()) {
                logger.debug("wrire [" + dir + "]dir isDirectory || canWrite");
                return;
            }
            String fileName = String.format("%s-%s.log", logName, statusCode + "");
            logFile = dir + File.separator + fileName;
            File file = new File(logFile);
            if (!file.exists()) {
                file.createNewFile();
            }
            String dimensionStr = JSON.toJSONString(dimensions);
            logger.debug("thread[" + Thread.currentThread() + "] wrire [" + logFile + "][" + dimensionStr + "]");
            FileWriter fileWriter = new FileWriter(file);
            fileWriter.write(dimensionStr);
            fileWriter.flush();
            fileWriter.close();
        } catch (Throwable e) {
            logger.error("write file [" + logFile + "]", e);
        }
    }

    /**
     * Flattens each header's value list into one string joined by ";", e.g. Accept: [text/html,
     * application/json] becomes "text/html;application/json", and returns the whole map as a JSON
     * object. Entries that are null, have a null value list, or have a null or empty key are
     * skipped; a null or empty map yields "{}". prefix only labels the debug log lines.
     */
    private static String headersToJson(String prefix, Map<String, List<String>> headerMap) {
        Map<String, String> headers = new HashMap<String, String>();
        if (headerMap != null && headerMap.size() > 0) {
            for (Map.Entry<String, List<String>> entry : headerMap.entrySet()) {
                if (entry == null) {
                    continue;
                }
                String key = entry.getKey();
                List<String> vList = entry.getValue();
                if (vList == null) {
                    continue;
                }
                StringBuffer stringBuffer = new StringBuffer();
                int size = vList.size();
                for (int index = 0; index < size; ++index) {
                    stringBuffer.append(vList.get(index));
                    // Separator only between values, so a single value gets none and an empty list
                    // yields an empty string.
                    if (index < size - 1) {
                        stringBuffer.append(";");
                    }
                }
                if (key != null && !"".equals(key)) {
                    headers.put(key, stringBuffer.toString());
                    logger.debug(prefix + " header[" + entry.getKey() + "][" + stringBuffer.toString() + "]");
                }
            }
        }
        return JSON.toJSONString(headers);
    }

    /**
     * Exact key lookup; a null host returns false because no null key is ever put in the map.
     */
    private static boolean isExcludedHost(String host) {
        return excludedHosts.containsKey(host);
    }

    // Body files are kept while debugging
    private static void clearFiles(String requestFile, String responseFile) {
        // Returning early at DEBUG keeps the files whose paths the debug log records through
        // addRequestBody and addResponseBody. File.delete reports failure by returning false
        // rather than throwing, so a path that is already gone does not reach the catch.
        if (AgentConfig.getLogLevel() == LogLevel.DEBUG) return;
        try {
            if (requestFile != null && !"".equals(requestFile)) {
                File file = new File(requestFile);
                file.delete();
                logger.debug("delete [" + requestFile + "] successfully");
            }
            if (responseFile != null && !"".equals(responseFile)) {
                logger.debug("delete [" + responseFile + "] successfully");
                File file = new File(responseFile);
                file.delete();
            }
        } catch (Throwable e) {
            logger.error("clear[" + requestFile + "][" + responseFile + "]", e);
        }
    }
}
