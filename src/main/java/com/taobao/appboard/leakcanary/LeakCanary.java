/*
 * All state is static. install stores the Application and registers callbacks whose only live hook
 * is onActivityDestroyed, which calls watch. watch posts a check on the main-thread handler after
 * the configured delay. check forces a collection when needed, skips the report if a debugger is
 * attached, then appends the report and notifies. uninstall unregisters the callbacks and drops
 * every pending check.
 */
package com.taobao.appboard.leakcanary;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.taobao.appboard.R;
import com.taobao.appboard.extend.memleak.LeakResultNotifier;
import com.taobao.appboard.service.ReportConfig;
import com.taobao.appboard.util.TimeFormatter;

import java.io.FileWriter;
import java.lang.ref.WeakReference;

/**
 * Watches the activities destroyed while installed. One still reachable
 * leak_canary_watch_delay_millis later, after a garbage collection, is written to a memleak report
 * (ReportConfig code 9) and announced through LeakResultNotifier. Heap dumps are not analysed here,
 * so the report names the leaked class and when it was destroyed.
 */
public final class LeakCanary {

  /**
   * Uses the main looper, so every check runs on the main thread.
   */
  private static final Handler handler = new Handler(Looper.getMainLooper());
  private static final DebuggerControl debuggerControl = new AndroidDebuggerControl();
  private static Application application;

  private static final Application.ActivityLifecycleCallbacks callbacks =
      new Application.ActivityLifecycleCallbacks() {
        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityResumed(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override public void onActivityDestroyed(Activity activity) {
          watch(activity);
        }
      };

  /** A weak reference to a destroyed activity, with what its report needs once it is gone. */
  private static final class DestroyedActivity extends WeakReference<Activity> {
    /**
     * Copied as a string, so the report never needs the activity itself, which the weak reference
     * alone does not keep alive.
     */
    final String className;
    /**
     * Stamped when the reference is built, which is inside onActivityDestroyed.
     */
    final long destroyedAt = System.currentTimeMillis();

    DestroyedActivity(Activity activity) {
      super(activity);
      className = activity.getClass().getName();
    }
  }

  public static void install(Application app) {
    // A second install while one is active is ignored, so the first Application stays in use.
    if (application == null) {
      application = app;
      app.registerActivityLifecycleCallbacks(callbacks);
    }
  }

  /** Stops watching: activities destroyed earlier and not yet checked are never reported. */
  public static void uninstall() {
    if (application != null) {
      application.unregisterActivityLifecycleCallbacks(callbacks);
      // Passing null removes every callback and message on the shared handler, which means all
      // pending checks.
      handler.removeCallbacksAndMessages(null);
      application = null;
    }
  }

  private static void watch(Activity activity) {
    final DestroyedActivity reference = new DestroyedActivity(activity);
    // The delay is read from resources at each destroy. The Runnable holds only the weak
    // reference, so the wait does not pin the activity in memory.
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        check(reference);
      }
    }, application.getResources().getInteger(R.integer.leak_canary_watch_delay_millis));
  }

  private static void check(DestroyedActivity reference) {
    // A collection is forced only while the activity is still reachable; an activity already gone
    // is logged as released without one.
    if (reference.get() != null) {
      Runtime.getRuntime().gc();
      System.runFinalization();
    }
    if (reference.get() == null) {
      CanaryLog.d("%s was released", reference.className);
      return;
    }
    if (debuggerControl.isDebuggerAttached()) {
      CanaryLog.d("%s is still reachable, but a debugger is attached: not reported",
          reference.className);
      return;
    }
    String path = ReportConfig.filePath(application, 9, ReportConfig.fileName(9));
    // Appended, so two leaks found within the same second share the file.
    try (FileWriter writer = new FileWriter(path, true)) {
      writer.write(reference.className + " has leaked\n"
          + "destroyed at " + TimeFormatter.format(reference.destroyedAt) + "\n"
          + "still reachable after the watch delay and a garbage collection\n\n");
    } catch (Exception e) {
      CanaryLog.d(e, "could not write %s", path);
      return;
    }
    CanaryLog.d("%s has leaked, report written to %s", reference.className, path);
    // Reached only after the report was written; a failed write returns above without notifying.
    LeakResultNotifier.sendResult(application);
  }
}
