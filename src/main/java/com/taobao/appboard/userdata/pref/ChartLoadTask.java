/*
 * Runnable that calls initViews on the given SynDataChartActivity when it runs, so view setup can
 * be scheduled or posted like any other task.
 */
package com.taobao.appboard.userdata.pref;

class ChartLoadTask implements Runnable {
	final SynDataChartActivity activity;

	ChartLoadTask(SynDataChartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.initViews();
	}
}
