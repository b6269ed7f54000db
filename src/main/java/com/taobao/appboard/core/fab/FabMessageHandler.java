/*
 * Runs the auto-hide timing on the looper of the thread that created the button. Message 100
 * returns the icon state to idle and 101 moves it to waiting; scheduleAutoHide posts both, and
 * other codes are ignored.
 */
package com.taobao.appboard.core.fab;

import android.os.Handler;
import android.os.Message;

class FabMessageHandler extends Handler {
	final FloatActionButton owner;
	FabMessageHandler(FloatActionButton owner) {
		super();
		this.owner=owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 100:
			owner.stateController.toIdle();
			break;
		case 101:
			owner.stateController.toWaiting();
			break;
		}
	}

}
