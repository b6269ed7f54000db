/*
 * Provides the process-wide entry point for turning on crash reporting and for registering
 * callbacks. enable checks its arguments, copies them and a startup timestamp into the shared
 * CrashReporterEnvironment singleton, and then asks the CrashReportManager singleton to init its
 * handler. Only a successful init sets the static isEnable flag, so later calls are refused while
 * a failed call can be retried. The listener setters append to three lists whose live instances
 * the matching getters hand out; the other setters either update the environment or keep a value
 * on this instance.
 */
package com.alibaba.apmplus.agent.android.crashreporter;

import android.content.Context;

import com.alibaba.apmplus.agent.android.crashreporter.handler.CrashReportManager;
import com.alibaba.apmplus.agent.android.crashreporter.handler.ICrashReportManager;
import com.alibaba.apmplus.agent.android.crashreporter.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Crash Reporter Api.
 * 
 */
public final class CrashReporter {

    /**
     * Created lazily by getInstance with double-checked locking; volatile so a thread that reads
     * it as non-null also sees the fully constructed object.
     */
    private static volatile CrashReporter INSTANCE = null;

    /**
     * Static and set only after initHandler succeeds, so it blocks every later enable call
     * whatever the arguments.
     */
    private volatile static boolean isEnable = false;
    
    /**
     * Holds whatever setCrashReporterState last stored; -1 until then.
     */
    private int crashReporterState = -1;
    
    private ICrashReportManager crashReportManager = null;

    /**
     * The three listener lists are appended to by the set*Listener methods and returned as-is by
     * their getters; nothing in this class removes entries, and the same listener can be added
     * more than once.
     */
    List myExtListenerList = new ArrayList();
    List mySenderListenerList = new ArrayList();
    List myDataListenerList = new ArrayList();

    private String strExtraInfo = null;


    private CrashReporter() {

    }

    public static CrashReporter getInstance() {
        if (INSTANCE == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (CrashReporter.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CrashReporter();
                }
            }
        }
        
