/*
 * Caches the name TextView of one file list row. It stores itself in the row's tag so the adapter
 * can find it when the row is reused.
 */
package com.taobao.appboard.tool.file;

import android.view.View;
import android.widget.TextView;

import com.taobao.appboard.R;

class FileNameViewHolder {
	final FileNameAdapter adapter;
	TextView nameView;

	public FileNameViewHolder(FileNameAdapter adapter, View view) {
		this.adapter = adapter;
		nameView = (TextView) view.findViewById(R.id.tv_filename);
		view.setTag(this);
	}
}
