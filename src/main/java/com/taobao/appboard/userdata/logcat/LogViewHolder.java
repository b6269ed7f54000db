/*
 * Holds the background and message views of one log row. It attaches itself as the view's tag so
 * LogAdapter can reuse recycled rows.
 */
package com.taobao.appboard.userdata.logcat;

import android.view.View;
import android.widget.TextView;

import com.taobao.appboard.R;

class LogViewHolder {
    public LogViewHolder(LogAdapter adapter, View view) {
		this.adapter= adapter;
		this.background = view.findViewById(R.id.ll_bg);
		this.messageView = (TextView) view.findViewById(R.id.tv_log);
		view.setTag(this);
	}
   final LogAdapter adapter;
	
	 View background;
	 TextView messageView;
}
