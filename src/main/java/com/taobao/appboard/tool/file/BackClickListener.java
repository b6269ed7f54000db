/*
 * Back button in the custom action bar. A click acts like the system Back key on the detail list
 * activity.
 */
package com.taobao.appboard.tool.file;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final FileDetailListActivity activity;

	BackClickListener(FileDetailListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
