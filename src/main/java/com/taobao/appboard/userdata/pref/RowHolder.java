/*
 * Caches a data row's name and value text views, and its constructor stores the holder as the
 * row's tag. DataRowAdapter.getView relies on that tag when it casts it back for recycled rows.
 */
package com.taobao.appboard.userdata.pref;

import android.view.View;
import android.widget.TextView;

import com.taobao.appboard.R;

class RowHolder {
	TextView nameView;
	TextView dataView;
	final DataRowAdapter adapter;
	public RowHolder(DataRowAdapter adapter, View row){
		this.adapter = adapter;
		nameView = (TextView) row.findViewById(R.id.tv_pagename);
		dataView = (TextView) row.findViewById(R.id.tv_data);
		row.setTag(this);
	}
}
