/*
 * Stands in as the app's Application class. It reads the agent settings from the manifest's
 * application meta-data, builds the real Application named there and forwards the two lifecycle
 * callbacks to it. In attachBaseContext it loads the meta-data, creates the delegate, attaches
 * itself, runs the installDex hook, and then attaches the delegate to the same base context. In
 * onCreate it calls ApplicationHook.hook and starts the agent through AgentStarter, and only then
 * calls the delegate's onCreate. The agent is therefore running before the real application's own
 * startup code runs.
 */
package com.alibaba.apmplus.agent.android;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.apmplus.agent.android.hook.ApplicationHook;

import java.lang.reflect.Method;

public class BootstrapApplication extends Application {

    private final static String TAG = BootstrapApplication.class.getName();

    private String channel = "apmplus";
    private LogLevel logLevel;
    /**
     * The value stays -1 only if reading the meta-data failed before sampling was assigned;
     * startApm then skips setSampling and AgentStarter keeps its 5000.
     */
    private int sampling = -1;
    private boolean crashEnabled = true;
    private String applicationClassName;
    private String appKey;
    private String appSecret;
    private String version;
    private boolean forceEnabled = false;

    private Application bootstrapApp;
    /**
     * The real application. It is a plain Application when no class name is configured and stays
     * null if the named class could not be created, in which case neither callback is forwarded.
     */
    private Application delegate;

    @Override
    public void onCreate() {
        ApplicationHook.hook(this, this, delegate, null);
        super.onCreate();
        bootstrapApp = this;
        startApm();
        if (delegate != null) {
            delegate.onCreate();
        }
    }

    private void startApm() {
        try {
            // Debuggable builds skip the agent unless the FORCE_ENABLED meta-data is true.
            if (!forceEnabled && isApkDebuggable(this)) {
                Log.w(TAG, "$start_apm_plus apk mode【debug]");
                return;
            }
            if (TextUtils.isEmpty(appKey)) {
                Log.w(TAG, "$start_apm_plus appkey == null");
                return;
            }
            AgentStarter starter = AgentStarter.create(appKey, appSecret).setLogLevel(logLevel).setChannel(channel);
            // isStarted reads the static flag, so this fresh builder still reports a start done by
            // an earlier instance.
            if (starter.isStarted()) {
                return;
            }
            // For example, 0 or 20000 become 10000 while 500 stays 500; the clamped value is also
            // written back to the field that the log line below prints.
            if (sampling != -1) {
                // out-of-range values fall back to full sampling
                sampling = sampling >= 1 && sampling <= 10000 ? sampling : 10000;
                starter.setSampling(sampling);
            }
            // Only false needs passing, because the starter enables crash reporting by default.
            if (!crashEnabled) {
                starter.setCrashEnabled(crashEnabled);
            }
            if (!TextUtils.isEmpty(version)) {
                starter.setAppVersion(version);
            }
            starter.start(bootstrapApp);
            Log.w(TAG, "BootstrapApplication created appkey:[" + appKey + "]channel:[" + channel + "]level:[" + logLevel + "]crash:[" + crashEnabled + "]sampling:[" + sampling + "]");
            if (!TextUtils.isEmpty(version)) {
                Log.w(TAG, "BootstrapApplication created appVersion:[" + version + "]");
            }
            Log.w(TAG, "BootstrapApplication created succcessfully");
        } catch (Throwable e) {
            Log.e(TAG, "$start_apm_plus", e);
        }
    }

    @Override
    protected void attachBaseContext(final Context base) {
        // The meta-data must be read first, because createRealApplication needs the class name it
        // supplies.
        loadMetaData(base);
        createRealApplication();
        super.attachBaseContext(base);
        // installDex runs once this instance has its base context; it does nothing here and is
        // overridden by MulitDexBootstrapApplication.
        installDex(this);
        if (delegate != null) {
            try {
                // attachBaseContext is protected on ContextWrapper, so it is called on the
                // delegate by reflection, with the same base context this instance received.
                Method attachBaseContext = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                attachBaseContext.setAccessible(true);
                attachBaseContext.invoke(delegate, base);
            } catch (Exception e) {
                Log.e(TAG, "attachBaseContext", e);
            }
        }
    }

    protected void installDex(final Context base) {
    }

