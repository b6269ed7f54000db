package com.alibaba.apmplus.agent.android.crashreporter.global;

/**
 * Keys of the field config that ICrashReportSender takes; named by that interface only.
 */
public enum CrashReportField {
}
