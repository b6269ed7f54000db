/*
 * Runnable that reloads the activity's data file, then posts the activity's refresh task to the
 * activity's handler; the post is skipped when no handler is set.
 */
package com.taobao.appboard.userdata.pref;

class ChartRefreshTask implements Runnable {
	final SynDataChartActivity activity;

	ChartRefreshTask(SynDataChartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadDataFile();
		if (activity.handler != null) {
			activity.handler.post(activity.refreshTask);
		}
	}
}
