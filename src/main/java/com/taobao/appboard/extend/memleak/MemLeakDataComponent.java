/*
 * Tool entry that opens the saved memory-leak data files in a file list. It creates no state, so
 * onClose has nothing to release.
 */
package com.taobao.appboard.extend.memleak;

import android.app.Application;
import android.content.Context;

import com.taobao.appboard.R;
import com.taobao.appboard.util.TrackingUtils;
import com.taobao.appboard.core.comp.AbstractComponent;
import com.taobao.appboard.userdata.file.DataFileListActivity;

public class MemLeakDataComponent extends AbstractComponent {
	
	public MemLeakDataComponent(Application application) {
		super(application);
	}

	@Override
	public int iconRes() {
		return R.drawable.prettyfish_icon_memleakdata;
	}

	@Override
	public String title() {
		return mApp.getString(R.string.pf_extend_showmemleak);
	}

	@Override
	public boolean isDeviceSupport() {
		return true;
	}

	@Override
	public boolean onClick(Context context) {
		TrackingUtils.sendPageView("Button_Tools_ShowMEMLeak");
		DataFileListActivity.launch(context, 9);
		// Returns false where MemLeakComponent returns true; this entry only launches an activity
		// and keeps no overlay open.
		return false;
	}

	@Override
	public void onClose() {
	}

}
