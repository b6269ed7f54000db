/*
 * Wraps an InputStream to count, and optionally copy, what the caller reads. Each successful read
 * adds to count and goes to record, which writes to the temp file while one is open.
 * notifyComplete and notifyError share the finished flag, close the file before calling listeners,
 * and between them run at most once.
 */
package com.alibaba.apmplus.agent.android.instrumentation.stream;

import com.alibaba.apmplus.agent.android.logging.LogManager;
import com.alibaba.apmplus.agent.android.logging.Logger;
import com.alibaba.apmplus.agent.android.support.TempFileUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Counts the bytes read through it. Unbuffered, it copies them into a temp file named after the id;
 * buffered, it reads the whole body into memory at once, so available() gives its length, and keeps
 * no file. The listeners hear once, at the end of the stream or on close, whichever comes first, or
 * on the first read error.
 */
public class RecordingInputStream extends InputStream {
    private static final Logger LOGGER = LogManager.getLogger();

    private final InputStream in;
    private final List<StreamListener> listeners = new ArrayList<StreamListener>();
    /**
     * Counts bytes handed to the caller. In buffered mode it grows only as the caller reads the
     * in-memory copy.
     */
    private long count = 0;
    /**
     * Null in buffered mode, if the temp file failed to open, after a write error and once
     * finished. record then writes nothing.
     */
    private OutputStream file;
    private String filePath;
    /**
     * Once true, neither callback fires again, so a close after end of stream or after an error
     * stays silent.
     */
    private boolean finished = false;

    public RecordingInputStream(InputStream in, String id) throws IOException {
        this(in, false, id);
    }

    /**
     * A null stream is refused with an IOException.
     */
    public RecordingInputStream(InputStream in, boolean buffer, String id) throws IOException {
        if (in == null) {
            throw new IOException("no stream to record");
        }
        if (buffer) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            // The whole source is read here, so the full body is held in memory. A read error
            // surfaces as the constructor's IOException, before any listener exists.
            for (int n; (n = in.read(chunk)) != -1; ) {
                bytes.write(chunk, 0, n);
            }
            in.close();
            in = new ByteArrayInputStream(bytes.toByteArray());
        } else {
            // A failure here is only logged. The stream still counts bytes, and getFilePath stays
            // null.
            openTempFile(id);
        }
        this.in = in;
    }

    public void addStreamListener(StreamListener listener) {
        listeners.add(listener);
    }

    public long getCount() {
        return count;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public int read() throws IOException {
        int b;
        try {
            b = in.read();
        } catch (IOException e) {
            notifyError(e);
            throw e;
        }
        if (b == -1) {
            notifyComplete();
        } else {
            count++;
            record(new byte[]{(byte) b}, 0, 1);
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int n;
        try {
            n = in.read(buffer, offset, length);
        } catch (IOException e) {
            notifyError(e);
            throw e;
        }
        if (n == -1) {
            notifyComplete();
        } else {
            // Example: reads returning 8192, then 100, then -1 give a count of 8292 and then one
            // completion event.
            count += n;
            record(buffer, offset, n);
        }
        return n;
    }

    @Override
    public int available() throws IOException {
        return in.available();
    }

    @Override
    public void close() throws IOException {
        try {
            // Closing before end of stream still counts as completion, not as an error.
            in.close();
        } catch (IOException e) {
            notifyError(e);
            throw e;
        }
        notifyComplete();
    }

    private void openTempFile(String id) {
        try {
            File tempFile = TempFileUtils.createTempFile(id, "in");
            file = new BufferedOutputStream(new FileOutputStream(tempFile, false));
            filePath = tempFile.getAbsolutePath();
        } catch (Throwable e) {
            LOGGER.error("createTempFile [" + id + "] failed", e);
        }
    }

    private void record(byte[] buffer, int offset, int length) {
        try {
            if (file != null) {
                file.write(buffer, offset, length);
            }
        } catch (IOException e) {
            LOGGER.error("write [" + filePath + "] failed", e);
            // After one failed write the file is dropped, so it keeps only the bytes written
            // before the failure.
            closeFile();
        }
    }

    private void closeFile() {
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException e) {
            LOGGER.error("close [" + filePath + "] failed", e);
        }
        // Cleared even when close failed, so no later write touches a broken stream.
        file = null;
    }

    private void notifyComplete() {
        if (!finished) {
            finished = true;
            // The file is closed before listeners run, so everything recorded is on disk when they
            // use getFilePath.
            closeFile();
            for (StreamListener listener : listeners) {
                listener.streamComplete(new CompletionEvent(this));
            }
        }
    }

    private void notifyError(Exception e) {
        if (!finished) {
            finished = true;
            closeFile();
            for (StreamListener listener : listeners) {
                listener.streamError(new CompletionEvent(this, e));
            }
        }
    }
}
