/*
 * Swaps a bootstrap Application for the real one inside the framework by reflection. hook first
 * walks ActivityThread: its initial application, its list of all applications, and the loaded
 * packages held weakly in two maps. Then, separately, it handles the bootstrap's base context.
 * Every swap goes through replace, which changes a field only while it still points at the
 * bootstrap, so repeated calls leave already-swapped fields alone.
 */
package com.alibaba.apmplus.agent.android.hook;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * Makes the real application the one the framework hands out in place of the bootstrap one:
 * ActivityThread's application fields, the application of each loaded package (which new
 * activities and getApplicationContext() get) and the outer context of the shared base context.
 * It works through the framework's private fields, so each failure is logged and the rest goes on.
 */
public class ApplicationHook {
    private static final String TAG = ApplicationHook.class.getName();

    public static void hook(Context context, Application bootstrap, Application realApp, String externalResources) {
        // Without a real application there is nothing to swap in, and the framework keeps the
        // bootstrap.
        if (realApp == null) {
            return;
        }
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            replace(thread, threadClass, "mInitialApplication", bootstrap, realApp);
            List<Application> all = (List<Application>) field(threadClass, "mAllApplications").get(thread);
            for (int i = 0; i < all.size(); i++) {
                // Compared by identity, so only the bootstrap instance itself is replaced, and the
                // list keeps its order and size.
                if (all.get(i) == bootstrap) {
                    all.set(i, realApp);
                }
            }
            for (String name : new String[]{"mPackages", "mResourcePackages"}) {
                Map<String, WeakReference<?>> packages = (Map<String, WeakReference<?>>) field(threadClass, name).get(thread);
                for (WeakReference<?> reference : packages.values()) {
                    // A package whose object has already been collected is skipped.
                    Object loadedApk = reference.get();
                    if (loadedApk != null) {
                        replace(loadedApk, loadedApk.getClass(), "mApplication", bootstrap, realApp);
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "hook ActivityThread", e);
        }
        // Kept in its own try so a failure in the ActivityThread part does not stop this swap, and
        // the reverse.
        try {
            Context base = bootstrap.getBaseContext();
            replace(base, base.getClass(), "mOuterContext", bootstrap, realApp);
        } catch (Throwable e) {
            Log.e(TAG, "hook base context", e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // getDeclaredField sees only fields declared by that exact class, not inherited ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void replace(Object owner, Class<?> type, String name, Object from, Object to) throws Exception {
        Field field = field(type, name);
        if (field.get(owner) == from) {
            field.set(owner, to);
        }
    }
}
