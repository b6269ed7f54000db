/*
 * Shows a banner with CPU, memory, traffic and frame text, and can also write each tick's values
 * to an InfoPanel. start attaches the banner and builds the monitors. refresh samples them only
 * while running and while the banner exists. prepare and release open and close the panel. stop
 * clears running, closes the panel and detaches the banner. Mode 5 hides the FPS text in the
 * banner; any other mode shows it.
 */
package com.taobao.appboard.manager.tracker;

import android.content.Context;
import android.os.Build;

import com.taobao.appboard.manager.report.InfoPanel;
import com.taobao.appboard.manager.stats.MemoryMonitor;
import com.taobao.appboard.manager.stats.SystemStats;
import com.taobao.appboard.manager.stats.TrafficSampler;
import com.taobao.appboard.manager.stats.TrafficSnapshot;
import com.taobao.appboard.perf.view.SyntheticView;
import com.taobao.appboard.service.ReportConfig;
import com.taobao.appboard.util.Logger;

public class CombinedTracker extends Tracker {

    private SyntheticView banner;
    private InfoPanel panel;
    /**
     * Stays -1 until start stores the pid.
     */
    private int pid = -1;
    private MemoryMonitor monitor;
    private SystemStats systemStats;
    private TrafficSampler trafficSampler;
    /**
     * Cumulative counters from the previous sample. refresh subtracts them to get each tick's
     * traffic.
     */
    private long lastRxBytes;
    private long lastTxBytes;
    private boolean running = false;
    private boolean expanded = false;
    private int mode= 5;

    private Context context;

    public CombinedTracker(Context context,int mode){
        this.context=context;
        this.mode=mode;
    }

    /**
     * The flag is stored even without a banner. start applies it through setMode once the banner
     * exists.
     */
    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (this.banner != null) {
            this.banner.setFpsVisible(this.expanded);
        }
    }

    /**
     * Each monitor is created only while its field is null, so repeat calls keep the existing
     * objects.
     */
    private void initMonitors() {
        if (null == this.monitor) {
            this.monitor = new MemoryMonitor(pid);
        }
        if (null == this.systemStats) {
            this.systemStats = new SystemStats();
        }
        // The baselines are set only when a new sampler is created, to the counters at that
        // moment, so the first delta covers one tick.
        if (null == this.trafficSampler) {
            this.trafficSampler = new TrafficSampler(this.context);
            this.lastRxBytes = trafficSampler.sample().getRxBytes();
            this.lastTxBytes = trafficSampler.sample().getTxBytes();
        }
    }

    /**
     * Takes readMemInfo's array as index 0 used, 1 free, 2 total. An array shorter than three
     * throws ArrayIndexOutOfBoundsException.
     */
    private MemorySample readSample() {
        MemorySample memory = new MemorySample(this);
        long[] ret=SystemStats.readMemInfo(this.context,pid);
        memory.used = ret[0];
        memory.free = ret[1];
        memory.total = ret[2];

        return memory;
    }

    @Override
    public void stop() {
        // Monitors and traffic baselines are not reset here, so a later start keeps them, because
        // initMonitors fills only null fields.
        this.running = false;
        this.release();
        this.clearState();
        if (banner != null) {
            banner.detachView();
            banner = null;
        }
    }

    @Override
    public void start(int pid) {
        Logger.log("", "pid", pid);
        // With a banner already attached, start only reapplies FPS visibility; the pid is not
        // updated.
        if (banner != null) {
            banner.setFpsVisible(expanded);
        } else {
            this.pid = pid;
            banner = new SyntheticView(context);
            // setMode runs after the banner exists, so the visibility is applied before
            // attachView.
            setMode(mode);
            banner.attachView();
            initMonitors();
            this.running = true;
        }

    }

    @Override
    public void prepare() {
        // The panel takes the mode current at this call; a later setMode does not change an open
        // panel.
        if (panel == null) {
            panel = new InfoPanel(context, mode);
        }
    }

    public void setMode(int mode) {
        // Below API 16 the mode is forced to 5, so setMode(6) ends with FPS hidden.
        if(Build.VERSION.SDK_INT >= 16) {
            this.mode = mode;
        }else {
            this.mode= 5;
        }

        if (5==this.mode) {
            setExpanded(false);
        } else {
            setExpanded(true);
        }

    }

    @Override
    public void release() {
        if (null != panel) {
            panel.close();
            panel = null;
        }
    }

    @Override
    public void refresh() {
        if (this.banner != null&&this.running) {
            String c = String.format("%.2f",this.monitor.getCpuUsage());
            String load = String.format("%.2f",this.monitor.getLoad());
            // For example, a total of 204800 becomes "200.00", shown with "M" appended.
            String m = String.format("%.2f",readSample().total / 1024.0);
            String f = String.format("%.2f",SystemStats.getAvailableMemory() / 1024f);
            TrafficSnapshot ts = trafficSampler.sample();
            // For example, lastTx 10240 and now 15360 give 5.00. The baselines then move to this
            // snapshot, so the next tick measures from here.
            double txKB = (ts.getTxBytes() - lastTxBytes) / 1024.0f;
            double rxKB = (ts.getRxBytes() - lastRxBytes) / 1024.0f;
            lastRxBytes = ts.getRxBytes();
            lastTxBytes = ts.getTxBytes();

            String r = String.format("%.2f", rxKB);
            String t = String.format("%.2f", txKB);
            String sum = String.format("%.2f", rxKB + txKB);

            // Only mode 6 shows ReportConfig.fps as FPS and passes it to the panel. Every
            // other mode shows a fixed "60".
            if (6==this.mode) {
                String fps = String.format("%d", ReportConfig.fps);
                banner.updateTexts(c+"%", m+"M", sum+"K/s", fps);
                if (panel!=null){
                    panel.writeRecord(c,load,m,f,sum, t, r,fps);
                }
            } else {
                banner.updateTexts(c+"%", m+"M", sum+"K/s", "60");
                if (panel!=null){
                    panel.writeRecord(c,load,m,f,sum, t, r);
                }
            }


        }
    }

    public void clearState() {
    }

}
