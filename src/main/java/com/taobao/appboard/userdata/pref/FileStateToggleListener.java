/*
 * On each click, toggles the chart activity's file state between 2 (tagged icon) and 1. It mirrors
 * the value into PrefFileNotifier.pendingMode, then redraws the icon and sends a notification.
 */
package com.taobao.appboard.userdata.pref;

import android.view.View;

class FileStateToggleListener implements View.OnClickListener {
	private final PrefDataChartActivity activity;

	FileStateToggleListener(PrefDataChartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Any state other than 2, including 0, becomes 2.
		if(2 != activity.fileState) {
			PrefFileNotifier.pendingMode = 2;
		} else {
			PrefFileNotifier.pendingMode = 1;
		}

		activity.fileState = PrefFileNotifier.pendingMode;
		activity.updateTagIcon();
	}
}
