package com.taobao.appboard.service;

import com.taobao.appboard.manager.AppBoardManager;
import com.taobao.appboard.util.Logger;

/**
 * Runs on the handler thread and passes the monitor type from showTool through unchanged.
 */
class ModeSwitchTask implements Runnable {
	final MonitorBinder owner;
	final int type;

	ModeSwitchTask(MonitorBinder pOwner, int type) {
		owner = pOwner;
		this.type = type;
	}

	@Override
	public void run() {
		Logger.trace();
		AppBoardManager.getInstance().show(type);
	}
}
