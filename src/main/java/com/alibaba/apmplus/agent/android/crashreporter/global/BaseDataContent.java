package com.alibaba.apmplus.agent.android.crashreporter.global;

/**
 * The stored base data that ICrashReportStorage reads and writes; named by that interface only.
 */
public class BaseDataContent {
}
