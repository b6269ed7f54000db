/*
 * Applies a filter chosen in the search popup. It rebuilds filteredLogs from allLogs, refreshes
 * the list, stores the new level, tag and text on the controller, and writes them into the filter
 * summary text.
 */
package com.taobao.appboard.userdata.logcat;

import com.taobao.appboard.util.Logger;

class FilterChangeListener implements SearchListener {

	FilterChangeListener(LogcatController controller) {
		this.controller=controller;
	}

	 final LogcatController controller;
	@Override
	public void onSearch(int level, String tag, String filter) {
		Logger.debug("", "loglevel", level, "tag", tag, "filter", filter);
		// When no lines are loaded, nothing changes: the stored filter and the summary stay as
		// they were.
		if (controller.allLogs != null && controller.allLogs.size() >= 1) {
			controller.filteredLogs.clear();
			for (LogLine line : controller.allLogs) {
				// A line is kept when its level is at least the chosen one and its tag and message
				// contain the given text, where empty text matches everything. The line must also
				// format to a non-null value.
				if (line.getLevel() >= level && controller.matchesTag(line, tag) && controller.matchesMessage(line, filter)&&line.format()!=null) {
					controller.filteredLogs.add(line);
				}
			}
			controller.adapter.notifyDataSetChanged();
			controller.level = level;
			controller.tag = tag;
			controller.filter = filter;
			String shownLevel=LogLine.levelName(controller.level);
			String shownTag=controller.tag;
			String shownFilter=controller.filter;
			// Long values are shortened only for display. For example, a 25-character tag shows as
			// its first 17 characters plus "...", which is 20 characters. The stored values stay
			// full.
			if(controller.tag!=null&&controller.tag.length()>20)
			{
				shownTag=controller.tag.substring(0, 17)+"...";
			}
			if(controller.filter!=null&&controller.filter.length()>20)
			{
				shownFilter=controller.filter.substring(0, 17)+"...";
			}
			controller.filterText.setText(shownLevel + "," + shownTag + ","
					+ shownFilter);
		}
	}

}
