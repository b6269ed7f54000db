/*
 * Holds the shared state behind app-level lifecycle tracking and wires it into an Application.
 * register stores the driver and seeds the created and started counters from an
 * ActivityStopCounter snapshot. It then installs ActivityLifecycleListener and a
 * ComponentCallbacksWrapper, which update and read these static fields. Finally it calls
 * driver.onLaunch and replays onCreated and onStarted for counts already above zero. Two helpers
 * report whether the process is in the background and ask the user for the overlay permission.
 */
package com.taobao.appboard.core.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.taobao.appboard.util.Logger;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AppLifecycleMonitor {

    /**
     * The listener reads this on every relevant callback, so it must be set before the callbacks
     * are registered, as register does.
     */
    static LifecycleListener driver;
    final static AtomicInteger mCreatedCount = new AtomicInteger(0);
    final static AtomicInteger mStartedCount = new AtomicInteger(0);
    /**
     * Set by ComponentCallbacksWrapper and cleared by each activity destroy.
     */
    static boolean isConfigurationChanged = false;
    private static final Application.ActivityLifecycleCallbacks lifecycleListener = new ActivityLifecycleListener();
    /**
     * True until the first zero-to-one start has been handled.
     */
    static boolean mFirstStart = true;

    public static void register(Application application, LifecycleListener delegate,
            ComponentCallbacks componentCallbacks) {
        driver = delegate;
        ActivityStopCounter counter = new ActivityStopCounter();
        ActivityStopStats stats = counter.countActivities();
        // The snapshot is applied only when it is present and both counts are non-negative;
        // otherwise the counters keep their current values.
        if (null != stats && stats.total >= 0 && stats.started >= 0) {
            Logger.log("", String.format("compensate counters: created=%d, started=%d", stats.total,
                    stats.started));
            mCreatedCount.set(stats.total);
            mStartedCount.set(stats.started);
        }

        application.registerActivityLifecycleCallbacks(lifecycleListener);
        ComponentCallbacksWrapper componentCallbacksWrapper = new ComponentCallbacksWrapper(
                componentCallbacks);
        application.registerComponentCallbacks(componentCallbacksWrapper);
        driver.onLaunch();
        // The listener fires onCreated and onStarted only on a zero-to-one step, so counts seeded
        // above zero would never produce them; this replays them once, after onLaunch. For
        // example, seeded created=2 and started=1 give onLaunch, then onCreated, then onStarted.
        restoreDriverState();
    }

    private static void restoreDriverState() {
        if (mCreatedCount.get() > 0) {
            driver.onCreated();
        }
        if (mStartedCount.get() > 0) {
            driver.onStarted();
        }
    }

    /**
     * True only for IMPORTANCE_BACKGROUND. Any other importance, a process absent from the list
     * and no list at all give false.
     */
    public static boolean isInBackground(Context context) {
        boolean isInBackground = false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses == null) {
            return isInBackground;
        }
        // The first process whose name equals the package name decides the answer; later entries
        // are not examined.
        for (RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.processName.equals(context.getPackageName())) {
                if (processInfo.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Logger.log("", "isBackground", processInfo.processName);
                    isInBackground = true;
                } else {
                    Logger.log("", "isForeground", processInfo.processName);
                    isInBackground = false;
                }
                return isInBackground;
            }
        }
        return isInBackground;
    }

    @TargetApi(23)
    static void requestOverlayPermission(final Activity activity) {
        // Nothing happens if the permission is already granted. Otherwise a short toast is shown
        // and the system overlay-permission screen for this package is opened. These calls need
        // API 23, so callers must check the SDK level first, as the listener does.
        if (!Settings.canDrawOverlays(activity)) {
            Toast.makeText(activity,"移动看板未显示，请主动开启显示悬浮窗权限!",Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        }
    }
}
