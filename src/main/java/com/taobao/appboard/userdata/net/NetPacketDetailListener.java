/*
 * Positive-button handler of the packet-capture support dialog. It dismisses the dialog and calls
 * FabManager.clearComponent rather than closeComponent. It then opens WebActivity on a fixed web
 * page from the activity captured when the dialog was built.
 */
package com.taobao.appboard.userdata.net;

import android.app.Activity;
import android.content.DialogInterface;

import com.taobao.appboard.core.fab.FabManager;
import com.taobao.appboard.tool.file.WebActivity;

class NetPacketDetailListener implements DialogInterface.OnClickListener {
  final NetPacketComponent component;
  final Activity activity;

  NetPacketDetailListener(NetPacketComponent component, Activity activity) {
    this.component = component;
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    FabManager.clearComponent();
    WebActivity.start(activity,
            "http://docs.example/detail.htm?treeId=195&articleId=105220&docType=1");
  }
}
