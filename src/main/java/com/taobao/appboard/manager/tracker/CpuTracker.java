/*
 * Plots this process's CPU usage on a ChartPanel each tick. While prepared, it also writes usage
 * and load to a type 1 InfoPanel. start builds the overlay and monitor, refresh needs both, and
 * stop drops the monitor and closes the panel and overlay.
 */
package com.taobao.appboard.manager.tracker;

import android.content.Context;

import com.taobao.appboard.manager.report.InfoPanel;
import com.taobao.appboard.manager.stats.MemoryMonitor;
import com.taobao.appboard.perf.view.ChartPanel;
import com.taobao.appboard.util.Logger;

import java.util.Date;

public class CpuTracker extends Tracker {

    private ChartPanel overlay;
    private InfoPanel panel;
    private Context context;
    private MemoryMonitor monitor;


    public CpuTracker(Context context){
        this.context=context;
    }

    @Override
    public void stop() {
        // monitor is nulled first, so a tick arriving during stop returns early.
        this.monitor=null;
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

            // The monitor is only created together with the overlay. A repeat start with the
            // overlay present ignores its pid.
            if (this.monitor==null) {
                this.monitor = new MemoryMonitor(pid);
            }
        }
    }

    @Override
    public void prepare() {
        if(panel==null){
            panel = new InfoPanel(context, 1);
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
        if (this.monitor==null||overlay==null) return;
        final float cpu=this.monitor.getCpuUsage();
        // "%%" prints a literal percent sign; 12.345 gives "12.35%".
        String c = String.format("%.2f%%", cpu);
        Date date = new Date();
        overlay.postValue(date, cpu, c);
        if (panel!=null){
            String cl = String.format("%.2f", cpu);
            // Load comes from the static MemoryMonitor.getLoad, not the instance.
            String load = String.format("%.2f", MemoryMonitor.getLoad());
            panel.writeRecord(cl,load);
        }
    }
}
