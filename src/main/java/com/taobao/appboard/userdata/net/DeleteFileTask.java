/*
 * Deletion of the network capture folder off the main thread, started by DeleteFileClickListener.
 * Each AsyncTask callback forwards to a helper. doInBackground calls deleteFile on a worker
 * thread. onPostExecute calls showResult on the main thread, which drops the activity's list,
 * refreshes the adapter, closes the progress dialog and picks one of two toasts from the Boolean.
 */
package com.taobao.appboard.userdata.net;

import android.os.AsyncTask;
import android.widget.Toast;

import com.taobao.appboard.util.FileListUtil;
import com.taobao.appboard.util.Logger;

/**
 * Empties the directory in params[0] off the UI thread, then clears the list and reports the
 * result.
 */
public class DeleteFileTask extends AsyncTask<String, Integer, Boolean> {

  final NetFileListActivity activity;

  public DeleteFileTask(NetFileListActivity activity) {
    this.activity = activity;
  }

  /**
   * Runs on the worker thread, and params[0] is the directory path. An empty params array throws
   * inside the try, so the result is false.
   */
  protected Boolean deleteFile(String... params) {
    boolean result = false;
    Logger.trace();
    try {
      String path = params[0];
      result = FileListUtil.deleteDirectory(path);
      // The agent writes only into an existing folder, so capture goes on after clearing.
      FileListUtil.createDir(path);
    } catch (Exception e) {
      Logger.error("", e);
    }
    return result;
  }

  protected void showResult(Boolean result) {
    super.onPostExecute(result);
    Logger.trace();
    if (null != activity.fileList) {
      activity.fileList.clear();
      activity.fileList = null;
    }
    if (null != activity.adapter) {
      activity.adapter.notifyDataSetChanged();
    }
    if (activity.progressDialog != null) {
      activity.progressDialog.dismiss();
    }
    if (result) {
      Toast.makeText(activity, "\u5220\u9664\u6210\u529f", Toast.LENGTH_SHORT).show();
    } else {
      Toast.makeText(activity, "\u5220\u9664\u5931\u8d25", Toast.LENGTH_SHORT).show();
    }
  }

  protected void reportProgress(Integer... progresses) {
    super.onProgressUpdate(progresses);
    Logger.trace();
  }

  @Override
  protected Boolean doInBackground(String... params) {
    return deleteFile(params);
  }

  @Override
  protected void onPostExecute(Boolean result) {
    showResult(result);
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    Logger.trace();

  }

  @Override
  protected void onProgressUpdate(Integer... progresses) {
    reportProgress(progresses);
  }
}
