/*
 * Makes tests act as device and user at once. start resets statics left in the JVM by the test
 * before, prepares the process, log, real service binding and overlays, then launches the
 * manifest's launcher activity. next builds whatever was last asked to start, and windows reads
 * WindowManagerGlobal's own lists to find the overlay windows. tapFab and tap send touches and
 * clicks to those windows, and await polls while running the main looper. Each action ends by
 * idling the main looper, so posted work is done before the caller's next assertion; start must
 * run first in each test.
 */
package com.taobao.prettyfish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.alibaba.apmplus.agent.android.AgentTestSupport;
import com.taobao.appboard.core.activity.ActivityTracker;
import com.taobao.appboard.core.activity.AppLifecycleMonitor;
import com.taobao.appboard.core.activity.AppVerifier;
import com.taobao.appboard.core.comp.BaseCompListMgr;
import com.taobao.appboard.core.fab.FabManager;
import com.taobao.appboard.core.fab.FloatButtonManager;
import com.taobao.appboard.core.fab.FloatMenuManager;
import com.taobao.appboard.extend.memleak.LeakCanaryManager;
import com.taobao.appboard.leakcanary.LeakCanary;
import com.taobao.appboard.manager.AppBoardManager;
import com.taobao.appboard.manager.stats.FpsMeter;
import com.taobao.appboard.perf.timer.TimerDriver;
import com.taobao.appboard.service.MonitorClient;
import com.taobao.appboard.userdata.crashprompt.CrashLogPrompt;
import com.taobao.appboard.util.OverlayUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The host a device would be: starts the demo app from its manifest under Robolectric and drives
 * the board's windows. A test class runs with RobolectricTestRunner and
 * {@code @LazyApplication(LazyApplication.LazyLoad.ON)}, so that start() creates the app:
 * <pre>
 *   Activity main = AppHost.start().get();  // MainTestActivity resumed, button shown, service bound
 *   AppHost.tapFab();                       // the menu opens
 *   AppHost.tap("工具");                     // a group, then a component, by the title shown
 *   Activity screen = AppHost.next().get(); // the activity the board or the app asked to start
 *   List&lt;View&gt; shown = AppHost.windows(); // the board's overlay windows
 * </pre>
 */
public final class AppHost {

    /**
     * Clears what an earlier start left in this JVM, creates the manifest's Application (the agent
     * hooks MainApplication in), then does the system's part: the app's process is the JVM's, the
     * service binds for real, overlays are allowed, new activities get the hooked Application, and
     * the launcher activity starts.
     */
    public static ActivityController<Activity> start() {
        // Statics are reset before the app exists, so its creation sees first values, not the last
        // test's objects.
        resetProcess();
        keepLog();
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        // Set before the idle below, during which the app binds its service.
        System.setProperty("robolectric.bindRealServices", "true");
        ShadowSettings.setCanDrawOverlays(true);
        // With lazy loading on, this first call creates the manifest's Application.
        Application bootstrap = RuntimeEnvironment.getApplication();
        // ActivityThread's current application replaces it, so later getApplication calls and
        // built activities share that instance.
        RuntimeEnvironment.application = ActivityThread.currentApplication();
        // The main looper runs between the app's start and its first activity, as on a device.
        idle();
        return launch(bootstrap.getPackageManager().getLaunchIntentForPackage(bootstrap.getPackageName()));
    }

