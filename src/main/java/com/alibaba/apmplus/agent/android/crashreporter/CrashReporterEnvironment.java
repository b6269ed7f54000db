/*
 * Holds the app identity and runtime values that CrashReporter.enable copies in, in one lazily
 * created shared instance, and hands them back through plain getters and setters. String fields
 * start as empty strings and the context as null, so readers see those values until a setter runs,
 * and the startup time stays 0 until it is set.
 */
package com.alibaba.apmplus.agent.android.crashreporter;

import android.content.Context;

/**
 * CrashRepoter environment.
 * 
 */
public class CrashReporterEnvironment {

    /**
     * Created lazily by getInstance with double-checked locking; volatile so other threads see the
     * finished object.
     */
    private static volatile CrashReporterEnvironment INSTANCE = null;
    private Context mContext;
    private String  mAppKey         = "";
    private String  mAppSecret         = "";
    private String  mAppVersion     = "";
    private String  mChannel        = "";
    private String  mUserNick       = "";
    /**
     * Epoch milliseconds once CrashReporter.enable sets it from System.currentTimeMillis; 0 before
     * that.
     */
    private long    mStartupTime;

    /**
     * Both paths default to empty, and CrashReporter.enable sets neither of them.
     */
    private String   soPath  = "";
    private String   backupPath  = "";

    
    public static CrashReporterEnvironment getInstance() {
        if (INSTANCE == null) {
            synchronized (CrashReporterEnvironment.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CrashReporterEnvironment();
                }
            }
        }
        return INSTANCE;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context mContext) {
        // Stores the reference exactly as given; enable passes the caller's Context through
        // unchanged.
        this.mContext = mContext;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public void setAppKey(String mAppKey) {
        this.mAppKey = mAppKey;
    }

    public String getAppSecret() {
        return mAppSecret;
    }

    public void setAppSecret(String mAppSecret) {
        this.mAppSecret = mAppSecret;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public void setAppVersion(String mAppVersion) {
        // Also written by CrashReporter.setAppVersion, which skips enable's blank check.
        this.mAppVersion = mAppVersion;
    }

    public String getChannel() {
        return mChannel;
    }

    public void setChannel(String mChannel) {
        // Also written by CrashReporter.setTTid, so the last of enable and setTTid decides the
        // value.
        this.mChannel = mChannel;
    }

    public String getUserNick() {
        return mUserNick;
    }

    public void setUserNick(String mUserNick) {
        // Also written by CrashReporter.setUserNick, so the latest call decides the value.
        this.mUserNick = mUserNick;
    }

    
    public long getStartupTime() {
        return mStartupTime;
    }

    public void setStartupTime(long mStartupTime) {
        this.mStartupTime = mStartupTime;
    }

    public String getSoPath() {
        return soPath;
    }

    public void setSoPath(String soPath) {
        this.soPath = soPath;
    }

    public String getBackupPath() {
        return backupPath;
    }

    public void setBackupPath(String backupPath) {
        this.backupPath = backupPath;
    }
}
