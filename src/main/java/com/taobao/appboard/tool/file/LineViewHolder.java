/*
 * Caches the background view and text view of one line row. It tags the row with itself so
 * LineListAdapter can reuse it.
 */
package com.taobao.appboard.tool.file;

import android.view.View;
import android.widget.TextView;

import com.taobao.appboard.R;

class LineViewHolder {
	final LineListAdapter adapter;
	View background;
	TextView textView;

	public LineViewHolder(LineListAdapter adapter, View view) {
		this.adapter = adapter;
		background = view.findViewById(R.id.ll_bg);
		textView = (TextView) view.findViewById(R.id.tv_item);
		view.setTag(this);
	}
}
