package com.alibaba.apmplus.agent.android.instrumentation.stream;

import com.alibaba.apmplus.agent.android.AgentConfig;
import com.alibaba.apmplus.agent.android.logging.LogManager;
import com.alibaba.apmplus.agent.android.logging.Logger;
import com.alibaba.apmplus.agent.android.support.TempFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Passes every write through to the target and keeps a copy of its first bytes in a fixed-size
 * buffer; what does not fit is passed on but not copied. On close, the copy is written to a temp
 * file and the listener is notified.
 */
public final class TempFileOutputStream extends OutputStream {
    private static final Logger LOGGER = LogManager.getLogger();

    private int count = 0;
    private final OutputStream target;
    private String fileName;
    private FileChannel fileChannel;
    private final ByteBuffer buffer;
    private String filePath;
    private StreamListener listener;

    /**
     * A temp file failure is only logged: the stream still passes writes to the target, but no
     * file is written.
     */
    public TempFileOutputStream(OutputStream stream,String uniqueId) {
        target = stream;
        buffer = ByteBuffer.allocate(AgentConfig.getLogBufferSize());
        fileName = uniqueId;
        openTempFile();
    }

    public void addStreamListener(StreamListener listener){
        this.listener = listener;
    }

    public long getCount() {
        return count;
    }

    @Override
    public void write(int oneByte) throws IOException {
        try {
            // The target is written first, so the count and the copy only include bytes the target
            // accepted.
            target.write(oneByte);
            ++count;
            if (buffer != null && buffer.hasRemaining()){
                buffer.put((byte) oneByte);
            }
        } catch (IOException e) {
            notifyError(e);
            throw e;
        }
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        try {
            target.write(buffer);
            count += buffer.length;
            if (this.buffer != null){
                this.buffer.put(buffer, 0, Math.min(buffer.length, this.buffer.remaining()));
            }
        } catch (IOException e) {
            notifyError(e);
            throw e;
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        try {
            target.write(buffer, offset, count);
            this.count += count;
            if (this.buffer != null){
                this.buffer.put(buffer,offset,Math.min(count, this.buffer.remaining()));
            }
        } catch (IOException e) {
            notifyError(e);
            throw e;
        }
    }

    @Override
    public void flush() throws IOException {
        try {
            target.flush();
        } catch (IOException e) {
            notifyError(e);
            throw e;
        }
    }


    @Override
    public void close() throws IOException {
        try {
            // The target is closed before the file is written, and the listener is notified last.
            // If the target close throws, the file is still written and closed, and only the error
            // is reported.
            target.close();
            writeBufferToFile();
            notifyFinished();
        } catch (IOException e) {
            writeBufferToFile();
            notifyError(e);
            throw e;
        }
    }

    // Dumps the bytes captured so far into the temp file and closes it
    private void writeBufferToFile(){
        try {
            if (fileChannel != null && buffer != null){
                try {
                    ((Buffer) buffer).flip();
                    ((Buffer) buffer).limit(Math.min(count, buffer.capacity()));
                    fileChannel.write(buffer);
                } finally {
                    fileChannel.close();
                }
            }
        } catch (Throwable e) {
            LOGGER.error("close [" + filePath + "]failed " , e );
        }
    }

    private void openTempFile(){
        try {
            File file = TempFileUtils.createTempFile(fileName,"out");
            if(file.exists()) {
                file.mkdirs();
            }
            filePath = file.getAbsolutePath();
            // Passing false truncates any existing file, which matters when the fixed debug path
            // is reused.
            fileChannel = new FileOutputStream(file, false).getChannel();
            LOGGER.debug("createTempFile [" + filePath + "]successfully " );
        } catch (Throwable e) {
            filePath = null;
            LOGGER.error("createTempFile [" + filePath + "]failed " , e );
        }
    }

    private void notifyFinished() {
        if (listener != null){
            listener.streamComplete(new CompletionEvent(this));
        }
    }

    /**
     * Errors go to streamError with the exception attached, so a listener can be called more than
     * once per stream.
     */
    private void notifyError(Exception e) {
        if (listener != null){
            listener.streamError(new CompletionEvent(this,e));
        }
    }

    public String getFilePath() {
        return filePath;
    }
}
