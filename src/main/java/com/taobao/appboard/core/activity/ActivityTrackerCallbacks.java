/*
 * Application lifecycle callbacks that feed one ActivityTracker. Create, start, stop and destroy
 * are passed on to the tracker's matching methods, while resume records the top activity and
 * reports its page to MonitorClient.
 */
package com.taobao.appboard.core.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.taobao.appboard.service.MonitorClient;

import java.lang.ref.WeakReference;

/**
 * Hands the activity lifecycle to the tracker. The resumed activity becomes the top one, and its
 * short class name becomes the page that the perf records carry.
 */
class ActivityTrackerCallbacks implements Application.ActivityLifecycleCallbacks {
	final ActivityTracker tracker;

	ActivityTrackerCallbacks(ActivityTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		tracker.onCreated();
	}

	@Override
	public void onActivityStarted(Activity activity) {
		tracker.onStarted();
	}

	@Override
	public void onActivityResumed(Activity activity) {
		// Held weakly, so the tracker does not keep a finished activity alive.
		tracker.activityRef = new WeakReference(activity);
		tracker.topClassName = activity.getComponentName().getClassName();
		// The short name is relative to the app package: class com.example.ui.Main in package
		// com.example gives ".ui.Main".
		tracker.topShortClassName = activity.getComponentName().getShortClassName();
		MonitorClient.setMainActivity(tracker.topShortClassName);
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
		tracker.onStopped();
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Only the top activity clears the reference, so destroying an activity lower in the stack
		// leaves the current top in place.
		if (tracker.getTopActivity() == activity) {
			tracker.activityRef = null;
		}
		tracker.onDestroyed();
	}
}
