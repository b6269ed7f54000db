/*
 * Component entry for the performance data screen. It supplies its title and icon resources,
 * reports that it works on every device, does nothing on close, and on click sends a
 * Button_Data_Perf page view and starts PrefListActivity, returning false.
 */
package com.taobao.appboard.userdata.pref;

import android.app.Application;
import android.content.Context;

import com.taobao.appboard.R;
import com.taobao.appboard.core.comp.AbstractComponent;
import com.taobao.appboard.util.TrackingUtils;

public class PrefDataComponent extends AbstractComponent {

	public PrefDataComponent(Application app) {
		super(app);
	}

	@Override
	public String title() {
		return mApp.getString(R.string.prettyfish_prefdata_title);
	}
	
	@Override
	public void onClose() {
	}

	@Override
	public int iconRes() {
		return R.drawable.prettyfish_icon_perfdata;
	}

	@Override
	public boolean onClick(Context context) {
		TrackingUtils.sendPageView("Button_Data_Perf");
		PrefListActivity.start(context);
		return false;
	}

	@Override
	public boolean isDeviceSupport() {
		return true;
	}
	
	

}
