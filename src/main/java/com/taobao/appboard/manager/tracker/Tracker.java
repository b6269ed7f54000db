package com.taobao.appboard.manager.tracker;

/**
 * start builds the display, refresh runs per timer tick, prepare and release open and close the
 * record file, and stop undoes all of it.
 */
public abstract class Tracker {
    public abstract void stop();
    public abstract void start(int pid);

    public abstract void prepare();

    public abstract void release();

    public abstract void refresh();
}
