/*
 * The same three readMemInfo values as MemorySample, tied to a MemoryTracker.
 */
package com.taobao.appboard.manager.tracker;

class MemorySnapshot {
    public double used;

    public double free;

    public double total;

    final MemoryTracker tracker;

    MemorySnapshot(MemoryTracker tracker) {
        this.tracker = tracker;
    }
}
