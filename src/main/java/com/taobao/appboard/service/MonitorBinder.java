package com.taobao.appboard.service;

import android.app.Application;
import android.os.HandlerThread;

import com.taobao.appboard.manager.AppBoardManager;
import com.taobao.appboard.util.Logger;
import com.taobao.monitor.ipc.MonitorServiceStub;

/**
 * Server side of the monitor interface. Calls that touch the board are queued on one handler
 * thread, so they run one at a time in arrival order.
 */
public class MonitorBinder extends MonitorServiceStub {

	private static Application application = null;
	private static HandlerThread thread = null;
	private static RunnableHandler handler = null;

	public MonitorBinder(Application application) {
		// These fields are static, so each new instance replaces the application, thread and
		// handler that every instance sees. The replaced thread ends once its queued tasks have run.
		this.application = application;
		Logger.log("", "mApplication", this.application);
		if (thread != null) {
			thread.quitSafely();
		}
		// remote calls are handed over to this thread
		thread = new HandlerThread("Prettyfish_Service");
		thread.start();
		handler = new RunnableHandler(thread.getLooper());
	}

	@Override
	public void attachApplication() {
		Logger.log("", "mApplication", this.application);
		AppBoardManager.getInstance().setApplication(application);
	}

	@Override
	public void setPid(int pid) {
		ReportConfig.pid = pid;
	}

	@Override
	public void setMainActivity(String activity) {
		ReportConfig.mainActivity = activity;
	}

	@Override
	public void hideTool() {
		handler.enqueue(new StartTask(this));
	}

	@Override
	public void setFps(int fps) {
		ReportConfig.fps = fps;
	}

	@Override
	public void startRecording() {
		handler.enqueue(new StopTask(this));
	}

	@Override
	public void showTool(int type) {
		Logger.trace();
		handler.enqueue(new ModeSwitchTask(this, type));
	}

	@Override
	public void stopRecording() {
		handler.enqueue(new FinishTask(this));
	}
}
