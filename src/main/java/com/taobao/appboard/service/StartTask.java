package com.taobao.appboard.service;

import com.taobao.appboard.manager.AppBoardManager;

/**
 * Queued by hideTool and run on the handler thread after any earlier queued task.
 */
class StartTask implements Runnable {
	final MonitorBinder owner;

	StartTask(MonitorBinder pOwner) {
		owner = pOwner;
	}

	public void run() {
		AppBoardManager.getInstance().hide();
	}
}
