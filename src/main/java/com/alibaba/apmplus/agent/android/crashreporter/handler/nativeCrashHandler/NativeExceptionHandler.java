/*
 * Callback contract for a native crash, receiving its signal, code and error text.
 */
package com.alibaba.apmplus.agent.android.crashreporter.handler.nativeCrashHandler;

public interface NativeExceptionHandler {
    void onNativeException(String signal, String code, String errorInfo);
}
