/*
 * Looks up a log row's background and text views once and stores itself as the row view's tag, so
 * LogAdapter can recycle rows without repeated findViewById calls.
 */
package com.taobao.appboard.tool.database;

import android.view.View;
import android.widget.TextView;

import com.taobao.appboard.R;

class LogHolder {

    final LogAdapter adapter;
    View background;
    TextView logView;

    public LogHolder(LogAdapter logAdapter, View convertView) {
        adapter = logAdapter;
        background = convertView.findViewById(R.id.ll_bg);
        logView = (TextView) convertView.findViewById(R.id.tv_log);

        convertView.setTag(this);
    }
}
