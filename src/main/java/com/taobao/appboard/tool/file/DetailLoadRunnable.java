/*
 * Executor task that reads the file text. It then posts the text view update unless the activity's
 * handler was nulled in onDestroy.
 */
package com.taobao.appboard.tool.file;

class DetailLoadRunnable implements Runnable {
	final FileDetailActivity activity;

	DetailLoadRunnable(FileDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadContent();
		if (activity.handler != null) {
			activity.handler.post(activity.updateRunnable);
		}
	}
}
