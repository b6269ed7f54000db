/*
 * When a table row is tapped, fills the activity's detailLines with one "column:value" line per
 * column, shows the detail view and refreshes its adapter.
 */
package com.taobao.appboard.tool.database;

import android.view.View;
import android.widget.AdapterView;

import com.taobao.appboard.util.Logger;

import java.util.List;

class RowClickListener implements AdapterView.OnItemClickListener {

    final DatabaseDetailActivity activity;

    RowClickListener(DatabaseDetailActivity databaseDetailActivity) {
        activity = databaseDetailActivity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        // Acts only when the last gesture was a quick tap, which TouchGestureListener sets, and
        // the detail panel is not already showing. A long press therefore opens nothing.
        if (activity.isSingleTap && (activity.detailView == null || !activity.detailView.isShown())) {

            List row = (List) activity.rows.get(position);
            if (null != row && row.size() > 0) {
                activity.detailLines.clear();
                // The loop runs to columnCount, not row.size(), so each row needs at least
                // columnCount values; for example, columns [id, name] and row [1, bob] give "id:1"
                // and "name:bob".
                for (int i = 0; i < activity.columnCount; i++) {
                    activity.detailLines.add(activity.columnNames.get(i) + ":" + row.get(i));
                }
                activity.detailView.setVisibility(View.VISIBLE);
                activity.detailAdapter.notifyDataSetChanged();
                Logger.trace();
            }
        }

    }
}
