package com.alibaba.apmplus.agent.android.crashreporter;

import java.util.Map;

/**
 * callback after generate crash data
 *
 */
public interface ICrashReportDataListener {
    /**
     * is invoked after crash data generated.
     *
     */
    void onCrashCaught(Map<String, Object> dataMap);
}
