package com.taobao.appboard.manager.component;

import com.taobao.appboard.perf.view.ControlListener;
import com.taobao.appboard.service.MonitorClient;

/**
 * The record view's start maps to MonitorClient.startRecording and its stop to stopRecording.
 */
class CpuControlListener implements ControlListener {
    final CpuComponent component;

    CpuControlListener(CpuComponent component) {
        this.component = component;
    }

    @Override
    public void onStart() {
        MonitorClient.startRecording();
    }

    @Override
    public void onStop() {
        MonitorClient.stopRecording();
    }
}
