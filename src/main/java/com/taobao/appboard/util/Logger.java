/*
 * Every entry point ends in write, which joins the tag and the flattened arguments with spaces and
 * prints them at one priority. The forms without arguments go through here, which takes the
 * caller's frame from a fresh stack trace. The method names only choose a priority, and several
 * names share one.
 */
package com.taobao.appboard.util;

import android.util.Log;

/**
 * The board's log. Every form writes one line to android.util.Log under the tag "AppBoard": the
 * tag given, then the arguments (a Throwable with its stack trace, an array element by element).
 * The forms without arguments write the calling method. None of them throws.
 */
public class Logger {

    private static final String TAG = "AppBoard";

    public static boolean isEnabled() {
        // Only reports the system log level for TAG; write doesn't consult it, so every call
        // prints regardless.
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void log(String tag, Object... args) {
        write(Log.DEBUG, tag, args);
    }

    public static void debug(String tag, Object... args) {
        write(Log.DEBUG, tag, args);
    }

    public static void info(String tag, Object... args) {
        write(Log.INFO, tag, args);
    }

    public static void warn(String tag, Object... args) {
        write(Log.WARN, tag, args);
    }

    public static void error(String tag, Object... args) {
        write(Log.ERROR, tag, args);
    }

    public static void trace(String tag, Object... args) {
        write(Log.VERBOSE, tag, args);
    }

    public static void dump(String tag, Object... args) {
        write(Log.DEBUG, tag, args);
    }

    public static void logError(String tag, Object... args) {
        write(Log.ERROR, tag, args);
    }

    public static void logException(String tag, Throwable e) {
        // The Throwable is the only argument, so the line is the tag followed by its stack trace.
        write(Log.ERROR, tag, e);
    }

    public static void logMessage(String tag, String message) {
        write(Log.INFO, tag, message);
    }

    public static void debug() {
        here(Log.DEBUG);
    }

    public static void warn() {
        here(Log.WARN);
    }

    public static void trace() {
        here(Log.VERBOSE);
    }

    public static void logError() {
        here(Log.ERROR);
    }

    public static void report() {
        here(Log.INFO);
    }

    public static void traceFailure() {
        here(Log.WARN);
    }

    /** Log writes each line at once, so there is nothing to flush. */
    public static void flush() {
    }

    private static void here(int priority) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // Frame 0 is here and frame 1 is the public form, so frame 2 is the code that called it,
        // such as "Foo.bar(Foo.java:42)"; it becomes the tag, with no arguments.
        write(priority, stack.length > 2 ? stack[2].toString() : "");
    }

    private static void write(int priority, String tag, Object... args) {
        try {
            // A null tag becomes empty, and then the line starts with the first argument, with no
            // leading space.
            StringBuilder line = new StringBuilder(tag == null ? "" : tag);
            append(line, args);
            // Every line is logged under TAG, and the caller's tag becomes the start of the
            // message text.
            Log.println(priority, TAG, line.toString());
        } catch (Throwable ignored) {
            // logging never breaks the caller
        }
    }

    private static void append(StringBuilder line, Object[] args) {
        for (Object arg : args) {
            // Nested arrays are flattened recursively, so log("t", new Object[]{1, new Object[]{2,
            // 3}}) prints "t 1 2 3"; primitive arrays aren't Object[] and print through
            // String.valueOf.
            if (arg instanceof Object[]) {
                append(line, (Object[]) arg);
                continue;
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(arg instanceof Throwable ? Log.getStackTraceString((Throwable) arg) : String.valueOf(arg));
        }
    }
}
