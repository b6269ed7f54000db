/*
 * Charts the total from readMemInfo for the stored pid on each tick. While prepared, it writes
 * that total and the available memory to a type 2 InfoPanel. start builds the overlay once,
 * refresh does nothing without it, and stop closes the panel and the overlay.
 */
package com.taobao.appboard.manager.tracker;

import android.content.Context;

import com.taobao.appboard.manager.report.InfoPanel;
import com.taobao.appboard.manager.stats.SystemStats;
import com.taobao.appboard.perf.view.ChartPanel;
import com.taobao.appboard.util.Logger;

import java.util.Date;

public class MemoryTracker extends Tracker {

    private ChartPanel overlay;
    private InfoPanel panel;
    /**
     * Stays -1 until the first start. A later start with the overlay present keeps the old pid.
     */
    private int pid = -1;
    private Context context;

    public MemoryTracker(Context context){
        this.context=context;
    }

    /**
     * Reads the array as index 0 used, 1 free, 2 total. An array shorter than three throws.
     */
    private MemorySnapshot readMemory() {
        MemorySnapshot memory = new MemorySnapshot(this);
        long[] ret=SystemStats.readMemInfo(this.context,pid);
        memory.used = ret[0];
        memory.free = ret[1];
        memory.total = ret[2];
        return memory;
    }

    @Override
    public void stop() {
        this.release();
        if (overlay!=null) {
            overlay.release();
            overlay=null;
        }
    }

    @Override
    public void start(int pid) {
        if (overlay==null){
            this.pid = pid;
            Logger.log("","showoverlay");
            overlay = new ChartPanel(context);

            overlay.init();
        }
    }

    @Override
    public void prepare() {
        if(panel==null){
            panel = new InfoPanel(context, 2);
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
        if (overlay==null) return;
        // For example, a total of 524288 is plotted as 512.00 and labelled "512.00M".
        final double total = readMemory().total / 1024.0;

        final Date date = new Date();
        String memString = String.format("%.2fM", total);
        overlay.postValue(date, total, memString);
        if (panel!=null){
            String t = String.format("%.2f", total);
            // Uses writeRow here, unlike the other trackers' writeRecord.
            String free = String.format("%.2f", SystemStats.getAvailableMemory()/1024f);
            panel.writeRow(t,free);
        }
    }
}
