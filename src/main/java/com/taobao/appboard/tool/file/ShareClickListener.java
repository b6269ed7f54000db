/*
 * Share button in the custom action bar. A click passes the activity and the current file's path
 * to ShareUtil.shareFile.
 */
package com.taobao.appboard.tool.file;

import android.view.View;

import com.taobao.appboard.util.ShareUtil;

class ShareClickListener implements View.OnClickListener {
	final FileDetailListActivity activity;

	ShareClickListener(FileDetailListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ShareUtil.shareFile(activity, activity.filePath);
	}
}
