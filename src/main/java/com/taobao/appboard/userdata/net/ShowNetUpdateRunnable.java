package com.taobao.appboard.userdata.net;

/**
 * Loads data, then posts setupRunnable when a handler exists.
 */
class ShowNetUpdateRunnable implements Runnable {

  final ShowNetActivity activity;

  ShowNetUpdateRunnable(ShowNetActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.loadData();
    if (activity.handler != null) {
      activity.handler.post(activity.setupRunnable);
    }
  }
}
