/*
 * Builds short description strings of the device, from Build constants, and of its current
 * network, from ConnectivityManager.
 */
package com.alibaba.apmplus.agent.android.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class DeviceInfo {

    /**
     * Maker, model and Android release, e.g. "Google Pixel 7 Android 15".
     */
    public static String getDeviceInfo(Context context) {
        // context is not read; every part comes from static Build fields.
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /**
     * The active network's type name, such as "WIFI" or "MOBILE", "none" without a network, and
     * "unknown" when the app may not read the network state.
     */
    public static String getNetworkInfo(Context context) {
        try {
            // The service lookup and the query sit in one expression, so a SecurityException from
            // either one lands in the catch below.
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return info == null ? "none" : info.getTypeName();
        } catch (SecurityException e) {
            return "unknown";
        }
    }
}
