/*
 * Callbacks RecordView fires when the user starts or stops a recording.
 */
package com.taobao.appboard.perf.view;

public interface ControlListener {
	public void onStart();
	public void onStop();
}
