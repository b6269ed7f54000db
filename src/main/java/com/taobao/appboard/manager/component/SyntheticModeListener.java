/*
 * Applies the record view's mode switch to the component: mode 6 shows tool 6, starts the meter
 * and reseeds fps at 60, and any other value shows tool 5 and stops the meter.
 */
package com.taobao.appboard.manager.component;

import com.taobao.appboard.perf.view.ModeListener;
import com.taobao.appboard.service.MonitorClient;

class SyntheticModeListener implements ModeListener {
    final SyntheticComponent component;

    SyntheticModeListener(SyntheticComponent component) {
        this.component = component;
    }

    @Override
    public void onModeChanged(int newMode) {
        component.mode = newMode;
        if (6 == component.mode) {
            MonitorClient.showTool(6);
            component.startStats();
            MonitorClient.setFps(60);
        } else {
            MonitorClient.showTool(5);
            component.stopStats();
        }
    }
}
