/*
 * Lifecycle event callbacks, implemented by ActivityTracker to record its state.
 */
package com.taobao.appboard.core.activity;

public interface LifecycleListener {
    void onLaunch();
    void onCreated();
    void onStarted();
    void onStopped();
    void onDestroyed();
}
