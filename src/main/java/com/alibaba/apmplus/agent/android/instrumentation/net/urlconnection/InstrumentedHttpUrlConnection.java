/*
 * Wraps a platform HttpURLConnection so that one HTTP exchange is traced as a TransactionState and
 * reported through NetworkReporter, while configuration calls pass straight to the wrapped
 * connection. The first call that touches the exchange creates the transaction in getTransaction,
 * which runs the before-request inspection once. Later response accessors run the after-response
 * inspection while the transaction is still incomplete. Reports are sent by recordTransaction,
 * which is reached from getContent(), disconnect, error handling and the response-stream listener.
 * Request and response bodies are wrapped in recording streams, and their listeners fill in sizes
 * and file paths on the shared transaction field.
 */
package com.alibaba.apmplus.agent.android.instrumentation.net.urlconnection;

import com.alibaba.apmplus.agent.android.instrumentation.net.ExceptionRecorder;
import com.alibaba.apmplus.agent.android.instrumentation.net.HttpTransaction;
import com.alibaba.apmplus.agent.android.instrumentation.net.TransactionState;
import com.alibaba.apmplus.agent.android.instrumentation.net.TransactionTracer;
import com.alibaba.apmplus.agent.android.instrumentation.stream.CompletionEvent;
import com.alibaba.apmplus.agent.android.instrumentation.stream.RecordingInputStream;
import com.alibaba.apmplus.agent.android.instrumentation.stream.StreamListener;
import com.alibaba.apmplus.agent.android.instrumentation.stream.TempFileOutputStream;
import com.alibaba.apmplus.agent.android.logging.LogManager;
import com.alibaba.apmplus.agent.android.logging.Logger;
import com.alibaba.apmplus.agent.android.network.NetworkReporter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.util.List;
import java.util.Map;

/**
 * The overridden methods read and write the wrapped connection, not the state inherited from
 * HttpURLConnection; only the URL is handed to the superclass.
 */
public class InstrumentedHttpUrlConnection extends HttpURLConnection {
    private static final Logger log = LogManager.getLogger();
    private final HttpURLConnection connection;
    /**
     * Created lazily by getTransaction and shared with both stream listeners. It stays null until
     * the first traced call, which is why disconnect checks it before reporting.
     */
    private TransactionState transaction;
    /**
     * Set by getInputStream and read by inputListener to get the received byte count and body file
     * path; volatile, so a write made on one thread is visible on another.
     */
    private volatile RecordingInputStream responseStream = null;
    /**
     * Set by getOutputStream; outputListener reads its byte count and temp-file path when the
     * request body finishes or fails.
     */
    private volatile TempFileOutputStream requestStream = null;

    public InstrumentedHttpUrlConnection(HttpURLConnection connection) {

        // The superclass constructor needs a URL; using the wrapped connection's URL keeps the two
        // in agreement.
        super(connection.getURL());
        this.connection = connection;

    }

    @Override
    public void addRequestProperty(String key, String value) {
        connection.addRequestProperty(key, value);
    }

    @Override
    public void disconnect() {
        // Reports an exchange that was started but never reported, for example when headers were
        // read but the body stream was never drained. If no traced call ever happened, nothing is
        // reported and the connection is simply closed.
        if (transaction != null && !transaction.isComplete()) {
            recordTransaction(transaction);
        }
        connection.disconnect();
    }

    @Override
    public boolean usingProxy() {
        return connection.usingProxy();
    }

    @Override
    public void connect() throws IOException {
        getTransaction();
        try {

            // Request headers are captured before connecting because
            // HttpURLConnection.getRequestProperties throws IllegalStateException once the
            // connection is made.
            transaction.setRequestHeaders(connection.getRequestProperties());
            connection.connect();

        } catch (IOException e) {
            // error records the failure and reports the transaction before the exception
            // propagates to the caller.
            error(e);
            throw e;
        }
    }

    @Override
    public boolean getAllowUserInteraction() {
        return connection.getAllowUserInteraction();
    }

    @Override
    public int getConnectTimeout() {
        return connection.getConnectTimeout();
    }

    @Override
    public Object getContent() throws IOException {
        getTransaction();

        Object retVal;
        try {
            retVal = connection.getContent();
        } catch (IOException e) {
            error(e);
            throw e;
        }

        int contentLength = connection.getContentLength();

        // Only a known length (zero or more) completes the exchange here, because getContentLength
        // returns -1 when the length is unknown. In that case the transaction stays open for a
        // stream or disconnect to report. Example: a Content-Length of 1200 sets 1200 received
        // bytes and reports at once.
        if (contentLength >= 0) {
            TransactionState state = getTransaction();
            if (!state.isComplete()) {
                state.setBytesReceived(contentLength);
                recordTransaction(state);
            }
        }
        return retVal;
    }

