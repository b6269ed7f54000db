/*
 * Reacts to configuration changes, such as a rotation, by moving an existing floating button back
 * to the right edge at mid height and refreshing the width it snaps against.
 */
package com.taobao.appboard.core.fab;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import com.taobao.appboard.util.Logger;

final class FabConfigListener implements ComponentCallbacks {
	final Application application;
	
	FabConfigListener(Application application) {
		this.application = application;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// There is nothing to lay out before the button is first shown or after it has been
		// removed.
		if (FloatButtonManager.floatButton != null) {
			Logger.debug();
			FloatButtonManager.relayoutButton(this.application);
		}

	}

	@Override
	public void onLowMemory() {
	}
}
