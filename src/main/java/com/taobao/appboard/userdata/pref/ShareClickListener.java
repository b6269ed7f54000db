/*
 * On click, builds the file path from the activity's current chartType and fileName via
 * ReportConfig.filePath and hands it to ShareUtil.shareFile.
 */
package com.taobao.appboard.userdata.pref;

import android.view.View;

import com.taobao.appboard.service.ReportConfig;
import com.taobao.appboard.util.ShareUtil;

class ShareClickListener implements View.OnClickListener {
	private final PrefDataChartActivity activity;

	ShareClickListener(PrefDataChartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		String path = ReportConfig.filePath(activity, activity.chartType, activity.fileName);
		ShareUtil.shareFile(activity, path);
	}
}
