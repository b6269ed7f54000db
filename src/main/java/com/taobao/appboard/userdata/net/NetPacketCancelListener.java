/*
 * Negative-button handler of the packet-capture support dialog. It dismisses the dialog and then
 * calls FabManager.closeComponent.
 */
package com.taobao.appboard.userdata.net;

import android.content.DialogInterface;

import com.taobao.appboard.core.fab.FabManager;

class NetPacketCancelListener implements DialogInterface.OnClickListener {
  final NetPacketComponent component;

  NetPacketCancelListener(NetPacketComponent component) {
    this.component = component;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    FabManager.closeComponent();
  }
}
