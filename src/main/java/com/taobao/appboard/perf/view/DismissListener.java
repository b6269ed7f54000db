/*
 * Negative-button handler for RecordView's FPS dialog; it only dismisses the dialog and changes no
 * mode or preference.
 */
package com.taobao.appboard.perf.view;

import android.content.DialogInterface;

class DismissListener implements android.content.DialogInterface.OnClickListener {
	final RecordView recordView;
	
	DismissListener(RecordView recordView) {
		this.recordView = recordView;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
