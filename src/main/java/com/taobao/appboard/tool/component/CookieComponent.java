/*
 * A toolbox entry for cookies that supplies an icon and a title. On click it opens the app file
 * list with action code 13, which ReportConfig maps to the app_webview folder in the app's private
 * data directory.
 */
package com.taobao.appboard.tool.component;

import android.app.Application;
import android.content.Context;

import com.taobao.appboard.R;
import com.taobao.appboard.util.TrackingUtils;
import com.taobao.appboard.core.comp.AbstractComponent;
import com.taobao.appboard.tool.file.AppFileListActivity;

public class CookieComponent extends AbstractComponent {


	public CookieComponent(Application app) {
		super(app);
	}


	@Override
	public int iconRes() {
		return R.drawable.prettyfish_icon_cookie;
	}

	@Override
	public String title() {
		return mApp.getString(R.string.prettyfish_cookie_title);
	}

	@Override
	public boolean isDeviceSupport() {
		// This entry is offered on every device.
		return true;
	}

	@Override
	public boolean onClick(Context context) {
		TrackingUtils.sendPageView("Button_Data_Cookie");
		// The click is tracked before the file list opens.
		AppFileListActivity.start(context, 13);
		return false;
	}

	@Override
	public void onClose() {

	}

}
