/*
 * LoadCallback that, when data changes, sets the activity's title from ReportConfig for its chart
 * type and makes the tag and share rows visible.
 */
package com.taobao.appboard.userdata.pref;

import android.view.View;

import com.taobao.appboard.service.ReportConfig;
import com.taobao.appboard.util.Logger;

class DataChangeForwarder implements LoadCallback {
	final SynDataChartActivity activity;
	DataChangeForwarder(SynDataChartActivity activity){
		this.activity = activity;
	}
	@Override
	public void onDataChanged() {
		// Exceptions from the view updates are logged through Logger.traceFailure and not passed
		// to the caller, so a failed update leaves the rest of the screen as it was.
		try{
			activity.titleView.setText(ReportConfig.title(activity,activity.chartType));
			activity.tagRow.setVisibility(View.VISIBLE);
			activity.shareRow.setVisibility(View.VISIBLE);
		}catch(Exception e){
			Logger.traceFailure();
		}
	}
}
