/*
 * Reports whether the device's active network is a connected Wi-Fi network; AppVerifier uses this
 * to decide when to run the version check.
 */
package com.taobao.appboard.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network Utils
 */
public class NetworkUtils {

    /**
     * check whether the active network is a connected Wi-Fi network
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMgr.getActiveNetworkInfo();

        // No active network, or one not yet connected, gives false. Among connected networks only
        // TYPE_WIFI gives true; mobile and every other type give false.
        if (info != null && info.isConnected()) {

            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return true;
                case ConnectivityManager.TYPE_MOBILE:
                    return false;
                default:
                    return false;
            }
        }
        return false;
    }
}
