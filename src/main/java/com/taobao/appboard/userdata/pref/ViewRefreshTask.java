/*
 * Runnable that binds the panel's views through bindViews; it is posted to the panel's handler
 * after a background load.
 */
package com.taobao.appboard.userdata.pref;

class ViewRefreshTask implements Runnable {
	final PerfDataPanel owner;
	ViewRefreshTask(PerfDataPanel owner){
		this.owner = owner;
	}
	@Override
	public void run() {
		owner.bindViews();
	}
}
