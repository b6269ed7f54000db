/*
 * Opens the detail screen for the tapped table name, picking the launch call by the list
 * activity's type code. Code 13 is passed on through startWithType, code 12 uses plain start, and
 * any other code does nothing.
 */
package com.taobao.appboard.tool.database;

import android.view.View;
import android.widget.AdapterView;

class TableItemClickListener implements AdapterView.OnItemClickListener {

    final TableListActivity activity;

    TableItemClickListener(TableListActivity tableListActivity) {
        activity = tableListActivity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        if (13 == activity.type) {
            DatabaseDetailActivity.startWithType(activity, activity.dbPath, (String) activity.tables.get(position), 13);
        } else if (12 == activity.type) {
            DatabaseDetailActivity.start(activity, activity.dbPath, (String) activity.tables.get(position));
        }

    }
}
