/*
 * Holds the shared static state for the floating button: whether it is enabled, the component and
 * activity component opened through it, and the window manager the button lives in. Setting or
 * closing either component also switches the button icon between close and idle. Disabling closes
 * the component and hides the menu and the button. Enabling only makes an existing button visible
 * again, because it passes no context.
 */
package com.taobao.appboard.core.fab;

import android.app.Application;
import android.view.WindowManager;

import com.taobao.appboard.core.activity.AppLifecycleMonitor;
import com.taobao.appboard.core.comp.AbstractComponent;
import com.taobao.appboard.core.comp.ActivityComponent;
import com.taobao.appboard.util.Logger;

/**
 * Manages the floating action button and the component currently opened through it.
 */
public class FabManager {
	/**
	 * Starts true, and the lifecycle callback's onStarted shows the button only while this is set.
	 */
	static boolean enabled;
	static AbstractComponent component;
	static ActivityComponent activityComponent;
	/**
	 * Assigned when the button is first attached, and used by every later move, relayout and
	 * remove call.
	 */
	static WindowManager windowManager;
	static{
		enabled=true;
	}

	public static void disable() {
		enabled=false;
		FabManager.closeComponent();
		FloatMenuManager.hideMenu();
		FloatButtonManager.hideButton();
	}

	public static void register(Application app) {
		AppLifecycleMonitor.register(app, new FabAppCallback(app),new FabConfigListener(app));
	}

	public static void setComponent(AbstractComponent component) {
		FabManager.component = component;
		if(FloatButtonManager.floatButton!=null)
			FloatButtonManager.floatButton.updateIconState(FabManager.component!=null);
	}

	public static void setActivityComponent(
			ActivityComponent comp) {
		Logger.debug();
		FabManager.activityComponent = comp;
		if(FloatButtonManager.floatButton!=null)
			FloatButtonManager.floatButton.updateIconState(FabManager.activityComponent!=null);
	}

	public static void enable() {
		enabled=true;
		FloatButtonManager.showButton(null);
	}

	public static void closeComponent() {
		if (FabManager.component != null) {
			FabManager.component.onClose();
			FabManager.setComponent(null);
		}
	}

	public static void closeActivityComponent() {
		Logger.debug();
		if (FabManager.activityComponent != null) {
			FabManager.activityComponent.onCloseActivityComponent();
			FabManager.setActivityComponent(null);
		}
	}

	/**
	 * Unlike closeComponent, this drops the reference without going through setComponent, so the
	 * button icon is left as it was.
	 */
	public static void clearComponent() {
		if (FabManager.component != null) {
			FabManager.component.onClose();
			FabManager.component = null;
		}
	}

	

}
