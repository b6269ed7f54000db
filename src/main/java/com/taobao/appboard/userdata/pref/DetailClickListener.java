/*
 * Click handler for the data detail row. It sends a Performance_Details page event tagged with the
 * panel's data type, then asks the panel to open its data list.
 */
package com.taobao.appboard.userdata.pref;

import android.view.View;

import com.taobao.appboard.util.TrackingUtils;

class DetailClickListener implements View.OnClickListener {
	final PerfDataPanel owner;
	DetailClickListener(PerfDataPanel owner){
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		TrackingUtils.sendPageEvent("Performance_Details",
				TrackingUtils.buildTypeParams(owner.dataType));

		owner.toggleDataList();
	}
}
