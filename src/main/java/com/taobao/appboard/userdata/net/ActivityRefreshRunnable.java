/*
 * Runnable that rebuilds the file list activity's list view by calling its setupList whenever it
 * runs.
 */
package com.taobao.appboard.userdata.net;

class ActivityRefreshRunnable implements Runnable {
  final NetFileListActivity activity;

  ActivityRefreshRunnable(NetFileListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.setupList();
  }
}
