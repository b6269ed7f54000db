/*
 * One reading of used, free and total from readMemInfo, for CombinedTracker.
 */
package com.taobao.appboard.manager.tracker;

class MemorySample {
    public double used;

    public double free;

    public double total;

    final CombinedTracker tracker;

    MemorySample(CombinedTracker tracker) {
        this.tracker = tracker;
    }
}
