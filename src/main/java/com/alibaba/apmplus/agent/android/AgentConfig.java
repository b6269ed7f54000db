/*
 * Process-wide static settings read by the rest of the agent. AgentStarter.start calls init with
 * the base context and log level and sets the default debug directory. The broadcast command
 * receiver later replaces or clears that directory.
 */
package com.alibaba.apmplus.agent.android;

import android.content.Context;

import com.alibaba.apmplus.agent.android.support.DeviceInfo;

public class AgentConfig {

    private static LogLevel logLevel = LogLevel.INFO;

    private static Context mContext;

    private static String debugDir;

    static void init(final Context context, final LogLevel logLevel) {
        mContext = context;
        AgentConfig.logLevel = logLevel;
    }

    public static String getVersion() {
        return "0.9.0";
    }

    public static int getLogBufferSize() {
        // 2 * 1024 * 1024 = 2097152 bytes.
        return 2 * 1024 * 1024;
    }

    public static String getDeviceInfo() {
        // Until init has run the context is null, so both info getters return "none".
        return mContext == null ? "none" : DeviceInfo.getDeviceInfo(mContext);
    }

    public static String getNetworkInfo() {
        return mContext == null ? "none" : DeviceInfo.getNetworkInfo(mContext);
    }

    public static LogLevel getLogLevel() {
        return logLevel;
    }

    public static String getDebugDir() {
        return debugDir;
    }

    static void setDebugDir(final String dir) {
        debugDir = dir;
    }

    static void clearDebugDir() {
        debugDir = null;
    }
}
