package com.taobao.appboard.userdata.net;

import android.widget.TextView;

/**
 * Holds a key:value row's TextView so NetItemAdapter can reuse it.
 */
public class NameViewHolder {
  final NetItemAdapter adapter;

  TextView text;

  public NameViewHolder(NetItemAdapter adapter) {
    this.adapter = adapter;
  }
}
