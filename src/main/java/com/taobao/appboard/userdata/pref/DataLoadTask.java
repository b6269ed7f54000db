/*
 * Background job for a PerfDataPanel that reads and summarizes the data file through loadData,
 * then posts the panel's refresh task to the panel's handler so the views are bound there.
 */
package com.taobao.appboard.userdata.pref;

class DataLoadTask implements Runnable {
	final PerfDataPanel owner;
	DataLoadTask(PerfDataPanel owner){
		this.owner = owner;
	}
	@Override
	public void run() {
		owner.loadData();
		// PerfDataPanel.release sets the handler to null, so a panel that has been released skips
		// the post.
		if(owner.handler != null){
			owner.handler.post(owner.refreshTask);
		}
	}
}