    @Override
    public Object getContent(Class[] types) throws IOException {
        getTransaction();

        Object retVal;
        try {
            retVal = connection.getContent(types);
        } catch (IOException e) {
            error(e);
            throw e;
        }

        // Unlike getContent(), this overload only runs the after-response inspection and does not
        // report.
        finishTransactionIfIncomplete();
        return retVal;
    }

    @Override
    public String getContentEncoding() {
        getTransaction();

        String retVal = connection.getContentEncoding();
        // Reading any response header forces the exchange, so the after-response inspection runs
        // here. Reporting is left to the body stream, an error or disconnect.
        finishTransactionIfIncomplete();
        return retVal;
    }

    @Override
    public int getContentLength() {
        getTransaction();

        int retVal = connection.getContentLength();
        finishTransactionIfIncomplete();
        return retVal;
    }

    @Override
    public String getContentType() {
        getTransaction();

        String retVal = connection.getContentType();
        finishTransactionIfIncomplete();
        return retVal;
    }

    @Override
    public long getDate() {
        getTransaction();

        long retVal = connection.getDate();
        finishTransactionIfIncomplete();
        return retVal;
    }

    @Override
    public long getHeaderFieldDate(String key, long defaultValue) {
        getTransaction();

        long retVal = connection.getHeaderFieldDate(key, defaultValue);
        finishTransactionIfIncomplete();
        return retVal;
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return connection.getInstanceFollowRedirects();
    }

    @Override
    public Permission getPermission() throws IOException {
        return connection.getPermission();
    }

    @Override
    public String getRequestMethod() {
        return connection.getRequestMethod();
    }

    @Override
    public int getResponseCode() throws IOException {
        getTransaction();

        int retVal;
        try {
            // A failure here, such as a refused connection, is turned into an error report before
            // it is rethrown.
            retVal = connection.getResponseCode();
        } catch (IOException e) {
            error(e);
            throw e;
        }

        finishTransactionIfIncomplete();
        return retVal;
    }

    @Override
    public String getResponseMessage() throws IOException {
        getTransaction();

        String retVal;
        try {
            retVal = connection.getResponseMessage();
        } catch (IOException e) {
            error(e);
            throw e;
        }

        finishTransactionIfIncomplete();
        return retVal;
    }

    @Override
    public void setChunkedStreamingMode(int chunklen) {
        connection.setChunkedStreamingMode(chunklen);
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        connection.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        connection.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        try {
            // A rejected method string is recorded as an error, which creates and reports a
            // transaction even though nothing has been sent yet.
            connection.setRequestMethod(method);
        } catch (ProtocolException e) {
            error(e);
            throw e;
        }
    }

    @Override
    public boolean getDefaultUseCaches() {
        return connection.getDefaultUseCaches();
    }

    @Override
    public boolean getDoInput() {
        return connection.getDoInput();
    }

    @Override
    public boolean getDoOutput() {
        return connection.getDoOutput();
    }

    @Override
    public long getExpiration() {
        getTransaction();

        long retVal = connection.getExpiration();
        finishTransactionIfIncomplete();
        return retVal;
    }

    @Override
    public String getHeaderField(int n) {
        getTransaction();

        // The index is passed through unchanged, and a null result still triggers the
        // after-response inspection.
        String retVal = connection.getHeaderField(n);
        finishTransactionIfIncomplete();
        return retVal;
    }

    @Override
    public String getHeaderField(String key) {
        getTransaction();

        String retVal = connection.getHeaderField(key);
        finishTransactionIfIncomplete();
        return retVal;
    }

    @Override
    public int getHeaderFieldInt(String key, int defaultValue) {
        getTransaction();

        int retVal = connection.getHeaderFieldInt(key, defaultValue);
        finishTransactionIfIncomplete();
        return retVal;
    }

    @Override
    public String getHeaderFieldKey(int n) {
        getTransaction();

        String retVal = connection.getHeaderFieldKey(n);
        finishTransactionIfIncomplete();
        return retVal;
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        getTransaction();

        Map<String, List<String>> retVal = connection.getHeaderFields();
        finishTransactionIfIncomplete();
        return retVal;
    }

