/*
 * Executor task that reads the file into lines. It then posts the list setup, even when nothing
 * was read, unless onDestroy has nulled the handler.
 */
package com.taobao.appboard.tool.file;

class DetailListLoadRunnable implements Runnable {
	final FileDetailListActivity activity;

	DetailListLoadRunnable(FileDetailListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadFile();
		if (activity.handler != null) {
			activity.handler.post(activity.setupRunnable);
		}
	}
}
