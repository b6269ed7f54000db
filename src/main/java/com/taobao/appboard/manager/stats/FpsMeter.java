/*
 * A lazy singleton that re-posts itself to the Choreographer on every frame while running. It
 * counts frames into a window that resets once a second has passed, and leaves the last finished
 * rate in a volatile field that any thread can read.
 */
package com.taobao.appboard.manager.stats;

import android.view.Choreographer;

/**
 * Counts the frames that the main thread's Choreographer draws; getFps gives the count of the
 * last whole second. start and stop are called on the main thread.
 */
public class FpsMeter implements Choreographer.FrameCallback {

    private static FpsMeter instance;

    /**
     * Keeps the last value after stop.
     */
    private volatile int fps;
    private boolean running;
    private long windowStartNanos;
    private int frames;

    public static synchronized FpsMeter getInstance() {
        if (instance == null) {
            instance = new FpsMeter();
        }
        return instance;
    }

    public void start() {
        if (!running) {
            running = true;
            windowStartNanos = 0;
            frames = 0;
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    public void stop() {
        running = false;
        Choreographer.getInstance().removeFrameCallback(this);
    }

    public int getFps() {
        return fps;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!running) return;
        // The first frame only opens the window and is not counted, so the N frames after it span
        // N intervals.
        if (windowStartNanos == 0) {
            windowStartNanos = frameTimeNanos;
        } else {
            frames++;
            long elapsed = frameTimeNanos - windowStartNanos;
            if (elapsed >= 1000000000L) {
                // For example, 58 frames in 1,016,000,000 ns gives 57.09, which rounds to 57.
                fps = Math.round(frames * 1000000000f / elapsed);
                windowStartNanos = frameTimeNanos;
                frames = 0;
            }
        }
        Choreographer.getInstance().postFrameCallback(this);
    }
}
