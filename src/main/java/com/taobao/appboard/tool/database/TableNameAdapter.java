/*
 * Shows TableListActivity's table names in a list, one text row per name. A null list counts as
 * empty, and row views are reused through a TableNameHolder kept as the view's tag.
 */
package com.taobao.appboard.tool.database;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taobao.appboard.R;

class TableNameAdapter extends BaseAdapter {

    final TableListActivity activity;

    TableNameAdapter(TableListActivity tableListActivity) {
        super();
        activity = tableListActivity;
    }

    public String getTableName(int position) {
        return activity.tables != null ?
                (String) activity.tables.get(position) : null;
    }

    @Override
    public int getCount() {
        return activity.tables != null ?
                activity.tables.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getTableName(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflates with the application context and no parent, so the item layout's own root
            // layout parameters are not applied.
            convertView = View.inflate(activity.getApplicationContext(), R.layout.prettyfish_datafile_listitem, null);
            new TableNameHolder(this, convertView);
        }

        final TableNameHolder holder = (TableNameHolder) convertView.getTag();

        // Rebinds the name on every call, because a recycled view still shows the name of its
        // earlier row.
        holder.nameView.setText(getTableName(position));

        return convertView;
    }
}
