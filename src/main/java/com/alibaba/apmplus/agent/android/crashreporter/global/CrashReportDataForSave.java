package com.alibaba.apmplus.agent.android.crashreporter.global;

/**
 * A report as ICrashReportStorage and ICrashReportSender hand it on; named by those interfaces only.
 */
public class CrashReportDataForSave {
}
