package com.taobao.appboard.userdata.net;

import android.os.Handler;

/**
 * Loads the file list, then posts setupRunnable only when the list is non-empty and a handler
 * exists.
 */
class ListUpdateRunnable implements Runnable {
  final NetFileListActivity activity;

  ListUpdateRunnable(NetFileListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.loadFileList();
    // Read once: the activity nulls its handler on the main thread when it is destroyed.
    Handler handler = activity.handler;
    if (activity.fileList != null && activity.fileList.size() > 0 && handler != null) {
      handler.post(activity.setupRunnable);
    }
  }
}
