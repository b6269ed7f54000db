/*
 * Handles a tap on the search bar. It loads the controller's current level, tag and text filter
 * into the popup, then shows or hides the popup.
 */
package com.taobao.appboard.userdata.logcat;

import android.view.View;

class FilterButtonClickListener implements View.OnClickListener {
	FilterButtonClickListener(LogcatController controller) {
		this.controller=controller;
	}
	  final LogcatController controller;
	@Override
	public void onClick(View view) {
		controller.filterPopup.setFilter(controller.level, controller.tag,
				controller.filter);
		controller.toggleFilterPopup();
	}

}
