/*
 * Item click listener that opens ShowNetActivity for the file name at the clicked position of the
 * activity's fileList, passing the constant 10 along.
 */
package com.taobao.appboard.userdata.net;

import android.view.View;
import android.widget.AdapterView;

class FileItemClickListener implements AdapterView.OnItemClickListener {
  final NetFileListActivity activity;

  FileItemClickListener(NetFileListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView parent, View view,
                          int position, long id) {
    ShowNetActivity.start(activity, (String) activity.fileList.get(position), 10);
  }
}
