/*
 * Keeps one shared instance bound to the Application given on first use, and forwards install and
 * uninstall to LeakCanary for that application.
 */
package com.taobao.appboard.extend.memleak;

import android.app.Application;

import com.taobao.appboard.leakcanary.LeakCanary;

public class LeakCanaryManager {
    private Application application;

    private static volatile LeakCanaryManager instance;

    private LeakCanaryManager(Application application) {
        this.application = application;
    }

    /**
     * The argument matters only on the first call; later calls return the existing instance and
     * ignore the argument.
     */
    public static LeakCanaryManager getInstance(Application application) {
        if (instance == null) {
            instance = new LeakCanaryManager(application);
        }

        return instance;
    }

    public void install() {
        LeakCanary.install(application);
    }

    public void uninstall() {
        LeakCanary.uninstall();
    }
}
