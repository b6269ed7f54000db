/*
 * Routes a click to PrefDataChartActivity.onBackPressed, so the back row follows the same
 * close-list-first logic.
 */
package com.taobao.appboard.userdata.pref;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	private final PrefDataChartActivity activity;

	BackClickListener(PrefDataChartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.onBackPressed();
	}
}
