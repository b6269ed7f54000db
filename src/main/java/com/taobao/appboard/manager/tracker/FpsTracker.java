package com.taobao.appboard.manager.tracker;

import android.content.Context;

import com.taobao.appboard.manager.report.InfoPanel;
import com.taobao.appboard.perf.view.ChartPanel;
import com.taobao.appboard.service.ReportConfig;
import com.taobao.appboard.util.Logger;

import java.util.Date;

public class FpsTracker extends Tracker {

    private ChartPanel overlay;
    private InfoPanel panel;
    private Context context;

    public FpsTracker(Context context){
        this.context=context;
    }

    @Override
    public void stop() {
        // The panel is dismissed before the chart is released, the same order as the other
        // trackers.
        this.release();
        if (overlay!=null) {
            overlay.release();
            overlay=null;
        }
    }

    /**
     * The argument is only logged. The overlay is created once and reused by later calls.
     */
    @Override
    public void start(int pid) {
        Logger.log("","pid",pid);
        if (overlay==null){
            Logger.log("","showoverlay");
            overlay = new ChartPanel(context);
            // The range 0 to 60 is set before init. The other chart trackers set no starting
            // range.
            overlay.setRange(0, 60);
            overlay.init();
        }
    }

    @Override
    public void prepare() {
        if(panel==null){
            panel = new InfoPanel(context, 4);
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
        // The plotted frame value is ReportConfig.fps as read on this tick. Nothing in this
        // class counts frames.
        int fps = ReportConfig.fps;

        final Date date = new Date();
        overlay.postValue(date, fps, String.format("%d", fps));
        if (panel!=null){
            panel.writeRecord("" + fps);
        }

    }
}
