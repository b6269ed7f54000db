/*
 * Positive-button handler for RecordView's FPS dialog. It dismisses the dialog and, only when a
 * mode listener is set, switches to mode 6, saves the FPS preference as on, notifies the listener
 * and relabels the setting toggle.
 */
package com.taobao.appboard.perf.view;

import android.app.Activity;
import android.content.DialogInterface;

import com.taobao.appboard.R;
import com.taobao.appboard.util.AppBoardPrefs;

class EnableFpsListener implements android.content.DialogInterface.OnClickListener {
	final RecordView recordView;
	final Activity activity;
	
	EnableFpsListener(RecordView recordView, Activity a) {
		this.recordView = recordView;
		activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (recordView.listener != null) {
			recordView.mode = 6;
			// Saving true lets updateFpsToggle keep mode 6 when the bar refreshes after a stop.
			AppBoardPrefs.setSynWithFps(activity, true);
			recordView.listener.onModeChanged(recordView.mode);
			recordView.settingView
					.setText(recordView.context.getString(R.string.prettyfish_closefps));
		}
	}
}
