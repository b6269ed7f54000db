package com.alibaba.apmplus.agent.android.crashreporter.builder;

/**
 * Builds reports for an ICrashReportSender; named by that interface only.
 */
public interface ICrashReportBuilder {
}
