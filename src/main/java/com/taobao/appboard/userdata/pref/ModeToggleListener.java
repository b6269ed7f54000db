/*
 * Click handler that flips the activity's file state, writes the new state to both
 * PrefFileNotifier.pendingMode and the activity, and then refreshes the tag icon.
 */
package com.taobao.appboard.userdata.pref;

import android.view.View;

class ModeToggleListener implements View.OnClickListener {
	final SynDataChartActivity activity;
	ModeToggleListener(SynDataChartActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// A state of 2 becomes 1, and any other state becomes 2. For example, 0 or 1 gives 2, and
		// 2 gives 1.
		if (2 != activity.fileState) {
			PrefFileNotifier.pendingMode = 2;
		} else {
			PrefFileNotifier.pendingMode = 1;
		}
		activity.fileState = PrefFileNotifier.pendingMode;
		activity.updateTagIcon();
	}
}
