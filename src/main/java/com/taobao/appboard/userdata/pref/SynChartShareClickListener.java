/*
 * Reads chartType and fileName from the activity at click time, so it always shares the file the
 * activity names at that moment. The path then goes to ShareUtil, which opens a chooser for it.
 */
package com.taobao.appboard.userdata.pref;

import android.view.View;

import com.taobao.appboard.service.ReportConfig;
import com.taobao.appboard.util.ShareUtil;

/**
 * Shares the file at the same path the panel reads, built from the chart type and the file name.
 */
class SynChartShareClickListener implements View.OnClickListener {
	final SynDataChartActivity activity;
	SynChartShareClickListener(SynDataChartActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		String filePath = ReportConfig.filePath(activity, activity.chartType, activity.fileName);
		ShareUtil.shareFile(activity, filePath);
	}
}
