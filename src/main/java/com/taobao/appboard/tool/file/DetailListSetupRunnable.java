/*
 * Main-thread step that builds the line list once the background read has finished.
 */
package com.taobao.appboard.tool.file;

class DetailListSetupRunnable implements Runnable {
	final FileDetailListActivity activity;

	DetailListSetupRunnable(FileDetailListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.setupListView();
	}
}
