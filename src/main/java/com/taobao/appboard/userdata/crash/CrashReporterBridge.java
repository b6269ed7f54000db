/*
 * Reaches an optional crash-reporting agent only through reflection, so the host runs whether or
 * not the agent's classes are present. Two checks try to load a class by name to report
 * availability. The other calls look up classes and methods by name at run time and pass the data
 * directory that ReportConfig gives for a type number. Any failure in those calls is logged and
 * swallowed.
 */
package com.taobao.appboard.userdata.crash;

import android.app.Application;
import android.content.Context;

import com.taobao.appboard.service.ReportConfig;
import com.taobao.appboard.util.Logger;
import com.taobao.appboard.util.ReflectUtils;

public class CrashReporterBridge {

    /**
     * Gets the environment singleton through its static getInstance and hands it the type-7
     * directory as the backup path.
     */
    public static void configureBackupPath(Application application) {
        try {
            Object[] args = new Object[] { ReportConfig.dirPath(application, 7) };
            ReflectUtils.invokeInstanceMethod(ReflectUtils.invokeStaticMethodByName("com.alibaba.apmplus.agent.android.crashreporter.CrashReporterEnvironment", "getInstance"), "setBackupPath", args, new Class[] { String.class });
        } catch (Exception e) {
            Logger.log("", e, new Object[0]);
        }

    }

    public static boolean isCrashReporterAvailable() {
        boolean available = false;

        try {
            // Class.forName also initializes the class. Only ClassNotFoundException is caught, so
            // other loading errors reach the caller.
            Class.forName("com.alibaba.apmplus.agent.android.crashreporter.CrashReporterEnvironment");
            available = true;
        } catch (ClassNotFoundException e) {
        }

        return available;
    }

    public static boolean openLogDir(Context context) {
        boolean opened = true;

        try {
            ReflectUtils.invokeStaticMethodByNameWithArgs("com.alibaba.apmplus.agent.android.APMPlus", "openLogDir", new Object[]{context, ReportConfig.dirPath(context, 10)}, new Class[]{Context.class, String.class});
        } catch (Exception e) {
            Logger.log("", e, new Object[0]);
            // Any reflective failure, not only a missing class, makes the result false.
            opened = false;
        }

        return opened;
    }

    public static void closeLogDir(Context context) {
        try {
            ReflectUtils.invokeStaticMethodByNameWithArgs("com.alibaba.apmplus.agent.android.APMPlus", "closeLogDir", new Object[]{context}, new Class[]{Context.class});
        } catch (Exception e) {
            Logger.log("", e, new Object[0]);
        }

    }

    public static boolean isApmPlusAvailable() {
        boolean available = false;

        try {
            Class.forName("com.alibaba.apmplus.agent.android.APMPlus");
            available = true;
        } catch (ClassNotFoundException e) {
        }

        return available;
    }

}
