/*
 * Runnable that rebuilds ShowNetActivity's list by calling its setupList whenever it runs.
 */
package com.taobao.appboard.userdata.net;

class ShowNetRefreshRunnable implements Runnable {
  final ShowNetActivity activity;

  ShowNetRefreshRunnable(ShowNetActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.setupList();
  }
}
