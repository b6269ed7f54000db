/*
 * A Handler on the looper it is given that runs queued Runnables one at a time, in send order.
 * MonitorBinder uses it to move remote calls onto its own HandlerThread.
 */
package com.taobao.appboard.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.appboard.util.Logger;

public class RunnableHandler extends Handler {

	public RunnableHandler(Looper looper) {
		super(looper);
	}

	public void enqueue(Runnable r) {
		try {
			// A null task is dropped, and a failed send is swallowed.
			if (r != null) {
				Message m = Message.obtain();
				m.what = 1;
				m.obj = r;
				sendMessage(m);
			}
		} catch (Throwable e) {

		}
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			if (msg.obj != null && (msg.obj instanceof Runnable)) {
				// A throwing task is only logged, so later messages are still handled.
				try {
					((Runnable) msg.obj).run();
				} catch (Throwable t) {
					Logger.log("", t);
				}
			}
		} catch (Throwable t) {
			Logger.log("", t);
		}
		super.handleMessage(msg);
	}

}
