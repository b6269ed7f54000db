/*
 * Tool entry that starts leak watching. A click shows a status-bar title view, installs LeakCanary
 * and registers a local receiver for the result action, and onClose undoes all three. The receiver
 * reads memleakView, so the view is set before registration and cleared on close.
 */
package com.taobao.appboard.extend.memleak;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.appboard.R;
import com.taobao.appboard.util.TrackingUtils;
import com.taobao.appboard.core.comp.AbstractComponent;

public class MemLeakComponent extends AbstractComponent {
	@Override
	public int iconRes() {
		return R.drawable.prettyfish_icon_memleak;
	}

	/**
	 * Package-visible so LeakResultReceiver can reach it; null before the first click and after
	 * onClose.
	 */
	MemLeakTitleView memleakView;

	public MemLeakComponent(Application application) {
		super(application);
	}

	@Override
	public String title() {
		return mApp.getString(R.string.pf_extend_memleak);
	}

	@Override
	public boolean isDeviceSupport() {
		return true;
	}

	@Override
	public boolean onClick(Context context) {
		TrackingUtils.sendPageView("Button_Tools_MEMLeak");
		memleakView = new MemLeakTitleView(context,mApp.getString(R.string.pf_extend_memleaking));
		memleakView.show();

		LeakCanaryManager.getInstance(mApp).install();

		// Registered after the view is created and shown, so an early result finds a view to
		// update.
		LocalBroadcastManager.getInstance(mApp).registerReceiver(resultReceiver, new IntentFilter("com.taobao.prettyfish.MEMLEAK_RESULT"));
		return true;
	}
	private final BroadcastReceiver resultReceiver = new LeakResultReceiver(this);

	@Override
	public void onClose() {
		LocalBroadcastManager.getInstance(mApp).unregisterReceiver(resultReceiver);
		if(memleakView != null){
			memleakView.dismiss();
			memleakView =  null;
		}
		LeakCanaryManager.getInstance(mApp).uninstall();
	}

}
