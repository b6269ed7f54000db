/*
 * Builds and caches the views of one table row: its background, index label, horizontal scroll
 * view and one cell TextView per column, each made by the activity. Building a holder also gives
 * the header's scroll view a listener that forwards header scrolling to this row's scroll view.
 */
package com.taobao.appboard.tool.database;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.appboard.R;
import com.taobao.appboard.ui.stickytable.StickyHScrollView;

import java.util.ArrayList;
import java.util.List;

class RowHolder {

    final TableRowAdapter adapter;
    View background;
    TextView indexView;
    StickyHScrollView scrollView;

    List cellViews;

    public RowHolder(TableRowAdapter tableRowAdapter, View convertView) {

        adapter = tableRowAdapter;
        background = convertView.findViewById(R.id.ll_tableitembg);
        indexView = (TextView) convertView.findViewById(R.id.tv_index);

        // 派生出类，增加滑动事件响应
        scrollView = (StickyHScrollView) convertView.findViewById(R.id.shsv_item);
        StickyHScrollView scroll_header = (StickyHScrollView) tableRowAdapter.activity.headerView.findViewById(R.id.shsv_item);
        // Each new holder registers on the single header scroll view, with a listener that moves
        // this row's scroll view to the header's offset.
        scroll_header.setScrollListener(new ScrollSyncListener(tableRowAdapter, scrollView));

        LinearLayout ll_tableitem = (LinearLayout) convertView.findViewById(R.id.ll_tableitem);
        cellViews = new ArrayList();

        // The number of cells is fixed here from columnCount, and recycled rows keep these cells,
        // so columnCount must not change while the adapter reuses views.
        for (int i = 0; i < tableRowAdapter.activity.columnCount; i++) {
            TextView tv_cell = tableRowAdapter.activity.createCellView();
            cellViews.add(tv_cell);
            ll_tableitem.addView(tv_cell);
        }

        convertView.setTag(this);
    }
}
