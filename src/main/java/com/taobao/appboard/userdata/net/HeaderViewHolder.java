/*
 * Holds the title view of a recycled header row in NetItemAdapter.
 */
package com.taobao.appboard.userdata.net;

import android.widget.TextView;

public class HeaderViewHolder {

    TextView titleView;
    final NetItemAdapter adapter;

    public HeaderViewHolder(NetItemAdapter adapter) {
        this.adapter = adapter;
    }
}
