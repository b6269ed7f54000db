/*
 * Groups the crash reporter's shared constants: string tags and prefixes, integer codes for crash
 * type and abort state, and bit flags that choose what to send.
 */
package com.alibaba.apmplus.agent.android.crashreporter;

/**
 * constants.
 * 
 */
public class CrashReporterConstants {
    
    public static final String APMPLUS_ABORT_SDK_SEND = "MOTU_ANDROID_ABORT";

    public static final String APMPLUS_REPORTER_SDK_SEND_OLD = "MOTU_REPORTER_SDK_2.0.0_PRIVATE";
    public static final String APMPLUS_REPORTER_SDK_SEND = "MOTU_REPORTER_SDK_2.0.0_PRIVATE_COMPRESS";

    public static final String APPLICATION_STARTED = "#APPLICATION_STARTED:";

     public static final String APPLICATION_CRASHED = "#APPLICATION_CRASHED:";

     public static final String BACKGROUND = "BACKGROUND:";

     public static final String FOREGROUND = "FOREGROUND:";


    // crash types
    public static final int ANDROID = 0x0;
    /**
     * The crash type codes are 0, 1 and 2; because ANDROID is 0 they work as values to compare for
     * equality, not as bit flags.
     */
    public static final int ANDROID_NATIVE = 0x1;
    public static final int ANDROID_ANR = 0x2;

    // abort states
    public static final int APMPLUS_ABORT_CRASHED = 0;
    /**
     * Abort states are the plain values 0, 1 and 2, compared for equality rather than combined.
     */
    public static final int APMPLUS_ABORT_STARTED = 1;
    public static final int APMPLUS_ABORT_CLEAN = 2;

    // send flag
    // 0x1: java
    // 0x2: stuck
    // 0x3: java | stuck
    public static final int SEND_JAVA = 0x1;
    public static final int SEND_STUCK = 0x2;
    /**
     * SEND_ALL is 0x1 | 0x2 = 0x3; testing 0x3 & SEND_STUCK gives 0x2, which is nonzero, so both
     * kinds count as set.
     */
    public static final int SEND_ALL = SEND_JAVA | SEND_STUCK;
}
