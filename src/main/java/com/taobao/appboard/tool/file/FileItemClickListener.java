/*
 * Opens the clicked name from AppFileListActivity. Types 13 and 12 open TableListActivity with the
 * name and type, type 11 opens the name as a line list in FileDetailListActivity, and other types
 * do nothing. pos indexes fileNames directly, matching FileNameAdapter's item order.
 */
package com.taobao.appboard.tool.file;

import android.view.View;
import android.widget.AdapterView;

import com.taobao.appboard.tool.database.TableListActivity;

class FileItemClickListener implements AdapterView.OnItemClickListener {
	final AppFileListActivity activity;

	FileItemClickListener(AppFileListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView adapter, View view, int pos, long id) {
		if (13 == activity.fileType) {
			TableListActivity.start(activity, (String) this.activity.fileNames
					.get(pos),activity.fileType);
		} else if (12 == activity.fileType) {
			TableListActivity.start(activity, (String) this.activity.fileNames
					.get(pos),activity.fileType);
		} else if (11 == activity.fileType) {
			FileDetailListActivity.startWithName(activity, (String) this.activity.fileNames
					.get(pos), activity.fileType);
		}
	}
}
