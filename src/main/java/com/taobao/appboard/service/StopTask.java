package com.taobao.appboard.service;

import com.taobao.appboard.manager.AppBoardManager;

/**
 * Queued by startRecording and run on the handler thread after any earlier queued task.
 */
class StopTask implements Runnable {
	final MonitorBinder owner;

	StopTask(MonitorBinder pOwner) {
		owner = pOwner;
	}

	public void run() {
		AppBoardManager.getInstance().startRecording();
	}
}
