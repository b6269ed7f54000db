/*
 * A click listener that keeps a reference to its activity and forwards each click as a back press,
 * so the back handling stays in the activity.
 */
package com.taobao.appboard.userdata.pref;

import android.view.View;

/**
 * The back button behaves like the system back press.
 */
class SynChartBackClickListener implements View.OnClickListener {

	final SynDataChartActivity activity;

	SynChartBackClickListener(SynDataChartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
