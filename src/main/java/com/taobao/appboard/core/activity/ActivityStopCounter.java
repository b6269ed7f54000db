/*
 * Counts how many of the process's activities are not stopped, by reading the framework's
 * ActivityThread internals through reflection. countActivities first calls ensureActivityRecords,
 * which finds the ActivityThread object and caches its mActivities map in activityRecords; it then
 * checks each record's stopped flag with isStopped. Any failure is logged and turns into a null
 * result rather than an exception.
 */
package com.taobao.appboard.core.activity;

import android.os.Build;

import com.taobao.appboard.util.Logger;

import java.lang.reflect.Field;
import java.util.Map;

class ActivityStopCounter {

    /**
     * Cached mActivities map of ActivityThread. It stays null until a lookup succeeds, so each
     * countActivities call retries until then. Because the map reference itself is kept, later
     * counts see its current contents.
     */
    private Object activityRecords;

    /**
     * Reads the record's private activity and stopped fields, looked up only on the record's own
     * runtime class. Any of these throws, and countActivities then treats the whole count as
     * failed: a missing field, a null stopped value being unboxed, or a null activity in the log
     * line.
     */
    private boolean isStopped(Object activityRecord) throws IllegalAccessException, NoSuchFieldException {
        Field activityField = activityRecord.getClass().getDeclaredField("activity");
        activityField.setAccessible(true);
        Object activity = activityField.get(activityRecord);
        Field stoppedField = activityRecord.getClass().getDeclaredField("stopped");
        stoppedField.setAccessible(true);
        boolean stopped = (Boolean)stoppedField.get(activityRecord);

        Logger.debug("", String.format("  [*] %s: stopped=%s", activity.getClass().getName(), stopped));
        return stopped;
    }

    private void ensureActivityRecords() {
        if (activityRecords == null) {
            // API level 18 and above read the static sCurrentActivityThread field; lower levels go
            // through the sThreadLocal path.
            if (Build.VERSION.SDK_INT >= 18) {
                loadActivitiesViaCurrentThread();
            } else {
                loadActivitiesViaThreadLocal();
            }
        }
    }

    /**
     * Gets the ActivityThread bound to the calling thread through its static ThreadLocal. On a
     * thread without one the result is null and activityRecords stays null. Every lookup failure
     * is logged, not thrown.
     */
    private void loadActivitiesViaThreadLocal() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Field sThreadLocal = activityThreadClass.getDeclaredField("sThreadLocal");
            sThreadLocal.setAccessible(true);
            Object sThreadLocalObject =  sThreadLocal.get(null);
            Object activityThread = ((ThreadLocal)sThreadLocalObject).get();

            if (activityThread != null) {
                try {
                    Field activities = activityThreadClass.getDeclaredField("mActivities");
                    activities.setAccessible(true);
                    activityRecords = activities.get(activityThread);
                } catch (IllegalAccessException e) {
                    Logger.error("", "unable to access field ActivityThread.mActivities", e);
                } catch (NoSuchFieldException e) {
                    Logger.error("", "unable to locate field ActivityThread.mActivities", e);
                }
            }
        } catch (ClassNotFoundException e) {
            Logger.error("", "unable to locate class ActivityThread", e);
        } catch (NoSuchFieldException e) {
            Logger.error("", "unable to locate field ActivityThread.sThreadLocal", e);
        } catch (IllegalAccessException e) {
            Logger.error("", "unable to access field ActivityThread.sThreadLocal", e);
        }
    }

    /**
     * Reads the process-wide ActivityThread from the static sCurrentActivityThread field. If it is
     * null or any lookup fails, activityRecords stays null and the error is logged.
     */
    private void loadActivitiesViaCurrentThread() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Field current = activityThreadClass.getDeclaredField("sCurrentActivityThread");
            current.setAccessible(true);
            Object activityThread =  current.get(null);

            if (activityThread != null) {
                try {
                    Field activities = activityThreadClass.getDeclaredField("mActivities");
                    activities.setAccessible(true);
                    activityRecords = activities.get(activityThread);
                } catch (IllegalAccessException e) {
                    Logger.error("", "unable to access field ActivityThread.mActivities", e);
                } catch (NoSuchFieldException e) {
                    Logger.error("", "unable to locate field ActivityThread.mActivities", e);
                }
            }
        } catch (ClassNotFoundException e) {
            Logger.error("", "unable to locate class ActivityThread", e);
        } catch (NoSuchFieldException e) {
            Logger.error("", "unable to locate field ActivityThread.sCurrentActivityThread", e);
        } catch (IllegalAccessException e) {
            Logger.error("", "unable to access field ActivityThread.sCurrentActivityThread", e);
        }
    }

    /**
     * total is the map size and started counts records whose stopped flag is false, so three
     * records with one not stopped give (3, 1). Returns null when the map can't be obtained or any
     * single record can't be checked, so callers must handle null.
     */
    public ActivityStopStats countActivities() {
        ensureActivityRecords();

        final ActivityStopStats stats;
        if (activityRecords != null) {
            @SuppressWarnings("unchecked")
            final Map<Object, Object> records = (Map<Object, Object>) activityRecords;

            int total = records.size();
            int started = 0;

            for (Object activityRecord: records.values()) {
                try {
                    if (!isStopped(activityRecord)) {
                        ++started;
                    }
                } catch (Throwable e) {
                    stats = null;
                    Logger.error("", "failed to check 'stopped' of given ActivityClientRecord", e);
                    return stats;

                }
            }

            stats = new ActivityStopStats(total, started);
        } else {
            stats = null;
            Logger.error("", "failed to obtain ActivityThread.mActivities, unable to compensate counters");
        }
        return stats;
    }
}
