/*
 * On each tick takes the fps from SyntheticComponent.getFps, which gives 60 below API 16, and
 * sends it to MonitorClient only when it differs from lastFps.
 */
package com.taobao.appboard.manager.component;

import com.taobao.appboard.perf.timer.TimerTickListener;
import com.taobao.appboard.service.MonitorClient;

class SyntheticTimerTickListener implements TimerTickListener {
    final SyntheticComponent component;

    SyntheticTimerTickListener(SyntheticComponent component) {
        this.component = component;
    }

    @Override
    public void onTick() {
        int fps = component.getFps();
        if (component.lastFps != fps) {
            component.lastFps = fps;
            MonitorClient.setFps(component.lastFps);
        }
    }
}
