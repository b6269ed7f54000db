/*
 * Captures the uid once at construction; each sample reads the received and sent totals since boot
 * into a new TrafficSnapshot.
 */
package com.taobao.appboard.manager.stats;

import android.content.Context;
import android.net.TrafficStats;

/**
 * Reads the app uid's cumulative network bytes from TrafficStats.
 */
public class TrafficSampler {

    private final int uid;

    public TrafficSampler(Context context) {
        uid = context.getApplicationInfo().uid;
    }

    public TrafficSnapshot sample() {
        return new TrafficSnapshot(TrafficStats.getUidRxBytes(uid), TrafficStats.getUidTxBytes(uid));
    }
}
