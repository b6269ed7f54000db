package com.taobao.appboard.userdata.net;

/**
 * Loads the file list, then posts cleanupRunnable only when the list is non-empty and a handler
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
    if (activity.fileList != null && activity.fileList.size() > 0 && activity.handler != null) {
      activity.handler.post(activity.cleanupRunnable);
    }
  }
}
