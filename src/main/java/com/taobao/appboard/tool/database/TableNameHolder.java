/*
 * Caches a table-name row's text view and sets itself as the row's tag, so TableNameAdapter can
 * fetch it again when recycling the view.
 */
package com.taobao.appboard.tool.database;

import android.view.View;
import android.widget.TextView;

import com.taobao.appboard.R;

class TableNameHolder {

    final TableNameAdapter adapter;
    TextView nameView;

    public TableNameHolder(TableNameAdapter tableNameAdapter, View convertView) {
        adapter = tableNameAdapter;
        nameView = (TextView) convertView.findViewById(R.id.tv_filename);
        convertView.setTag(this);
    }
}
