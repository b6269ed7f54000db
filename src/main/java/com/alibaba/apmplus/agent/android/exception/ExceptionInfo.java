/*
 * Holds a snapshot of one exception: its class name, message, stack trace and thread name, plus an
 * optional extras map. The constructors chain downward: an Exception alone takes the current
 * thread's name, the two-argument form pulls the class name, message and stack trace from the
 * exception, and the four-argument form leaves extras null. The top-frame getters read the first
 * stack element, so they need a non-null, non-empty stack trace.
 */
package com.alibaba.apmplus.agent.android.exception;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class ExceptionInfo {
    private final AtomicLong sequence = new AtomicLong(1);
    private String className;
    private String message;
    private StackTraceElement[] stackTrace;
    private String threadName;
    private Map<String, String> extras;

    public ExceptionInfo(Exception exception) {
        this(exception, Thread.currentThread().getName());
    }

    public ExceptionInfo(Exception exception, String threadName) {
        this(exception.getClass().getName(), exception.getMessage(), threadName, exception.getStackTrace());
    }

    public ExceptionInfo(String className, String message, String threadName,
                         StackTraceElement[] stackTrace) {
        this(className, message, threadName, stackTrace, null);
    }

    public ExceptionInfo(String className, String message, String threadName,
                         StackTraceElement[] stackTrace, Map<String, String> extras) {
        this.className = className;
        this.message = message;
        this.threadName = threadName;
        this.stackTrace = stackTrace;
        this.extras = extras;
    }

    public String getExceptionClassName() {
        return className;
    }

    public String getMessage() {
        return message;
    }

    public StackTraceElement[] getStackTrace() {
        return stackTrace;
    }

    public String getTopClassName() {
        return stackTrace[0].getClassName();
    }

    public String getTopMethodName() {
        return stackTrace[0].getMethodName();
    }
}
