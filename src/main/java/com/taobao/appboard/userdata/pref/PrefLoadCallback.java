/*
 * When the chart data finishes loading, resets the title for the activity's chartType and makes
 * the tag and share rows visible. Any exception is caught and passed to Logger.report.
 */
package com.taobao.appboard.userdata.pref;

import android.view.View;

import com.taobao.appboard.service.ReportConfig;
import com.taobao.appboard.util.Logger;

class PrefLoadCallback implements LoadCallback {
	private final PrefDataChartActivity activity;

	PrefLoadCallback(PrefDataChartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDataChanged() {
		try {
			activity.titleView.setText(ReportConfig.title(activity, activity.chartType));
			activity.tagRow.setVisibility(View.VISIBLE);
			activity.shareRow.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			Logger.report();
		}
	}
}
