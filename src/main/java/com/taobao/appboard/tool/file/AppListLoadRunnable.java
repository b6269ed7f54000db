/*
 * Executor task that loads the activity's file names. It posts the list setup only when some names
 * were found and the handler, nulled in onDestroy, still exists.
 */
package com.taobao.appboard.tool.file;

class AppListLoadRunnable implements Runnable {
	final AppFileListActivity activity;

	AppListLoadRunnable(AppFileListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadFileNames();
		if (activity.fileNames == null || activity.fileNames.size() <= 0) {
			return;
		}
		if (activity.handler != null) {
			activity.handler.post(activity.setupViewRunnable);
		}
	}
}