    @Override
    public long getIfModifiedSince() {
        getTransaction();

        long retVal = connection.getIfModifiedSince();
        finishTransactionIfIncomplete();
        return retVal;
    }

    /**
     * Override the getErrorStream method to wrap the input stream in an instance of {@link RecordingInputStream}
     *
     * @return InputStream
     */
    @Override
    public InputStream getErrorStream() {
        TransactionState transactionState = getTransaction();

        InputStream retVal;
        try {
            // Unlike getInputStream, this wrapper is built with the extra true argument and gets
            // no stream listener, so reading the error body never reaches recordResponse.
            retVal = new RecordingInputStream(connection.getErrorStream(), true,
                transactionState.getTransactionId());
        } catch (Exception e) {
            // If wrapping fails, the error is only logged, and the caller gets the plain error
            // stream instead of an exception.
            log.error(e.toString());
            retVal = connection.getErrorStream();
        }

        return retVal;
    }

    /**
     * Override this method to wrap the input stream in an instance of {@link RecordingInputStream}
     *
     * @return InputStream
     */
    @Override
    public InputStream getInputStream() throws IOException {
        TransactionState transactionState = getTransaction();

        try {
            responseStream = new RecordingInputStream(connection.getInputStream(), transactionState.getTransactionId());
            // The inspection runs only after the wrapped getInputStream succeeded, so the
            // connection already holds the response status and headers.
            TransactionTracer.inspectAfterResponse(transactionState, connection);
        } catch (IOException e) {
            error(e);
            throw e;
        }

        // The listener is attached outside the try block; if wrapping threw, the exception has
        // already been reported and rethrown, so this line is not reached.
        responseStream.addStreamListener(inputListener);

        return responseStream;
    }

    private final int fetchResponseCode() {
        // 0 stands for an unavailable code, for example when getResponseCode throws after a stream
        // failure. recordTransaction then treats 0 as an error status.
        int responseCode = 0;

        try {
            responseCode = connection.getResponseCode();
        } catch (Throwable t) {
            // the response code is unavailable; report 0
        }

        return responseCode;
    }

    /**
     * Override this method to wrap the output stream in an instance of {@link TempFileOutputStream}
     *
     * @return OutputStream
     */
    @Override
    public OutputStream getOutputStream() throws IOException {
        TransactionState transactionState = getTransaction();

        try {
            // The wrapper is created with the same transaction id as the response stream, so both
            // bodies belong to one transaction.
            requestStream = new TempFileOutputStream(connection.getOutputStream(), transactionState.getTransactionId());
        } catch (IOException e) {
            error(e);
            throw e;
        }

        // Attaching outputListener lets recordRequestBody run when the body stream completes or
        // fails. transaction is non-null by then because getTransaction ran first.
        requestStream.addStreamListener(outputListener);

        return requestStream;
    }

    @Override
    public long getLastModified() {
        getTransaction();

        long retVal = connection.getLastModified();
        finishTransactionIfIncomplete();
        return retVal;
    }

    @Override
    public int getReadTimeout() {
        return connection.getReadTimeout();
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return connection.getRequestProperties();
    }

    @Override
    public String getRequestProperty(String field) {
        return connection.getRequestProperty(field);
    }

    @Override
    public URL getURL() {
        return connection.getURL();
    }

    @Override
    public boolean getUseCaches() {
        return connection.getUseCaches();
    }

    @Override
    public void setAllowUserInteraction(boolean newValue) {
        connection.setAllowUserInteraction(newValue);
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        connection.setConnectTimeout(timeoutMillis);
    }

    @Override
    public void setDefaultUseCaches(boolean newValue) {
        connection.setDefaultUseCaches(newValue);
    }

    @Override
    public void setDoInput(boolean newValue) {
        connection.setDoInput(newValue);
    }

    @Override
    public void setDoOutput(boolean newValue) {
        connection.setDoOutput(newValue);
    }

    @Override
    public void setIfModifiedSince(long newValue) {
        connection.setIfModifiedSince(newValue);
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        connection.setReadTimeout(timeoutMillis);
    }

    @Override
    public void setRequestProperty(String field, String newValue) {
        connection.setRequestProperty(field, newValue);
    }

    @Override
    public void setUseCaches(boolean newValue) {
        connection.setUseCaches(newValue);
    }

    @Override
    public String toString() {
        return connection.toString();
    }

    private void finishTransactionIfIncomplete() {
        // This only inspects; reporting needs recordTransaction, which is reached from
        // getContent(), error, disconnect or the response-stream listener.
        if (!getTransaction().isComplete()) {
            TransactionTracer.inspectAfterResponse(getTransaction(), connection);
        }
    }

