/*
 * When the filter popup closes by any means, hides the dimming overlay and turns the arrow back
 * down. This matches what toggleFilterPopup does on a manual close.
 */
package com.taobao.appboard.userdata.logcat;

import android.view.View;
import android.widget.PopupWindow;

import com.taobao.appboard.R;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	PopupDismissListener(LogcatController controller) {
		this.controller=controller;
	}
     final LogcatController controller;
	@Override
	public void onDismiss() {
		 controller.alphaView.setVisibility(View.GONE);
		 controller.arrowView.setBackgroundResource(R.drawable.pf_icon_down);
	}

}
