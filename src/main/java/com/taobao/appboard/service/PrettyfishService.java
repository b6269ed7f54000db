/*
 * A bound service that hands every client the same MonitorBinder for the life of this service
 * instance. onBind builds it lazily from the owning Application and returns it unchanged on later
 * binds. The other lifecycle callbacks only trace and defer to Service.
 */
package com.taobao.appboard.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.taobao.appboard.util.Logger;
import com.taobao.monitor.ipc.IMonitorService;

public class PrettyfishService extends Service {

	IMonitorService binder = null;

	@Override
	public IBinder onBind(Intent intent) {
		Logger.trace();
		// Each new MonitorBinder starts a handler thread and replaces the static one, so reusing
		// it avoids that on repeated binds.
		if (binder == null) {
			binder = new MonitorBinder(this.getApplication());
		}
		return (IBinder) binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.trace();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.trace();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Logger.trace();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Logger.trace();
		return super.onUnbind(intent);
	}
}
