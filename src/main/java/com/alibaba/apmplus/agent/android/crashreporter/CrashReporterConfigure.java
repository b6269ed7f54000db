/*
 * Holds the crash-capture settings as public mutable fields on one lazily created instance, with
 * their defaults set at declaration. Callers change them either by assigning the fields directly
 * or through the few setters, each of which assigns a single field and nothing else. No setter
 * validates its value, and many fields, such as the intervals and numeric limits, have no setter
 * at all.
 */
package com.alibaba.apmplus.agent.android.crashreporter;

public class CrashReporterConfigure {
    /**
     * Created lazily by getInstance with double-checked locking; volatile so the published object
     * is seen fully constructed.
     */
    private static volatile CrashReporterConfigure INSTANCE = null;

    /**
     * SDK container
     */
    public boolean enableCatchUncaughtException = true;
    public boolean enableCatchNativeException = true;
    public boolean enableBreakPadDump = false;

    /**
     * ANR
     */
    public boolean enableCatchANRException = true;
    /**
     * The two timeouts share the default 5000 but differ in type: the main-looper one is a long,
     * the ANR one an int.
     */
    public long enabeMainLooperTimeoutInterval = 5000L;
    public int enabeANRTimeoutInterval = 5000;
    public boolean isCloseMainLooperSampling = false;

    public boolean enableANRMainThreadOnly = false;

    /**
     * main looper Sampling.
     *
     * Turn off main watcher.
     */
    public boolean closeMainLooperMonitor = false;


    /**
     * 埋点开关
     */

    public boolean enableStartCount = true;
    public int sendOnLaunchDelay = 0;
    public boolean enableActivityMonitor = true;

    /**
     * Log collection
     */
    public boolean enableDumpSysLog = false;
    public boolean enableDumpEventsLog = false;
    public boolean enableDumpRadioLog = false;
    public boolean enableDumpAllThread = false;

    public boolean enableDebug = false;
    public boolean enableDeduplication = false;
    public boolean enableAbortCount = false;

    // 增加一些参数配置
    public int enableMaxThreadNumber = 200;
    public int enableMaxThreadStackTraceNumber = 64;
    public int enableSysLogcatMaxCount = 1000;
    public int enableSysLogcatLinkMaxCount = 1000;


    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private CrashReporterConfigure() {
    }

    public static CrashReporterConfigure getInstance() {
        if (INSTANCE == null) {
            synchronized (CrashReporterConfigure.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CrashReporterConfigure();
                }
            }
        }

        return INSTANCE;
    }


    /**
     * Only some flags have setters; each one assigns its field and has no other effect.
     */
    public void setEnableCatchANRException(boolean enableCatchANRException){
        this.enableCatchANRException = enableCatchANRException;
    }

    public void setEnableDumpSysLog(boolean enableDumpSysLog) {
        this.enableDumpSysLog = enableDumpSysLog;
    }

    public void setEnableDumpEventsLog(boolean enableDumpEventsLog) {
        this.enableDumpEventsLog = enableDumpEventsLog;
    }

    public void setEnableDumpRadioLog(boolean enableDumpRadioLog) {
        this.enableDumpRadioLog = enableDumpRadioLog;
    }

    public void setEnableDumpAllThread(boolean enableDumpAllThread) {
        this.enableDumpAllThread = enableDumpAllThread;
    }

    public void setEnableDebug(boolean enableDebug) {
        this.enableDebug = enableDebug;
    }

    public void setEnableANRMainThreadOnly(boolean enableANRMainThreadOnly) {
        this.enableANRMainThreadOnly = enableANRMainThreadOnly;
    }
}
