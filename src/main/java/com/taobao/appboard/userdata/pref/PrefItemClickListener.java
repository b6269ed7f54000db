/*
 * Opens the data file list for the tapped entry. It passes position + 1 to
 * SubDataFileListActivity.launch, so row 0 is passed as 1, row 1 as 2, and so on, and the id
 * argument is ignored.
 */
package com.taobao.appboard.userdata.pref;

import android.view.View;
import android.widget.AdapterView;

import com.taobao.appboard.userdata.file.SubDataFileListActivity;

class PrefItemClickListener implements AdapterView.OnItemClickListener {
	final PrefListActivity activity;
	PrefItemClickListener(PrefListActivity activity){
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
		SubDataFileListActivity.launch(activity, position + 1);
	}
}
