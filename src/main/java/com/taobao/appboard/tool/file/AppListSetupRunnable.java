/*
 * Posted to the main-thread handler so that setupListView touches views only on the UI thread.
 */
package com.taobao.appboard.tool.file;

class AppListSetupRunnable implements Runnable {
	final AppFileListActivity activity;

	AppListSetupRunnable(AppFileListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.setupListView();
	}
}
