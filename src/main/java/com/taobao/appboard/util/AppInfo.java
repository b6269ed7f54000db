/*
 * A one-call helper that turns the application's label, a CharSequence, into a String.
 */
package com.taobao.appboard.util;

import android.content.Context;

public class AppInfo {

    /** The application's label, as the launcher shows it. */
    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
