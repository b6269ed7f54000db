package com.taobao.appboard.service;

import com.taobao.appboard.manager.AppBoardManager;

/**
 * Queued by stopRecording and run on the handler thread after any earlier queued task.
 */
class FinishTask implements Runnable {
	final MonitorBinder owner;

	FinishTask(MonitorBinder pOwner) {
		owner = pOwner;
	}

	public void run() {
		AppBoardManager.getInstance().stopRecording();
	}
}
