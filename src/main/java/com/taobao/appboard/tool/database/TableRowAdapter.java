/*
 * Adapts the detail activity's rows, each a list of column values, to the table list view. Each
 * row view shows a 1-based index, one cell per column and a striped background. A RowHolder, made
 * when the view is first inflated, supplies the cells and links the row to header scrolling.
 */
package com.taobao.appboard.tool.database;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.appboard.R;

import java.util.List;

class TableRowAdapter extends BaseAdapter {

    final DatabaseDetailActivity activity;

    TableRowAdapter(DatabaseDetailActivity databaseDetailActivity) {
        super();
        activity = databaseDetailActivity;
    }

    public List getRow(int position) {
        return activity.rows != null ?
                (List) activity.rows.get(position) : null;
    }

    @Override
    public int getCount() {
        return activity.rows != null ?
                activity.rows.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getRow(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(activity.getApplicationContext(), R.layout.prettyfish_tableitem, null);
            new RowHolder(this, convertView);
        }

        final RowHolder holder = (RowHolder) convertView.getTag();

        // The index is 1-based: position 0 shows "1".
        holder.indexView.setText("" + (position + 1));
        // Loops over columnCount. If any cell fails, for example on a short row or a value that is
        // not a CharSequence, that cell is blanked instead of keeping stale text from a recycled
        // view.
        for (int i = 0; i < activity.columnCount; i++) {
            try {
                TextView tv_cell = (TextView) holder.cellViews.get(i);
                tv_cell.setText((CharSequence) getRow(position).get(i));
            } catch (Exception e) {
                TextView tv_cell = (TextView) holder.cellViews.get(i);
                tv_cell.setText("");
            }
        }

        // The color is set on every call because recycled views keep their previous stripe.
        if (position % 2 == 0) {
            holder.background.setBackgroundColor(Color.WHITE);
        } else {
            holder.background.setBackgroundColor(0xFFF7F7F7);
        }


        return convertView;
    }
}
