/*
 * Static monitoring hooks for registration, stats, deduplication and debug alarms, grouped under
 * the module name "crashreporter"; every method body is empty, so calls currently have no effect.
 */
package com.alibaba.apmplus.agent.android.crashreporter.handler.watchdog;

public class CrashReportAppMonitor {
    public static final String MODULE = "crashreporter";

    public static void AppMonitorRegister(String monitorPoint) {
    }

    public static void AppMonitorStat(String activityName, String monitorPoint, String StatName,int count) {
    }


    public static void AppMonitorDeduplication(String monitorPoint, String signature, int count, String extendJson) {
    }

    public static void AppMonitorAlarmDebug(String signature, String digest) {
    }

}
