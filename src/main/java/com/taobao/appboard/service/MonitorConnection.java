/*
 * Puts the service binder into MonitorClient's static monitor field when a bind completes and
 * clears it on disconnect, so MonitorClient.isReady then reports not ready and binds again.
 */
package com.taobao.appboard.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.taobao.appboard.util.Logger;
import com.taobao.monitor.ipc.MonitorServiceStub;

final class MonitorConnection implements ServiceConnection {
	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		Logger.trace();
		MonitorClient.monitor = MonitorServiceStub.asInterface(binder);
		// onConnected calls methods on monitor, so it runs only when a non-null interface came
		// back.
		if (MonitorClient.monitor != null) {
			MonitorClient.onConnected();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger.trace();
		MonitorClient.monitor = null;
	}
}
