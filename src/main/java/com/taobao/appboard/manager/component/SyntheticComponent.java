/*
 * Shows the combined monitor as tool 5, or as tool 6 with the FPS meter when a saved preference
 * asks for it, and attaches a record view that drives recording and can switch mode later through
 * SyntheticModeListener. On API 16 and above a tick listener on the shared timer forwards changed
 * fps values, and onClose undoes each step.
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
import com.taobao.appboard.util.AppBoardPrefs;
import com.taobao.appboard.util.TrackingUtils;

public class SyntheticComponent extends AbstractComponent {
    /**
     * Package-private so SyntheticTimerTickListener can compare and update it; unlike
     * FpsComponent, onClick does not reset it.
     */
    int lastFps = -1;
    // 5: 综合, 6: 综合+FPS
    int mode = 5;
    private RecordView recordView;
    private long startTime = 0;
    private final TimerTickListener tickListener = new SyntheticTimerTickListener(SyntheticComponent.this);


    public SyntheticComponent(Application app) {
        super(app);
    }

    /**
     * Guarded by API 16 because this component reports itself supported on every level, unlike
     * FpsComponent.
     */
    final void startStats() {
        if (Build.VERSION.SDK_INT >= 16)
            FpsMeter.getInstance().start();
    }

    final void stopStats() {
        if (Build.VERSION.SDK_INT >= 16)
            FpsMeter.getInstance().stop();
    }

    /**
     * Below API 16 a fixed 60 is returned, the same value seeded when mode 6 starts.
     */
    final int getFps() {
        return Build.VERSION.SDK_INT >= 16 ? FpsMeter.getInstance().getFps() : 60;
    }

    @Override
    public int iconRes() {
        return R.drawable.prettyfish_synthetic;
    }

    @Override
    public String title() {
        return mApp.getString(R.string.prettyfish_synthetic_title);
    }

    @Override
    public boolean isDeviceSupport() {
        return true;
    }

    @Override
    public boolean onClick(Context context) {
        startTime = System.currentTimeMillis();
        // Below API 16 no timer runs, so no tick ever changes the reported fps.
        if (Build.VERSION.SDK_INT >= 16) {
            TimerDriver.getInstance().start();
            TimerDriver.getInstance().addListener(tickListener);
        }
        // The saved preference picks mode 6, which runs the meter and starts the reported fps at
        // 60, or mode 5 without the meter.
        if(AppBoardPrefs.getSynWithFps(context)){
            MonitorClient.showTool(6);
            startStats();
            MonitorClient.setFps(60);
        }else {
            MonitorClient.showTool(5);
            stopStats();
        }
        // The view is built with type 5 and is also given a mode listener, through which
        // SyntheticModeListener switches the tool between 5 and 6 while the view is shown.
        recordView = new RecordView(context, 5, new SyntheticControlListener(this));
        recordView.setListener(new SyntheticModeListener(this));
        recordView.attachView();
        return true;
    }
    @Override
    public void onClose() {
        TrackingUtils.sendPageDuration("Perf_Comperhansive", startTime);
        MonitorClient.hideTool();
        // Teardown runs whatever the mode, since stopStats and the timer calls are guarded only by
        // API level.
        stopStats();
        if (Build.VERSION.SDK_INT >= 16) {
            TimerDriver.getInstance().stop();
            TimerDriver.getInstance().removeListener(tickListener);
        }
        if (recordView != null) {
            recordView.detachView();
            recordView = null;
        }
    }

}
