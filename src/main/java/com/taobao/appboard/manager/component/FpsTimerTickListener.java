/*
 * On each timer tick reads the meter's fps and forwards it to MonitorClient only when it differs
 * from the component's lastFps, so repeated equal readings send nothing.
 */
package com.taobao.appboard.manager.component;

import com.taobao.appboard.manager.stats.FpsMeter;
import com.taobao.appboard.perf.timer.TimerTickListener;
import com.taobao.appboard.service.MonitorClient;

class FpsTimerTickListener implements TimerTickListener {
    final FpsComponent component;

    FpsTimerTickListener(FpsComponent component) {
        this.component = component;
    }

    @Override
    public void onTick() {

        int fps = FpsMeter.getInstance().getFps();
        if ((component.lastFps != fps)){
            component.lastFps = fps;
            MonitorClient.setFps(component.lastFps);
        }
    }
}
