/*
 * Click listener that starts deleting the captured network files. It shows a non-cancelable
 * spinner dialog, then runs a DeleteFileTask on the directory returned by ReportConfig.dirPath. A
 * click that arrives while an earlier task is still pending or running does nothing.
 */
package com.taobao.appboard.userdata.net;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import com.taobao.appboard.service.ReportConfig;
import com.taobao.appboard.util.Logger;

class DeleteFileClickListener implements View.OnClickListener {
  final NetFileListActivity activity;

  DeleteFileClickListener(NetFileListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // only start a new deletion when no earlier task is still running
    if (activity.deleteTask == null || activity.deleteTask.getStatus() == AsyncTask.Status.FINISHED) {
      activity.progressDialog = new ProgressDialog(activity);
      activity.progressDialog.setTitle("\u63d0\u793a\u4fe1\u606f");
      activity.progressDialog.setMessage("\u6587\u4ef6\u5220\u9664\u4e2d\uff0c\u8bf7\u7a0d\u540e......");
      activity.progressDialog.setCancelable(false);
      activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      activity.progressDialog.show();
      Logger.debug("", "DelFileAsyncTask");
      // Both the dialog and the task are stored on the activity. DeleteFileTask dismisses that
      // same dialog when it finishes, and the status check above reads deleteTask on the next
      // click.
      activity.deleteTask = new DeleteFileTask(activity);
      activity.deleteTask.execute(new String[]{ReportConfig.dirPath(activity, 10)});
    }
  }
}
