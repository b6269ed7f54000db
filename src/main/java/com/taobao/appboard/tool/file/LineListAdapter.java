/*
 * Adapter that shows each entry of FileDetailListActivity's lines as one row, reading the list
 * live from the activity, with alternating row backgrounds.
 */
package com.taobao.appboard.tool.file;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taobao.appboard.R;

class LineListAdapter extends BaseAdapter {
	final FileDetailListActivity activity;

	LineListAdapter(FileDetailListActivity activity) {
		this.activity = activity;
	}

	public String getLine(int pos) {
		// When lines is null, as after onDestroy, this gives no text and getCount gives zero.
		return activity.lines != null ? (String) activity.lines.get(pos) : null;
	}

	@Override
	public int getCount() {
		return activity.lines != null ? activity.lines.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return getLine(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View view;
		LineViewHolder holder;

		if (convertView == null) {
			view = View.inflate(activity, R.layout.prettyfish_detail_listitem, null);
			holder = new LineViewHolder(this, view);
		} else {
			view = convertView;
		}
		holder = (LineViewHolder) view.getTag();
		holder.textView.setText(getLine(pos));
		// Even positions get white and odd ones the fixed 0xFFF7F7F7 colour. Both branches set a
		// colour because recycled rows keep their previous background.
		if (pos % 2 == 0) {
			holder.background.setBackgroundColor(Color.WHITE);
		} else {
			holder.background.setBackgroundColor(0xFFF7F7F7);
		}

		return view;
	}
}
