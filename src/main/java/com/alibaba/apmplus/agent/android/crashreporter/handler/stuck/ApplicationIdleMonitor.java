/*
 * Tracks when the user last touched any started activity and uses Activity lifecycle events to
 * tune the main-thread stall monitor it is given. On construction it registers a lifecycle
 * listener on the Application. Each started activity gets its window callback wrapped, so every
 * touch-down stamps touchTime while every other window event passes through unchanged.
 * MainLooperMonitor's background thread calls isIdleStatus to decide whether it can sleep longer
 * between samples. The same listener doubles the monitor's check interval when an activity stops,
 * restores it and redraws the sampling decision on resume, and sets the global close flag once the
 * last activity is destroyed.
 */
package com.alibaba.apmplus.agent.android.crashreporter.handler.stuck;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.alibaba.apmplus.agent.android.crashreporter.CrashReporterConfigure;
import com.alibaba.apmplus.agent.android.crashreporter.CrashReporterLogger;

// 根据最近一次触摸时间判断应用是否空闲，并随Activity生命周期调整主线程检测间隔
public class ApplicationIdleMonitor {

    /**
     * Last computed idle result; it is only recomputed once a touch has been seen, so it stays
     * false until then.
     */
    private boolean isIdle = false;
    /**
     * Wall-clock time of the most recent touch-down, written on the UI thread by the wrapped
     * window callback and read by the monitor thread; 0 means no touch has been recorded yet.
     */
    private long touchTime = 0;

    private Context context = null;
    /**
     * The monitor whose intervalTime the lifecycle listener rewrites; the listener checks it for
     * null before each use.
     */
    private MainLooperMonitor mainLooperMonitor = null;

