/*
 * Keeps one float menu view and decides when it is built, shown, hidden or removed. The first
 * toggle records the top activity's short class name with MonitorClient and builds the view as an
 * overlay in the button's context; later toggles only flip its visibility. hideMenu keeps the view
 * for reuse, while destroyMenu removes the overlay and clears the reference so the next toggle
 * builds it afresh.
 */
package com.taobao.appboard.core.fab;

import android.content.Context;

import com.taobao.appboard.core.activity.ActivityTracker;
import com.taobao.appboard.core.activity.AppVerifier;
import com.taobao.appboard.core.comp.AbstractComponent;
import com.taobao.appboard.service.MonitorClient;
import com.taobao.appboard.util.OverlayUtils;

/**
 * Manages the visibility of the float menu overlay.
 */
public class FloatMenuManager{
	private static FloatMenuView menuView;

	static void toggleMenu() {

		if (FloatMenuManager.menuView == null) {
			// The class name is recorded before the checks, but nothing is built without a button
			// or while AppVerifier blocks the context.
			MonitorClient.setMainActivity(ActivityTracker.getInstance().getTopShortClassName());
			FloatActionButton button = FloatButtonManager.floatButton;
			if (button != null) {
				Context context = button.getContext();
				if(!AppVerifier.shouldBlock(context)){
					FloatMenuManager.menuView =new FloatMenuView(context);
					OverlayUtils.addLayoutNoLimitsOverlay(context, menuView);
					menuView.requestFocus();
				}
			}
		} else if (FloatMenuManager.menuView.isShown())
			FloatMenuManager.menuView.hide();
		else if(!AppVerifier.shouldBlock(FloatMenuManager.menuView.getContext()))
			FloatMenuManager.menuView.show();

	}

	static void openComponent(AbstractComponent comp) {
		if (comp != null && FloatMenuManager.menuView != null) {
			FloatMenuManager.menuView.hide();
			// The menu is hidden first, and the component becomes the current one, turning the
			// button into a close icon, only when its onClick returns true.
			if ( comp.onClick(
					FloatMenuManager.menuView.getContext()))
				FabManager.setComponent(comp);

		}
	}

	static void hideMenu() {
		if (FloatMenuManager.menuView != null)
			if (FloatMenuManager.menuView.isShown())
				FloatMenuManager.menuView.hide();
	}

	static void destroyMenu() {
		if (FloatMenuManager.menuView != null) {
			OverlayUtils.removeOverlay(FloatMenuManager.menuView);
			FloatMenuManager.menuView = null;
		}
	}
	
}
