/*
 * Handles a tap on a log row. It opens the filter popup preset to that line's level and tag with
 * an empty text filter. The position indexes filteredLogs, the same list the adapter shows.
 */
package com.taobao.appboard.userdata.logcat;

import android.view.View;
import android.widget.AdapterView;

class LogItemClickListener implements AdapterView.OnItemClickListener {
	LogItemClickListener(LogcatController controller) {
		this.controller=controller;
	}
	 final LogcatController controller;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogLine logLine = controller.filteredLogs.get(position);
		controller.filterPopup.setFilter(logLine.level, logLine.tag, "");
		controller.toggleFilterPopup();
      }

}
