package com.taobao.appboard.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.taobao.appboard.util.Logger;
import com.taobao.monitor.ipc.IMonitorService;

/**
 * Static client facade over the bound monitor. Every call silently does nothing until init has
 * run and the connection has delivered a binder.
 */
public class MonitorClient {
	public static IMonitorService monitor;
	private static ServiceConnection connection = new MonitorConnection();
	public static Application application = null;
	public static Context context = null;
	public static boolean initialized = false;

	public static void hideTool() {
		if (isReady()) {
			try {
				monitor.hideTool();
			} catch (Throwable e) {
				Logger.log("", e);
			}
		}
	}

	public static void setFps(int fps) {
		if (isReady()) {
			try {
				monitor.setFps(fps);
			} catch (Throwable e) {
				Logger.log("", e);
			}
		}
	}

	/**
	 * Runs once per process and later calls are ignored. If binding throws, initialized stays
	 * false and the next call tries again.
	 */
	public static synchronized void init(Application app) {
		try {
			if (!initialized) {
				application = app;
				if (app != null) {
					context = app.getApplicationContext();
				}
				bindService();
				initialized = true;
			}
		} catch (Throwable e) {
			Logger.log("", e);
		}
	}

	public static void setMainActivity(String str) {
		if (isReady()) {
			try {
				monitor.setMainActivity(str);
			} catch (Throwable e) {
				Logger.log("", e);
			}
		}
	}

	public static void startRecording() {
		if (isReady()) {
			try {
				monitor.startRecording();
			} catch (Throwable e) {
				Logger.log("", e);
			}
		}
	}

	public static void showTool(int mode) {
		if (isReady()) {
			int pid = android.os.Process.myPid();
			Logger.log("", "pid", pid);
			try {
				monitor.setPid(pid);
				monitor.showTool(mode);
			} catch (Throwable e) {
				Logger.log("", e);
			}
		}
	}

	public static void stopRecording() {
		if (isReady()) {
			try {
				monitor.stopRecording();
			} catch (Throwable e) {
				Logger.log("", e);
			}
		}
	}

	/**
	 * When not ready, this starts another bind attempt. The caller's request is dropped rather
	 * than queued, but onConnected attaches the application by itself once bound.
	 */
	public static boolean isReady() {
		boolean ready = false;
		if (!initialized) {
			Logger.log("Please call init() before call other method");
		} else if (monitor == null) {
			Logger.log("need bindService");
			bindService();
		} else {
			ready = true;
		}
		return ready;
	}

	private static boolean bindService() {
		boolean bindsuccess = false;
		if (application != null) {
			Context appContext = application.getApplicationContext();
			Intent intent = new Intent(application.getApplicationContext(), PrettyfishService.class);
			bindsuccess = appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
			Logger.log("", "bindsuccess", bindsuccess);
		}
		return bindsuccess;
	}

	/**
	 * Runs after each successful connect. It attaches the application, then hides any tool still shown.
	 */
	static void onConnected() {
		try {
			monitor.attachApplication();
			monitor.hideTool();
		} catch (RemoteException e) {
			Logger.log("", e);
		}
	}
}
