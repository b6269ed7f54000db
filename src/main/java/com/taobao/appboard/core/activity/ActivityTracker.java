/*
 * Process-wide tracker created once by init, which also stores the app key and secret in
 * AppVerifier and registers the application with FabManager. The constructor records the top
 * activity of the foreground task and registers an ActivityTrackerCallbacks built with this
 * tracker as its LifecycleListener. The on* methods then keep the latest state and the wall-clock
 * time it was reached.
 */
package com.taobao.appboard.core.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;

import com.taobao.appboard.core.fab.FabManager;
import com.taobao.appboard.util.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

public class ActivityTracker implements LifecycleListener {

	private LifecycleState state;
	private long createdTime;
	private long startedTime;
	private long stoppedTime;
	private long destroyedTime;
	String topShortClassName;
	WeakReference activityRef;
	String topClassName;
	/**
	 * volatile so a thread calling getInstance sees the instance published by the synchronized
	 * init. It stays null until init runs.
	 */
	private volatile static ActivityTracker instance;
	

	/**
	 * Single Instance
	 */
	public static ActivityTracker getInstance() {
		return instance;
	}

	/**
	 * Initializes the tracker once; later calls are ignored.
	 */
	public static synchronized void init(Application application,String appKey,String yourSecret) {
		if (instance == null) {
			AppVerifier.appKey = appKey;
			AppVerifier.appSecret = yourSecret;
			instance = new ActivityTracker(application);
			FabManager.register(application);
		}
	}

	private ActivityTracker(Application application) {
		state = LifecycleState.CREATED;
		// -1 marks an event that hasn't happened yet.
		createdTime = -1;
		startedTime = -1;
		stoppedTime = -1;
		destroyedTime = -1;

		try {
			ActivityManager am = (ActivityManager) application
					.getSystemService(application.ACTIVITY_SERVICE);

			// Asks for at most one running task. If the list is empty the top names remain null,
			// while an exception sets them to empty strings.
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (null != tasks && tasks.size() > 0) {
				ComponentName taskTopActivity = tasks.get(0).topActivity;
				topClassName = taskTopActivity.getClassName();
				topShortClassName = taskTopActivity.getShortClassName();
			}
		} catch (Exception e) {
			Logger.debug("","unable to get running tasks", e);
			topClassName = "";
			topShortClassName = "";
		}
		// lifecycleCallbacks is a field initializer, which runs before this constructor body, so
		// it is already set here.
		application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
	}

	private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityTrackerCallbacks(this);

	@Override
	public void onLaunch() {

	}

	@Override
	public void onCreated() {
		state = LifecycleState.CREATED;
		createdTime = System.currentTimeMillis();
	
	}

	@Override
	public void onStarted() {
		state = LifecycleState.STARTED;
		startedTime = System.currentTimeMillis();
	
	}

	@Override
	public void onStopped() {
		state = LifecycleState.STOPPED;
		stoppedTime = System.currentTimeMillis();
		
	}

	@Override
	public void onDestroyed() {
		state = LifecycleState.DESTROYED;
		destroyedTime = System.currentTimeMillis();
	}

	public String getTopShortClassName() {
		return topShortClassName;
	}
	
	/**
	 * Returns null when no reference has been set or the activity has been garbage-collected.
	 */
	public Activity getTopActivity(){
		Activity activity=null;
		if(activityRef!=null){
			activity=(Activity) activityRef.get();
		}
		
		return activity;
	}
}
