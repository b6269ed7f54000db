/*
 * Runs the FPS monitor: onClick starts the meter, shows tool 4, attaches a record view that starts
 * and stops recording, then registers a tick listener on the shared timer, and onClose reverses
 * these steps. lastFps is shared with FpsTimerTickListener, which compares each tick's fps against
 * it and sends only changes.
 */
package com.taobao.appboard.manager.component;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.taobao.appboard.R;
import com.taobao.appboard.core.comp.AbstractComponent;
import com.taobao.appboard.manager.stats.FpsMeter;
import com.taobao.appboard.perf.timer.TimerDriver;
import com.taobao.appboard.perf.timer.TimerTickListener;
import com.taobao.appboard.perf.view.RecordView;
import com.taobao.appboard.service.MonitorClient;
import com.taobao.appboard.util.Logger;
import com.taobao.appboard.util.TrackingUtils;

public class FpsComponent extends AbstractComponent {
    /**
     * -1 marks that no tick has reported yet; onClick resets it so the first tick after opening
     * sends its reading unless the meter itself returns -1.
     */
    int lastFps = -1;
    private RecordView recordView;
    private long startTime = 0;


    /**
     * One instance is kept so that removeListener in onClose gets the same object that addListener
     * was given.
     */
    private final TimerTickListener tickListener = new FpsTimerTickListener(FpsComponent.this);

    public FpsComponent(Application app) {
        super(app);
    }

    @Override
    public int iconRes() {
        return R.drawable.prettyfish_fps;
    }

    @Override
    public String title() {
        return mApp.getString(R.string.prettyfish_fps_title);
    }


    @Override
    public boolean isDeviceSupport() {
        return Build.VERSION.SDK_INT >= 16;
    }

    @Override
    public boolean onClick(Context context) {
        startTime = System.currentTimeMillis();
        try {
            FpsMeter.getInstance().start();
        } catch (Exception e) {
            Logger.logError();
        }
        // The reported fps starts at 60 until a tick replaces it with a measured fps that differs
        // from lastFps.
        MonitorClient.setFps(60);
        lastFps = -1;
        MonitorClient.showTool(4);
        recordView = new RecordView(context, 4, new FpsControlListener(this));
        recordView.attachView();
        // The timer is started before the listener is added, and onClose stops it before removing
        // the listener.
        TimerDriver.getInstance().start();
        TimerDriver.getInstance().addListener(tickListener);
        return true;
    }

    @Override
    public void onClose() {
        TrackingUtils.sendPageDuration("Perf_FPS",startTime);
        MonitorClient.hideTool();
        if (recordView != null) {
            recordView.detachView();
            recordView = null;
        }
        FpsMeter.getInstance().stop();
        TimerDriver.getInstance().stop();
        TimerDriver.getInstance().removeListener(tickListener);
    }

}
