/*
 * Lifecycle stages that ActivityTracker keeps as its most recent state.
 */
package com.taobao.appboard.core.activity;

public enum LifecycleState {
    CREATED,
    STARTED,
    STOPPED,
    DESTROYED
}
