/*
 * Thin static wrappers over android.util.Log at debug, warning and error priority. The overloads
 * without a tag use one fixed tag, and the others pass the caller's tag straight through.
 */
package com.alibaba.apmplus.agent.android.crashreporter;

import android.util.Log;

/**
 * The crash reporter's logcat output, under its own tag unless a call names one.
 */
public class CrashReporterLogger {
    /**
     * Every tagless overload uses this tag, so all crash-reporter messages can be filtered under
     * one logcat tag.
     */
    private static final String TAG = "apmplus-crashreporter";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String msg, Throwable e) {
        Log.w(TAG, msg, e);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
