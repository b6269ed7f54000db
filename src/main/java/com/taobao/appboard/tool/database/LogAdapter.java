/*
 * Feeds the detail activity's detailLines list to a list view, one text line per row. Row views
 * are reused through a LogHolder stored as the view's tag. Count and item lookups treat a null
 * list as empty, and rows alternate between white and light-grey backgrounds.
 */
package com.taobao.appboard.tool.database;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taobao.appboard.R;

class LogAdapter extends BaseAdapter {

    final DatabaseDetailActivity activity;

    LogAdapter(DatabaseDetailActivity databaseDetailActivity) {
        super();
        activity = databaseDetailActivity;
    }

    /**
     * The cast is needed because detailLines is an untyped list, and position must be below its
     * size.
     */
    public String getLine(int position) {
        return activity.detailLines != null ? (String) activity.detailLines.get(position) : null;
    }

    @Override
    public int getCount() {
        return activity.detailLines != null ? activity.detailLines.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getLine(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.prettyfish_tabledetalitem, null);
            // The holder's constructor sets itself as the view's tag, so the getTag call below
            // finds it without any assignment here.
            new LogHolder(this, convertView);
        }

        final LogHolder holder = (LogHolder) convertView.getTag();

        // Even positions get white and odd positions light grey. Both branches set a color because
        // a recycled view would otherwise keep its old stripe.
        if (position % 2 == 0) {
            holder.background.setBackgroundColor(Color.WHITE);
        } else {
            holder.background.setBackgroundColor(0xFFF7F7F7);
        }
        holder.logView.setText((CharSequence) activity.detailLines.get(position));

        return convertView;
    }
}
