package com.taobao.appboard.userdata.net;

import android.view.View;
import android.widget.TextView;

/**
 * Holds a body row's view and its TextView for reuse by NetItemAdapter.
 */
public class ItemViewHolder {
  final NetItemAdapter adapter;

  TextView text;

  View itemView;

  public ItemViewHolder(NetItemAdapter adapter) {
    this.adapter = adapter;
  }

}
