/*
 * Bootstrap variant whose installDex hook, called after the base context is attached, runs
 * MultiDex.install on this application and logs and swallows any failure.
 */
package com.alibaba.apmplus.agent.android;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

public final class MulitDexBootstrapApplication extends BootstrapApplication {

    private final static String TAG = BootstrapApplication.class.getName();

    @Override
    protected void installDex(Context base) {
        try {
            MultiDex.install(this);
        } catch (Throwable t) {
            Log.e(TAG, "attachBaseContext", t);
        }
    }
}