    /**
     * Any exception during registration is caught and logged, leaving an object that never records
     * touches, so isIdleStatus keeps returning false.
     */
    public ApplicationIdleMonitor(Context context, MainLooperMonitor mainLooperMonitor) {
        try {
            this.context = context;
            this.mainLooperMonitor = mainLooperMonitor;

            // Activity lifecycle callbacks exist only from API 14, so older devices get a warning
            // and no touch or interval tracking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Registration goes through the application context, so passing an Activity still
                // hooks every activity of the app.
                if (this.context.getApplicationContext() instanceof Application) {
                    ((Application) this.context.getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityLifeCycleListener());
                }
            } else {
                CrashReporterLogger.w(String.format("build version %s not suppert MainLooperMonitor, registerActivityLifecycleCallbacks failed", Build.VERSION.SDK_INT));
            }
        } catch (Exception e) {
            CrashReporterLogger.e("application monitor err", e);
        }
    }

    /**
     * Idle means at least 5000 ms have passed since the last touch-down: a touch at 10000 checked
     * at 14000 gives 4000, not idle, while a check at 15000 gives 5000, idle.
     */
    public boolean isIdleStatus() {
        long currentTimeStamp = System.currentTimeMillis();
        // With no recorded touch the cached value, initially false, is returned, so an app that
        // has not been touched is never treated as idle.
        if (touchTime != 0) {
            if (currentTimeStamp - touchTime >= 5000) {
                isIdle = true;
            } else {
                isIdle = false;
            }
        }
        return isIdle;
    }

    /**
     * 监听Activity的生命周期
     *
     * @api Level 14
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    class ActivityLifeCycleListener implements Application.ActivityLifecycleCallbacks {
        /**
         * Counts activities created minus activities destroyed, so it reaches 0 only when the last
         * living activity goes away.
         */
        private int activityCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityCount++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Once an activity stops, stalls are measured against twice the base interval, capped
            // at 10000 ms: a base of 3000 gives 6000, and a base of 6000 gives 12000, clamped to
            // 10000.
            if (mainLooperMonitor != null) {
                mainLooperMonitor.intervalTime = mainLooperMonitor._baseInterval * 2;
                if (mainLooperMonitor.intervalTime > 10000) {
                    mainLooperMonitor.intervalTime = 10000;
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Resuming restores the base interval and redraws the sampling decision, so whether
            // monitoring runs is decided anew each time an activity comes back.
            if (mainLooperMonitor != null) {
                mainLooperMonitor.intervalTime = mainLooperMonitor._baseInterval;
                mainLooperMonitor.samplingCal();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        /**
         * The run loop checks this flag on every pass, so the monitor thread ends after its
         * current sleep once the app's last activity is destroyed (not for a configuration change).
         */
        @Override
        public void onActivityDestroyed(Activity activity) {
//            监听应用最后一个Activity执行到onDestroy()，将主线程卡顿监控标识关闭
            if (--activityCount == 0 && !activity.isChangingConfigurations()) {
                CrashReporterConfigure.getInstance().closeMainLooperMonitor = true;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        /**
         * 用于监听屏幕事件
         */
        @Override
        public void onActivityStarted(final Activity activity) {

            Window win = activity.getWindow();
            // The window's current callback is captured so every method of the wrapper below can
            // forward to it with the same arguments and return its result.
            final Window.Callback mCallBack = win.getCallback();
            Window.Callback mNewCallBack = new Window.Callback() {
                @Override
                public boolean dispatchKeyEvent(KeyEvent event) {
                    return mCallBack.dispatchKeyEvent(event);
                }

                @Override
                public boolean dispatchKeyShortcutEvent(KeyEvent event) {
                    return mCallBack.dispatchKeyShortcutEvent(event);
                }

                @Override
                public boolean dispatchTouchEvent(MotionEvent event) {
                    // Only ACTION_DOWN refreshes touchTime; moves and ups of the same gesture are
                    // ignored, and the event is forwarded either way so the activity still handles
                    // it.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchTime = System.currentTimeMillis();
                            break;
                        default:
                            break;
                    }
                    return mCallBack.dispatchTouchEvent(event);
                }

                @Override
                public boolean dispatchTrackballEvent(MotionEvent event) {
                    return mCallBack.dispatchTrackballEvent(event);
                }

                @Override
                public boolean dispatchGenericMotionEvent(MotionEvent event) {
                    return mCallBack.dispatchGenericMotionEvent(event);
                }

                @Override
                public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
                    return mCallBack.dispatchPopulateAccessibilityEvent(event);
                }

                @Override
                public View onCreatePanelView(int featureId) {
                    return mCallBack.onCreatePanelView(featureId);
                }

                @Override
                public boolean onCreatePanelMenu(int featureId, Menu menu) {
                    return mCallBack.onCreatePanelMenu(featureId, menu);
                }

                @Override
                public boolean onPreparePanel(int featureId, View view, Menu menu) {
                    return mCallBack.onPreparePanel(featureId, view, menu);
                }

                @Override
                public boolean onMenuOpened(int featureId, Menu menu) {
                    return mCallBack.onMenuOpened(featureId, menu);
                }

                @Override
                public boolean onMenuItemSelected(int featureId, MenuItem item) {
                    return mCallBack.onMenuItemSelected(featureId, item);
                }

                @Override
                public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
                    mCallBack.onWindowAttributesChanged(attrs);
                }

                @Override
                public void onContentChanged() {
                    mCallBack.onContentChanged();
                }

                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    mCallBack.onWindowFocusChanged(hasFocus);
                }

                @Override
                public void onAttachedToWindow() {
                    mCallBack.onAttachedToWindow();
                }

                @Override
                public void onDetachedFromWindow() {
                    mCallBack.onDetachedFromWindow();
                }

                @Override
                public void onPanelClosed(int featureId, Menu menu) {
                    mCallBack.onPanelClosed(featureId, menu);
                }

                @Override
                public boolean onSearchRequested() {
                    return mCallBack.onSearchRequested();
                }

                @Override
                public boolean onSearchRequested(SearchEvent searchEvent) {
                    return mCallBack.onSearchRequested(searchEvent);
                }

                @Override
                public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
                    return mCallBack.onWindowStartingActionMode(callback);
                }

                @Nullable
                @Override
                public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
                    return mCallBack.onWindowStartingActionMode(callback, type);
                }

                @Override
                public void onActionModeStarted(ActionMode mode) {
                    mCallBack.onActionModeStarted(mode);
                }

                @Override
                public void onActionModeFinished(ActionMode mode) {
                    mCallBack.onActionModeFinished(mode);
                }
            };

            // A callback that is already this wrapper (the activity started again) is kept
            if (mCallBack.getClass() != mNewCallBack.getClass()) {
                win.setCallback(mNewCallBack);
            }
        }
    }
}
