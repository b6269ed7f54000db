/*
 * Main-thread step that puts the loaded text into the detail view.
 */
package com.taobao.appboard.tool.file;

class DetailSetupRunnable implements Runnable {
	final FileDetailActivity activity;

	DetailSetupRunnable(FileDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.setupView();
	}
}
