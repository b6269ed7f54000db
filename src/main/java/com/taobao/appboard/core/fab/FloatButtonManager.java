/*
 * Owns the single floating button window and every operation on it: creating and attaching it
 * through the window manager, showing and hiding it, moving it, putting it back at the right edge
 * after a configuration change, and removing it. A click on the button either opens the menu or,
 * when a component or activity component is open, closes it. The window manager is stored in
 * FabManager when the button is built and is used by the later calls.
 */
package com.taobao.appboard.core.fab;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.taobao.appboard.util.Logger;
import com.taobao.appboard.util.ScreenUtils;
import com.taobao.appboard.util.TrackingUtils;

/**
 * Manages the floating button shown in the system window layer.
 */
public class FloatButtonManager {
	/**
	 * The single button. It is null before showButton, after a failed attach and after removeButton.
	 */
	static FloatActionButton floatButton = null;

	public static void hideButton() {
		if (FloatButtonManager.floatButton != null){
			FloatButtonManager.floatButton.setVisibility(View.GONE);
		}
	}

	/**
	 * x and y are offsets from the top-left corner because the layout uses LEFT | TOP gravity;
	 * nothing happens while no button exists.
	 */
	public static void moveButton(int x, int y) {
		if (floatButton != null) {
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) floatButton.getLayoutParams();
			params.x = x;
			params.y = y;
			FabManager.windowManager.updateViewLayout(floatButton, params);
		}
	}

	public static void showButton(Context context) {
		// With no button and no context nothing happens, and FabManager.enable passes null, so it
		// can only show a button that already exists.
		if (floatButton == null && context!=null) {
			// Any failure while creating or attaching is logged and swallowed. The button is dropped,
			// so the next call with a context builds it again.
			try {
				FabManager.windowManager = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				floatButton = new FloatActionButton(context);
				FabManager.windowManager.addView(floatButton,
						FloatButtonManager.createLayoutParams(context));
				// Starts the idle-then-waiting icon cycle for the freshly attached button.
				floatButton.scheduleAutoHide();
				LocalBroadcastManager.getInstance(context).sendBroadcast(
						new Intent("com.taobao.appboard.FWM_INITFINISH"));
			} catch (Throwable e) {
				Logger.error("", e);
				floatButton = null;
			}
		} else if(FloatButtonManager.floatButton!=null){
			FloatButtonManager.floatButton.setVisibility(View.VISIBLE);
		}
	}

	static void onButtonClicked(FloatActionButton button) {
		// When nothing is open, the click resets the auto-hide timer and toggles the menu.
		// Otherwise it only closes what is open, and both kinds are closed if both are set.
		if (FabManager.component == null
				&& FabManager.activityComponent == null) {
			button.scheduleAutoHide();
			FloatMenuManager.toggleMenu();
			TrackingUtils.sendPageView("Button_Home");
		} else {
			if (FabManager.component != null)
				FabManager.closeComponent();
			if (FabManager.activityComponent != null)
				FabManager.closeActivityComponent();
		}
	}

	public static void removeButton() {
		if (FloatButtonManager.floatButton != null) {
			try {
				FabManager.windowManager.removeView(FloatButtonManager.floatButton);
			} catch (Exception e) {
				Logger.warn();
			}
			// The reference is cleared even when removeView failed, so the next showButton with a
			// context builds a new button.
			floatButton = null;
		}
	}

	static void relayoutButton(Context context) {
		if (FloatButtonManager.floatButton != null) {
			WindowManager.LayoutParams param = (WindowManager.LayoutParams) floatButton.getLayoutParams();
			int[] ss = ScreenUtils.getScreenSize(context);
			// Uses the same start position as createLayoutParams; the new width also goes to the
			// button so later snaps use the changed screen.
			param.x = ss[0];
			param.y = ss[1] / 2;
			FloatButtonManager.floatButton.setScreenWidth(ss[0]);
			FabManager.windowManager.updateViewLayout(FloatButtonManager.floatButton,
					param);
		}
	}

	private static WindowManager.LayoutParams createLayoutParams(Context context) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		// The window is not touch-modal, so touches outside the small button window go to the
		// windows behind it, and it never takes key focus.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		params.format = PixelFormat.TRANSLUCENT;
		int[] ss = ScreenUtils.getScreenSize(context);
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = ss[0];
		params.y = ss[1] / 2;
		return params;
	}
}
