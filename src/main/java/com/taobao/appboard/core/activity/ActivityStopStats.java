/*
 * Holds two counts: all activity records, and those not stopped.
 */
package com.taobao.appboard.core.activity;

class ActivityStopStats {
    int total;
    int started;

    public ActivityStopStats(int t, int s) {
        total = t;
        started = s;
    }
}
