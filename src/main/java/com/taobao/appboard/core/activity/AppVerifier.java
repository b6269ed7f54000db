/*
 * Decides whether the board should be blocked, using two checks whose results are cached in static
 * fields. The app key check is a local pattern test that runs once. The version check is
 * asynchronous: early calls on Wi-Fi submit a VersionCheckTask, which posts the parameters from
 * buildRequestParams and writes errorCode and errorMessage back here. Later calls act on the
 * stored code, showing its message and blocking for 1002.
 */
package com.taobao.appboard.core.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.appboard.util.Logger;
import com.taobao.appboard.util.NetworkUtils;
import com.taobao.appboard.util.TaskExecutor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

public class AppVerifier {

    public static String appKey = "12345678";
    public static String appSecret = "87654321";
    private static Future checkTask;
    /**
     * -1 until checkAppKey runs, then 0 for an accepted key and 1 for a rejected one.
     */
    private static volatile int keyState = -1;
    /**
     * -1 means there is no usable answer yet and lets checkVersion submit a request. 0, 1001 and
     * 1002 come from the server through VersionCheckTask and stop further requests. The field is
     * volatile because the task writes it on another thread.
     */
    static volatile int errorCode = -1;
    static volatile String errorMessage = "";

    public static boolean shouldBlock(Context context) {
        // Short-circuit: when the key check blocks, the version check does not run.
        return checkAppKey(context) || checkVersion(context);
    }

    private static String urlEncode(String str) {
        if (null == str) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.log("", e);
        }
        // If encoding fails, the value is returned unencoded.
        return str;
    }

    private static boolean checkVersion(Context context) {
        boolean result = false;
        if (-1 == errorCode) {
            if (NetworkUtils.isWifiConnected(context)) {
                // A new task is submitted only when none is pending, so repeated calls during a
                // request do not pile up. Off Wi-Fi nothing is requested and the method returns
                // false.
                if (null == checkTask || checkTask.isDone() || checkTask.isCancelled()) {
                    checkTask = TaskExecutor.submit(new VersionCheckTask(context));
                }
            }
        } else if (1001 == errorCode) {
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
        } else if (1002 == errorCode) {
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            result = true;
        }
        return result;
    }

    static String buildRequestParams(Context context) {
        String versionName = "";
        String packageName = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            packageName = info.packageName;
            versionName = info.versionName;
        } catch (Exception e) {
            // A failure leaves both values empty, and they are still sent.
            Logger.log("", e);
        }

        String ak = appKey;
        String an = packageName;
        String av = versionName;
        String os = "1";
        String v = "1.4.0";
        String as = appSecret;
        String formatStr = "ak=%s&an=%s&av=%s&os=%s&v=%s&as=%s";
        // the app secret is kept out of the logs
        Logger.log("", String.format(formatStr, ak, an, av, os, v, "***"));
        // Each value is encoded as UTF-8 form data; for example, a version name "1.0 beta" becomes
        // "1.0+beta". A null versionName becomes an empty string.
        ak = urlEncode(ak);
        an = urlEncode(an);
        av = urlEncode(av);
        os = urlEncode(os);
        v = urlEncode(v);
        as = urlEncode(as);

        String params = String.format(formatStr, ak, an, av, os, v, as);
        Logger.log("", String.format(formatStr, ak, an, av, os, v, "***"));
        return params;
    }

    private static boolean checkAppKey(Context context) {
        boolean result = true;
        if (keyState == 0) {
            result = false;
        } else if (1 == keyState) {
            result = true;
        } else if (!TextUtils.isEmpty(appKey)) {
            String KEY_REG = "^d?[\\d]+$";
            Pattern pattern = Pattern.compile(KEY_REG);
            // Accepts a key made only of digits, optionally after a leading 'd' ("12345678" and
            // "d42" match, "d" alone does not). It also accepts a key starting with any of the
            // three prefixes, in any letter case.
            boolean matches = pattern.matcher(appKey).matches()
                    || appKey.toLowerCase().startsWith("wdm_")
                    || appKey.toLowerCase().startsWith("yunos4_") || appKey.toLowerCase().startsWith("cyclone_");
            if (matches) {
                result = false;
                keyState = 0;
            } else {
                result = true;
                keyState = 1;
            }
        } else {
            // An empty or null key is rejected, and that result is cached.
            keyState = 1;
        }

        // The toast repeats on every call for as long as the key is rejected.
        if (result) {
            Toast.makeText(context, "请使用有效的AppKey!", Toast.LENGTH_SHORT).show();
        }
        return result;
    }
}