    private TransactionState getTransaction() {
        // The before-request inspection runs once per connection, on the first call that needs the
        // transaction, so every wrapped stream and report shares one transaction id.
        if (transaction == null) {
            transaction = new TransactionState();
            TransactionTracer.inspectBeforeRequest(transaction, connection);
        }
        return transaction;
    }

    private void error(Exception e) {
        TransactionState transactionState = getTransaction();
        ExceptionRecorder.recordError(transactionState, e);
        // The error is attached first so the report built below carries it. A transaction that is
        // already complete is not inspected or reported again.
        if (!transactionState.isComplete()) {
            TransactionTracer.inspectAfterResponse(transactionState, connection);
            recordTransaction(transactionState);
        }
    }

    private void recordTransaction(TransactionState transactionState) {
        // Response headers are copied just before conversion, so the report holds whatever headers
        // the connection has at that moment.
        transactionState.setResponseHeaders(connection.getHeaderFields());
        HttpTransaction httpTransaction = transactionState.toHttpTransaction();
        // Conversion may yield null, and in that case nothing is reported.
        if (httpTransaction != null) {
            int code = httpTransaction.getStatusCode();
            // no error and a non-error status code counts as success
            if (httpTransaction.getErrorCode() == -1 && code >= 100L && code < 400L) {
                NetworkReporter.reportHttpTransaction(httpTransaction);
            } else {
                NetworkReporter.reportHttpError(httpTransaction);
            }
        }
    }

    private final StreamListener outputListener = new StreamListener() {

        @Override
        public void streamError(CompletionEvent e) {
            // The body size and path are filled in only while the transaction says the request is
            // not yet recorded. The failure is then reported through error.
            if (!transaction.isRequestRecorded()) {
                recordRequestBody();
            }

            error(e.getException());
        }

        @Override
        public void streamComplete(CompletionEvent e) {
            // On normal completion only the request side is recorded; reporting waits for the
            // response.
            if (!transaction.isRequestRecorded()) {
                recordRequestBody();
            }
        }

        private void recordRequestBody() {
            // A numeric "Content-Length" request property overrides the counted bytes. Example:
            // property "512" with 300 bytes written gives 512. A non-numeric value keeps 300.
            String contentLen = connection.getRequestProperty("Content-Length");
            // This count of bytes written through the temp-file wrapper is the fallback when no
            // usable Content-Length property was set.
            long bodyLen = requestStream.getCount();
            if (contentLen != null) {
                try {
                    bodyLen = Long.parseLong(contentLen);
                } catch (NumberFormatException nfe) {
                    // keep the counted length
                }
            }

            // The path of the temp file holding the written body is attached alongside the size.
            transaction.setRequestBodyPath(requestStream.getFilePath());
            transaction.setBytesSent(bodyLen);
        }
    };

    private final StreamListener inputListener = new StreamListener() {

        @Override
        public void streamError(CompletionEvent e) {
            // The error is attached and the body recorded before the report, so error, bytes and
            // status reach the same failed transaction.
            if (!transaction.isComplete()) {
                ExceptionRecorder.recordError(transaction, e.getException());
                recordResponse();
            }

            // error runs even if the transaction was already complete, so the exception is always
            // recorded on it. The inspection and report inside error still happen only if the
            // transaction is incomplete.
            error(e.getException());
        }

        @Override
        public void streamComplete(CompletionEvent e) {
            // Only the first completion of an incomplete transaction records the response, so a
            // transaction already reported elsewhere is not reported again from here.
            if (!transaction.isComplete()) {
                recordResponse();
            }
        }

        private void recordResponse() {
            // Without a wrapped response stream there is no count or file to record, so no report
            // is sent.
            if (responseStream != null) {
                long bodyLen = responseStream.getCount();
                long contentLen = connection.getContentLength();
                // A zero or unknown header length falls back to the counted bytes. Example: -1
                // with 2048 bytes read gives 2048, while a header of 5000 with 2048 bytes read
                // keeps 5000.
                if (contentLen <= 0) {
                    contentLen = bodyLen;
                }

                // The status code is fetched only once the body has ended. If it cannot be read, 0
                // is stored.
                transaction.setStatusCode(fetchResponseCode());
                transaction.setBytesReceived(contentLen);
                transaction.setResponseBodyPath(responseStream.getFilePath());

                recordTransaction(transaction);
            }
        }

    };
}
