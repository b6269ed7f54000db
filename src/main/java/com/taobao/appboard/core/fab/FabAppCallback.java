/*
 * Ties the floating button and menu to the lifecycle reported by the lifecycle monitor. Start
 * shows the button unless FabManager has been disabled. Stop sends a tracking event with the app
 * name, closes the open component, and hides the menu and the button while keeping both objects.
 * Destroy closes both kinds of component and removes the menu overlay and the button window, so
 * the next start builds them again.
 */
package com.taobao.appboard.core.fab;

import android.app.Application;

import com.taobao.appboard.core.activity.LifecycleListener;
import com.taobao.appboard.util.AppInfo;
import com.taobao.appboard.util.Logger;
import com.taobao.appboard.util.TrackingUtils;

import java.util.HashMap;
import java.util.Map;

final class FabAppCallback implements LifecycleListener {
	final Application application;
	
	FabAppCallback(Application application) {
		this.application = application;
	}

	@Override
	public void onLaunch() {
		Logger.debug();
	}

	@Override
	public void onCreated() {
		Logger.debug();
	}

	@Override
	public void onStarted() {
		Logger.debug();
		if (FabManager.enabled)
			FloatButtonManager.showButton(this.application);
	}

	@Override
	public void onStopped() {
		Logger.debug();
		String appName = AppInfo.getAppName(this.application);
		Map params = new HashMap();
		params.put("appName", appName);
		TrackingUtils.sendPageEvent("Button_Start", params);
		FabManager.closeComponent();
		FloatMenuManager.hideMenu();
		FloatButtonManager.hideButton();
	}

	@Override
	public void onDestroyed() {
		Logger.debug();
		FabManager.closeActivityComponent();
		FabManager.closeComponent();
		FloatMenuManager.destroyMenu();
		FloatButtonManager.removeButton();
	}
}