    /**
     * Builds and resumes the activity of the next intent passed to startActivity, as the system would.
     */
    public static ActivityController<Activity> next() {
        // The intent is removed once read; if nothing was started, launch gets null and fails on
        // getComponent.
        return launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * The board's windows (floating button, menu, tools), system window types only, oldest first.
     */
    public static List<View> windows() {
        // mViews and mParams run in parallel, so index i in one is the same window as index i in
        // the other.
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<WindowManager.LayoutParams> params = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mParams");
        List<View> overlays = new ArrayList<>();
        // the service's thread adds and removes windows too, under the same lock
        synchronized (ReflectionHelpers.<Object>getField(WindowManagerGlobal.getInstance(), "mLock")) {
            for (int i = 0; i < views.size(); i++) {
                // Overlay types are at or above FIRST_SYSTEM_WINDOW; activity windows sit below
                // and are left out.
                if (params.get(i).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
                    overlays.add(views.get(i));
                }
            }
        }
        // The list is a copy made under the lock, so later window changes do not alter it.
        return overlays;
    }

    /**
     * A finger's tap on the floating button: down and up at the same spot.
     */
    public static void tapFab() {
        // Every window holding the button gets the tap, though there is normally one.
        for (View window : windows()) {
            if (window.findViewById(R.id.iv_fab) != null) {
                long now = SystemClock.uptimeMillis();
                // Down and up come at the same spot and time, so the button sees a tap, not a
                // drag.
                window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
                window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
            }
        }
        idle();
    }

    /**
     * Taps the icon of the shown menu item (group or component) titled title.
     */
    public static void tap(String title) {
        for (View window : windows()) {
            List<View> labels = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches any label that contains the text, ignoring case, so the
            // exact match is checked below.
            window.findViewsWithText((ArrayList<View>) labels, title, View.FIND_VIEWS_WITH_TEXT);
            for (View label : labels) {
                // isShown skips labels on hidden menu pages, and the id check skips other text
                // that happens to match.
                if (label.isShown() && label.getId() == R.id.tv_menutext && title.contentEquals(((TextView) label).getText())) {
                    ((View) label.getParent()).findViewById(R.id.iv_menuicon).performClick();
                    idle();
                    return;
                }
            }
        }
        // Callers can catch this error to try another menu level, as NetCaptureTest's menu helper
        // does.
        throw new AssertionError("no menu item shows " + title);
    }

    private static ActivityController<Activity> launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start, post-create, resume and visible, as
            // a real launch would.
            ActivityController<Activity> controller = (ActivityController<Activity>) Robolectric.buildActivity(type, intent).setup();
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The device's log buffer, empty at the run's start: every android.util.Log call goes, timed,
     * to the file that the stand-in stubs/bin/logcat reads.
     */
    private static void keepLog() {
        try {
            // The stream is opened once per JVM and kept for every later test; LOGCAT_FILE must be
            // set, or FileOutputStream gets a null name and throws.
            if (ShadowLog.stream == null) {
                // Autoflush writes each log line to the file at once.
                ShadowLog.stream = new PrintStream(new FileOutputStream(System.getenv("LOGCAT_FILE")), true);
            }
        } catch (FileNotFoundException e) {
            throw new AssertionError(e);
        }
        // Each line is stamped with month, day and time to the millisecond.
        ShadowLog.setTimeSupplier(() -> new SimpleDateFormat("MM-dd HH:mm:ss.SSS").format(new Date()));
    }

    /**
     * Waits, running the main looper, until done holds (a background load and what it posts back).
     */
    public static void await(BooleanSupplier done) {
        // Checks before each sleep, so a condition that already holds returns at once; 500 rounds
        // of 10 ms give about 5 s.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Idling after each sleep delivers what the background work has posted.
            idle();
        }
        // The condition is checked once more after the last round, so a load that ends on the last
        // idle still passes.
        if (!done.getAsBoolean()) {
            throw new AssertionError("not done after 5 s");
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A device starts each run in a new process; Robolectric keeps one JVM, so what the program keeps
     * in statics goes back to its first value.
     */
    private static void resetProcess() {
        // A late background task of the test before may have set the external-storage folder to its own
        ShadowEnvironment.reset();
        AgentTestSupport.resetAgent(null);
        // The lifecycle tracker and its counters return to first-start values, so the app's start
        // is seen as the first one.
        ReflectionHelpers.setStaticField(ActivityTracker.class, "instance", null);
        ((AtomicInteger) ReflectionHelpers.getStaticField(AppLifecycleMonitor.class, "mCreatedCount")).set(0);
        ((AtomicInteger) ReflectionHelpers.getStaticField(AppLifecycleMonitor.class, "mStartedCount")).set(0);
        ReflectionHelpers.setStaticField(AppLifecycleMonitor.class, "isConfigurationChanged", false);
        ReflectionHelpers.setStaticField(AppLifecycleMonitor.class, "mFirstStart", true);
        // -1 is the value these fields start from before any check runs.
        ReflectionHelpers.setStaticField(AppVerifier.class, "keyState", -1);
        ReflectionHelpers.setStaticField(AppVerifier.class, "errorCode", -1);
        ReflectionHelpers.setStaticField(AppVerifier.class, "checkTask", null);
        // The component list is cleared so start registers each component once, not again on top
        // of the last test's.
        BaseCompListMgr.getBaseCompList().clear();
        // The button, menu and window manager are dropped, so start builds new overlay windows in
        // this test's window manager.
        ReflectionHelpers.setStaticField(FabManager.class, "enabled", true);
        ReflectionHelpers.setStaticField(FabManager.class, "component", null);
        ReflectionHelpers.setStaticField(FabManager.class, "activityComponent", null);
        ReflectionHelpers.setStaticField(FloatButtonManager.class, "floatButton", null);
        ReflectionHelpers.setStaticField(FloatMenuManager.class, "menuView", null);
        ReflectionHelpers.setStaticField(OverlayUtils.class, "windowManager", null);
        ReflectionHelpers.setStaticField(AppBoardManager.class, "instance", null);
        // The timer is stopped, not dropped, before the FpsMeter instance it may drive is cleared.
        TimerDriver.getInstance().stop();
        ReflectionHelpers.setStaticField(FpsMeter.class, "instance", null);
        // MonitorClient exposes these fields, so they are set directly.
        MonitorClient.monitor = null;
        MonitorClient.initialized = false;
        ReflectionHelpers.setStaticField(MainTestActivity.class, "isInitDB", false);
        MainApplication.sLeakyActivities.clear();
        // Leak watching is uninstalled before its manager instance is dropped.
        LeakCanary.uninstall();
        ReflectionHelpers.setStaticField(LeakCanaryManager.class, "instance", null);
        ReflectionHelpers.setStaticField(CrashLogPrompt.class, "instance", null);
        // The broadcast singleton would keep the last application's context and receivers.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }
}