    //----------------------Private API------------------------------//
    private void loadMetaData(Context context) {
        if (null == context) {
            // With no context, every field keeps its declared default.
            return;
        }
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            channel = getMetaString(metaData, "com.alibaba.apmplus.APP_CHANNEL", "apmplus");
            // The stored number is mapped by LogLevel.fromValue, with 2 used when the key is
            // absent.
            logLevel = LogLevel.fromValue(getMetaInt(metaData, "com.alibaba.apmplus.APP_LEVEL", 2));
            // An absent key gives 10000, so startApm normally calls setSampling.
            sampling = getMetaInt(metaData, "com.alibaba.apmplus.APP_SAMPLING", 10000);
            crashEnabled = getMetaBoolean(metaData, "com.alibaba.apmplus.APP_CRASH", true);
            forceEnabled = getMetaBoolean(metaData, "com.alibaba.apmplus.FORCE_ENABLED", false);
            appKey = getMetaString(metaData, "com.alibaba.apmplus.APP_KEY", null);
            appSecret = getMetaString(metaData, "com.alibaba.apmplus.APP_SECRET", null);
            if (TextUtils.isEmpty(appSecret)) {
                Log.d(TAG, "loadMainfestMetaData  secret==null");
                // The app key doubles as the secret when none is given.
                appSecret = appKey;
            }
            applicationClassName = getMetaString(metaData, "com.alibaba.apmplus.APPLICATION", null);
            version = getMetaString(metaData, "com.alibaba.apmplus.APP_VERSION", null);

            if (!TextUtils.isEmpty(appKey)) {
                Log.d(TAG, "loadMainfestMetaData  appkey:[" + appKey + "]");
            }
            Log.d(TAG, "loadMainfestMetaData  force enabled:[" + forceEnabled + "]");
            Log.d(TAG, "loadMainfestMetaData  channel:[" + channel + "]");
            Log.d(TAG, "loadMainfestMetaData  level:[" + logLevel + "]");
            Log.d(TAG, "loadMainfestMetaData  crash:[" + crashEnabled + "]");
            Log.d(TAG, "loadMainfestMetaData  sampling:[" + sampling + "]");
            if (!TextUtils.isEmpty(version)) {
                Log.d(TAG, "loadMainfestMetaData  appVersion:[" + version + "]");
            }
            if (!TextUtils.isEmpty(applicationClassName)) {
                Log.d(TAG, "loadMainfestMetaData  applicationClass:[" + applicationClassName + "]");
            }
        } catch (Throwable e) {
            Log.e(TAG, "_loadMainfestMetaData", e);
        }
    }

    /**
     * Any non-null value is converted with String.valueOf, so numeric or boolean meta-data is also
     * accepted as a string.
     */
    private String getMetaString(final Bundle bundle, final String key, final String defValue) {
        String result = defValue;
        try {
            Object obj = bundle.get(key);
            if (obj != null) {
                result = String.valueOf(obj);
            }
        } catch (Throwable e) {
            Log.e(TAG, "loadMainfestMetaData.getString()", e);
        }
        return result;
    }

    private int getMetaInt(final Bundle bundle, final String key, final int defValue) {
        int result = defValue;
        try {
            Object obj = bundle.get(key);
            // Only an Integer value counts; any other type, such as a string value, leaves the
            // default.
            if (obj != null && obj instanceof Integer) {
                result = Integer.valueOf(obj.toString());
            }
        } catch (Throwable e) {
            Log.e(TAG, "loadMainfestMetaData.getInt()", e);
        }
        return result;
    }

    private boolean getMetaBoolean(final Bundle bundle, final String key, final boolean defValue) {
        boolean result = defValue;
        try {
            Object obj = bundle.get(key);
            // Only a Boolean value counts; any other type leaves the default.
            if (obj != null && obj instanceof Boolean) {
                result = Boolean.valueOf(obj.toString());
            }
        } catch (Throwable e) {
            Log.e(TAG, "loadMainfestMetaData.getBoolean()", e);
        }
        return result;
    }

    private void createRealApplication() {
        // The literal string "null" is treated as no value. A plain Application is then used, so
        // the forwarded callbacks still have a target.
        if (TextUtils.isEmpty(applicationClassName) || TextUtils.equals(applicationClassName, "null")) {
            delegate = new Application();
            return;
        }

        Log.i(TAG, "About to create real application of class name = " + applicationClassName);

        try {
            // Class.forName uses the class loader of this class, and the named class needs a
            // public no-argument constructor; on any failure the delegate stays null.
            Class delegateClass = Class.forName(applicationClassName);
            Log.i(TAG, "Created delegate app class successfully : " + delegateClass + " with class loader " + delegateClass.getClassLoader());

            delegate = (Application) delegateClass.getConstructor().newInstance();
            Log.i(TAG, "Created real app instance successfully :" + delegate);
        } catch (Exception e) {
            Log.e(TAG, "createRealApplication", e);
        }
    }

    @Override
    public void onTerminate() {
        Log.d(TAG, "onTerminate");
        super.onTerminate();
    }

    private static boolean isApkDebuggable(Context context) {
        boolean result = false;
        try {
            // True when the FLAG_DEBUGGABLE bit is set in the application flags, which the
            // android:debuggable attribute controls; a failed lookup counts as not debuggable.
            result = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            Log.e(TAG, "isApkDebugable", e);
        }
        return result;
    }
}