        return INSTANCE;
    }


    /**
     * Returns true only when the app's package name contains a fixed substring; a null name, a
     * name that doesn't match, or any exception while reading the application info gives false.
     */
    public boolean isTaobaoApplication(Context context) {
        String appname = null;
        try {
            appname = context.getApplicationInfo().packageName;
            if (appname != null && appname.contains("com.taobao.taobao")) {
                CrashReporterLogger.d("package name:" + appname);
                return true;
            }
        }catch (Exception ex){
            CrashReporterLogger.w("is taobao application err",ex);
        }
        return false;
    }



    /**
     * Enable apmplus crashrepoter sdk.
     * @param context (required)
     * @param appKey (required)
     * @param appVersion (required)
     * @param channel (option)
     * @param userNick (option)
     * @return (success: true) | (failure: false)
     */
    public boolean enable(Context context, String appKey, String appVersion, String channel, String userNick) {
        // Delegates with an empty app secret, so callers without a secret go through the same
        // checks and setup.
        return enable(context,appKey,"",appVersion,channel,userNick);
    }

    public boolean enable(Context context, String appKey, String appSecret, String appVersion, String channel, String userNick) {
        boolean ret = false;
        try {
            // Checks run in order (already enabled, null context, then blank key or version); the
            // first that matches logs and returns false without touching the environment.
            if (isEnable) {
                CrashReporterLogger.d("apmplus-crashreporter", "enable failure. repoter is enabled.");
            } else if (null == context) {
                CrashReporterLogger.d("apmplus-crashreporter", "enable failure. context is null.");
            } else if (StringUtils.isBlank(appKey) || StringUtils.isBlank(appVersion)) {
                CrashReporterLogger.d("apmplus-crashreporter", "enable failure. appKey or appVersion is null.");
            } else {

                CrashReporterLogger.d("apmplus-crashreporter", "apmplus crashrepoter enabling.");
                CrashReporterLogger.d("apmplus-crashreporter", "context: " + context.toString());
                CrashReporterLogger.d("apmplus-crashreporter", "appKey: " + appKey);
                CrashReporterLogger.d("apmplus-crashreporter", "appVersion: " + appVersion);

                // Environment values are written before initHandler is called; if init then fails
                // they stay in place while isEnable remains false, and a retry overwrites them.
                CrashReporterEnvironment.getInstance().setContext(context);
                CrashReporterEnvironment.getInstance().setAppKey(appKey);
                CrashReporterEnvironment.getInstance().setAppSecret(appSecret);
                CrashReporterEnvironment.getInstance().setAppVersion(appVersion);
                CrashReporterEnvironment.getInstance().setChannel(channel);
                CrashReporterEnvironment.getInstance().setUserNick(userNick);
                // Epoch milliseconds at the moment enable runs, not at process start.
                CrashReporterEnvironment.getInstance().setStartupTime(System.currentTimeMillis());

                if (CrashReportManager.getInstance().initHandler()) {
                    CrashReporterLogger.d("apmplus-crashreporter", "enable success.");

                    isEnable = true;
                    ret = true;
                    
                } else {
                    CrashReporterLogger.d("apmplus-crashreporter", "enable failure.");
                }
            }
        } catch (Exception pEx) {
            // Any exception during setup is logged and reported as false, with isEnable left
            // unchanged.
            CrashReporterLogger.e("apmplus-crashreporter", "enable error", pEx);
        }
        return ret;
    }


    public void setCrashCaughtListener(ICrashCaughtListener crashCaughtListener) {
        CrashReporterLogger.d("setCrashCaughtListener", crashCaughtListener == null ?
                "ext listener is null" : crashCaughtListener.toString());
        if (myExtListenerList != null) {
          // Appends rather than replaces, so each call registers one more listener; a null
          // argument is added as well.
          myExtListenerList.add(crashCaughtListener);
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller affect this instance's
     * registrations.
     */
    public List getMyListenerList(){
        return myExtListenerList;
    }


    public void setCrashReportDataListener(ICrashReportDataListener crashReportDataListener){
 	 if (myDataListenerList != null) {
          // Same append behaviour as the other listener setters, but without the log line.
          myDataListenerList.add(crashReportDataListener);
        }

    }

    public List getMyDataListenerList(){
        return myDataListenerList;
    }

    /**
     * Set sender callback listener.
     * 
     * @param pSendListener
     */
    public void setSenderListener(ICrashReportSendListener pSendListener) {
        CrashReporterLogger.d("setSenderListener", pSendListener == null ?
                "sender listener is null" : pSendListener.toString());
        if (mySenderListenerList != null) {
          mySenderListenerList.add(pSendListener);
        }
    }

    public List getMySenderListenerList(){
        return mySenderListenerList;
    }

    public void setExtraInfo(String strInfo){
	    // Kept on this instance only; it is not written to CrashReporterEnvironment.
	    this.strExtraInfo = strInfo;
    }

    public String getStrExtraInfo() {
        return this.strExtraInfo;
    }

    /**
     * Set user nick.
     * 
     * @param userNick
     */
    public void setUserNick(String userNick) {
        // Overwrites the value enable stored; if called before enable, enable's userNick argument
        // later replaces it.
        CrashReporterEnvironment.getInstance().setUserNick(userNick);
        CrashReporterLogger.d("apmplus-crashreporter", String.format("set userNick(%s) succ!", userNick));
    }

    
    /**
     * Set app version.
     * 
     * @param appVersion
     */
    public void setAppVersion(String appVersion) {
        // Writes straight to the environment without the blank check that enable applies to
        // appVersion.
        CrashReporterEnvironment.getInstance().setAppVersion(appVersion);
        CrashReporterLogger.d("apmplus-crashreporter", String.format("set appVersion(%s) succ!", appVersion));
    }


    /**
     * Set ttid.
     * 
     * @param ttid
     */
    public void setTTid(String ttid) {
        // The value goes into the environment's channel field, the same field enable fills from
        // its channel argument, so whichever call runs last wins.
        CrashReporterEnvironment.getInstance().setChannel(ttid);
        CrashReporterLogger.d("apmplus-crashreporter", String.format("set ttid(%s) succ!", ttid));
    }

    public void setCrashReporterState(int state) {
        // Stored as given, with no range check.
        this.crashReporterState = state;
    }

    public int getCrashReporterState() {
        return this.crashReporterState;
    }
    
}
