/*
 * An immutable pair, built only within this package; subtracting an earlier snapshot from a later
 * one gives the bytes moved in between.
 */
package com.taobao.appboard.manager.stats;

/**
 * Cumulative bytes received and sent by the app's uid at one moment.
 */
public class TrafficSnapshot {

    private final long rxBytes;
    private final long txBytes;

    TrafficSnapshot(long rxBytes, long txBytes) {
        this.rxBytes = rxBytes;
        this.txBytes = txBytes;
    }

    public long getRxBytes() {
        return rxBytes;
    }

    public long getTxBytes() {
        return txBytes;
    }
}
