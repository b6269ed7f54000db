// Stand-in for the maker's UT analytics SDK (com.ut.mini.UTAnalytics), which can't be had: it
// keeps what it is given, logs each hit and sends nothing.
package com.ut.mini;

import android.app.Application;
import android.util.Log;

import com.ut.mini.core.sign.UTBaseRequestAuthentication;

import java.util.Map;

public class UTAnalytics {

    static final String TAG = "UTAnalytics";

    private static final UTAnalytics INSTANCE = new UTAnalytics();

    private final Tracker defaultTracker = new Tracker();

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public void turnOffCrashHandler() {
        Log.d(TAG, "crash handler off");
    }

    public void setContext(Application context) {
        Log.d(TAG, "context " + context);
    }

    public void setAppApplicationInstance(Application application) {
        Log.d(TAG, "application " + application);
    }

    public void setChannel(String channel) {
        Log.d(TAG, "channel " + channel);
    }

    public void setRequestAuthentication(UTBaseRequestAuthentication authentication) {
        Log.d(TAG, "authentication " + authentication);
    }

    public Tracker getDefaultTracker() {
        return defaultTracker;
    }

    /** Takes the hits that UTHitBuilders build. */
    public static class Tracker {
        public void send(Map hit) {
            Log.d(TAG, "hit " + hit);
        }
    }
}
