/*
 * Shows the controller's filteredLogs in the log list, reading that list on every call, so changes
 * show up after notifyDataSetChanged. Rows are inflated once and then reused through
 * LogViewHolder. Each row's background alternates, and its text is colored by log level.
 */
package com.taobao.appboard.userdata.logcat;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taobao.appboard.R;

class LogAdapter extends BaseAdapter {

	LogAdapter(LogcatController controller) {
		this.controller = controller;
	}

	final LogcatController controller;

	/**
	 * Returns null whenever filteredLogs is null, which is before a read has created it or after
	 * release has cleared it.
	 */
	public LogLine getLogEntry(int index) {
		if (controller.filteredLogs != null) {
			return controller.filteredLogs.get(index);
		}
		return null;
	}

	@Override
	public int getCount() {
		if (controller.filteredLogs != null) {
			return controller.filteredLogs.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return this.getLogEntry(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = View.inflate(controller.activity,
					R.layout.prettyfish_logitem, null);
			new LogViewHolder(this, view);
		}
		LogViewHolder holder = (LogViewHolder) view.getTag();
		LogLine line = this.getLogEntry(position);
		// Even positions get a white background and odd positions light grey, which gives striped
		// rows.
		if (position % 2 == 0) {
			holder.background.setBackgroundColor(0xFFffffff);
		} else {
			holder.background.setBackgroundColor(0xFFf7f7f7);
		}
		if (line != null) {
			// Lines at error level or above are red, warning lines are orange, and all other
			// levels are dark grey.
			if (line.getLevel() >= Log.ERROR) {
				holder.messageView.setTextColor(0xFFfe3824);
			} else if (line.getLevel() == Log.WARN) {
				holder.messageView.setTextColor(0xFFf5a623);
			} else {
				holder.messageView.setTextColor(0xFF4a4a4a);
			}
			holder.messageView.setText(line.format().toString());
		}
		return view;
	}

}
