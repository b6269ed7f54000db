/*
 * Turns per-activity lifecycle callbacks into app-level events by keeping running counts in the
 * static counters of AppLifecycleMonitor. When the created or started count steps from zero to
 * one, the driver's onCreated or onStarted fires; when a count drops to zero or below, onDestroyed
 * or onStopped fires. The isConfigurationChanged flag, set by ComponentCallbacksWrapper, holds
 * back those downward events: a destroy consumes and clears it, while a stop only reads it. The
 * first start on API 23 or later also asks for the overlay permission.
 */
package com.taobao.appboard.core.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.taobao.appboard.util.Logger;

final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.trace();
        // A counter pushed below zero by more destroys than creates is reset first, so the next
        // create again counts as the first. For example, -1 becomes 0, getAndIncrement then
        // returns 0, and onCreated fires.
        if (AppLifecycleMonitor.mCreatedCount.get() < 0) {
            AppLifecycleMonitor.mCreatedCount.set(0);
        }
        if (AppLifecycleMonitor.mCreatedCount.getAndIncrement() == 0) {
            AppLifecycleMonitor.driver.onCreated();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.log("", "isConfigurationChanged", AppLifecycleMonitor.isConfigurationChanged,
                "mCreationCount", AppLifecycleMonitor.mCreatedCount.get());
        // Example: with two activities the count goes from 2 to 1 with no event, then from 1 to 0
        // and onDestroyed fires. If a configuration change was flagged, the flag is cleared and
        // onDestroyed is skipped.
        if (AppLifecycleMonitor.mCreatedCount.decrementAndGet() <= 0) {
            Logger.log("", "---onActivityDestroyed");
            if (!AppLifecycleMonitor.isConfigurationChanged) {
                AppLifecycleMonitor.driver.onDestroyed();
            } else {
                AppLifecycleMonitor.isConfigurationChanged = false;
                return;
            }
        }
        // Each destroy clears the flag, so it affects only the first destroy after a configuration
        // change.
        AppLifecycleMonitor.isConfigurationChanged = false;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.trace();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.trace();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Logger.trace();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.trace();
        if (AppLifecycleMonitor.mStartedCount.get() < 0) {
            AppLifecycleMonitor.mStartedCount.set(0);
        }
        if (AppLifecycleMonitor.mStartedCount.getAndIncrement() == 0) {
            // mFirstStart is cleared after the first zero-to-one start at any API level. The
            // permission prompt is therefore tried at most once per process, and only on API 23+,
            // which requestOverlayPermission's calls require.
            if (AppLifecycleMonitor.mFirstStart) {
                if (AppLifecycleMonitor.mFirstStart && Build.VERSION.SDK_INT >= 23) {
                    try {
                        AppLifecycleMonitor.requestOverlayPermission(activity);
                    } catch (Throwable t) {
                        Logger.log("", t);
                    }
                    AppLifecycleMonitor.mFirstStart = false;
                }
                AppLifecycleMonitor.mFirstStart = false;
            }
            AppLifecycleMonitor.driver.onStarted();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.log("", "isConfigurationChanged", AppLifecycleMonitor.isConfigurationChanged,
                "mStartCount", AppLifecycleMonitor.mStartedCount.get());
        // When the count reaches zero, a flagged configuration change suppresses onStopped unless
        // the process is reported as IMPORTANCE_BACKGROUND. The flag is not cleared here;
        // onActivityDestroyed does that.
        if (AppLifecycleMonitor.mStartedCount.decrementAndGet() <= 0) {
            Logger.log("", "---onActivityStopped");
            if (!AppLifecycleMonitor.isConfigurationChanged
                    || AppLifecycleMonitor.isInBackground(activity)) {
                AppLifecycleMonitor.driver.onStopped();
                Logger.log("", "mdelegateDriver.onActivityTaskStop()");
            }
        }
    }
}
