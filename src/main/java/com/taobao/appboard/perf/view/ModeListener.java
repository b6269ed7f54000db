/*
 * Receives the new RecordView mode, 5 or 6, after the user toggles FPS in combined mode.
 */
package com.taobao.appboard.perf.view;

public interface ModeListener {
	public void onModeChanged(int newMode);
}
