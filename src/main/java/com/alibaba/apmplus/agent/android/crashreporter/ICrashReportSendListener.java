package com.alibaba.apmplus.agent.android.crashreporter;

/**
 * crash send listener.
 * 
 */
public interface ICrashReportSendListener {
    /**
     * is invoked when crash data is sent.
     */
    void OnCrashReportSend(String data);
}
