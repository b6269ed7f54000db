/*
 * Charts combined sent and received traffic per tick by differencing the cumulative byte counters
 * from a TrafficSampler. While prepared, it writes sum, tx and rx to a type 3 InfoPanel. start
 * creates the overlay and the sampler with fresh baselines, and refresh needs both. stop discards
 * the sampler and zeroes the baselines, so the next start takes new baselines.
 */
package com.taobao.appboard.manager.tracker;

import android.content.Context;

import com.taobao.appboard.manager.report.InfoPanel;
import com.taobao.appboard.manager.stats.TrafficSampler;
import com.taobao.appboard.manager.stats.TrafficSnapshot;
import com.taobao.appboard.perf.view.ChartPanel;
import com.taobao.appboard.util.Logger;

import java.util.Date;

public class NetworkTracker extends Tracker {

    private ChartPanel overlay;
    private InfoPanel panel;
    private TrafficSampler trafficSampler;
    /**
     * Counters from the previous sample, subtracted in each refresh.
     */
    private long lastRxBytes;
    private long lastTxBytes;
    private Context context;
    public NetworkTracker(Context context){
        this.context=context;
    }

    @Override
    public void stop() {
        // The sampler is cleared first, so ticks during stop skip.
        this.trafficSampler = null;
        this.lastRxBytes = 0;
        this.lastTxBytes = 0;
        this.release();
        if (overlay!=null) {
            overlay.release();
            overlay=null;
        }

    }

    @Override
    public void start(int pid) {
        Logger.log("","pid",pid);
        if (overlay==null){
            Logger.log("","showoverlay");
            overlay = new ChartPanel(context);

            overlay.init();

            // The baselines are the counters at start, so the first refresh reports a one-tick
            // delta rather than the whole cumulative counters.
            if (this.trafficSampler == null) {
                this.trafficSampler = new TrafficSampler(context);
                this.lastRxBytes = trafficSampler.sample().getRxBytes();
                this.lastTxBytes = trafficSampler.sample().getTxBytes();
            }
        }
    }

    @Override
    public void prepare() {
        if(panel==null){
            panel = new InfoPanel(context, 3);
        }
    }

    @Override
    public void release() {
        if(null!=panel){
            panel.close();
            panel = null;
        }
    }

    @Override
    public void refresh() {
        if (this.trafficSampler == null||overlay==null) return;
        // One snapshot per refresh, so tx and rx come from the same reading.
        TrafficSnapshot ts=trafficSampler.sample();

        // For example, lastTx 2048 to 4096 gives 2.00 and lastRx 0 to 1024 gives 1.00, so trKB is
        // 3.00, labelled "3.00KB/s". A counter below its baseline gives a negative delta.
        double txKB = (ts.getTxBytes() - lastTxBytes) / 1024.0f;
        double rxKB = (ts.getRxBytes() - lastRxBytes) / 1024.0f;
        double trKB = txKB + rxKB;
        // Baselines move only after both deltas are computed.
        lastRxBytes = ts.getRxBytes();
        lastTxBytes = ts.getTxBytes();

        final Date date = new Date();
        String msg = String.format("%.2fKB/s", trKB);
        overlay.postValue(date, trKB, msg);
        if (panel!=null){
            String r = String.format("%.2f", rxKB);
            String t = String.format("%.2f", txKB);
            String sum = String.format("%.2f", rxKB + txKB);
            // Argument order is sum, tx, rx.
            panel.writeRecord(sum, t, r);
        }
    }
}
