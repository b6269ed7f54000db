/*
 * Runnable that runs the controller's bindViews; it is the refresh task after live logcat is read.
 */
package com.taobao.appboard.userdata.logcat;

class BindViewsTask implements Runnable {

	BindViewsTask(LogcatController controller) {
		this.controller = controller;
	}

	final LogcatController controller;

	@Override
	public void run() {
		controller.bindViews();
	}
}
