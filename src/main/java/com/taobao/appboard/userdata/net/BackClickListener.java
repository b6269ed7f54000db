/*
 * Click listener that makes a view act like the back key by calling the activity's onBackPressed.
 */
package com.taobao.appboard.userdata.net;

import android.view.View;

class BackClickListener implements View.OnClickListener {
  final NetFileListActivity activity;

  BackClickListener(NetFileListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.onBackPressed();
  }
}
