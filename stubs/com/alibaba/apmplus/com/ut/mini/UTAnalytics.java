// Stand-in for the agent's copy of the maker's user-tracking analytics SDK, which cannot be had:
// only the members the agent calls; it logs what it is given and sends nothing.
package com.alibaba.apmplus.com.ut.mini;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.apmplus.com.ut.mini.core.sign.UTBaseRequestAuthentication;

public class UTAnalytics {
    private static final String TAG = "UTAnalytics";
    private static final UTAnalytics INSTANCE = new UTAnalytics();

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public void turnOnDebug() {
        Log.d(TAG, "turnOnDebug");
    }

    public void turnOffAutoPageTrack() {
        Log.d(TAG, "turnOffAutoPageTrack");
    }

    public void turnOffCrashHandler() {
        Log.d(TAG, "turnOffCrashHandler");
    }

    public void setContext(Context context) {
        Log.d(TAG, "setContext " + context);
    }

    public void setAppApplicationInstance(Application application) {
        Log.d(TAG, "setAppApplicationInstance " + application);
    }

    public void setChannel(String channel) {
        Log.d(TAG, "setChannel " + channel);
    }

    public void setAppVersion(String appVersion) {
        Log.d(TAG, "setAppVersion " + appVersion);
    }

    public void setRequestAuthentication(UTBaseRequestAuthentication authentication) {
        Log.d(TAG, "setRequestAuthentication " + authentication);
    }
}
