/*
 * Negative-button handler of the crash prompt dialog: it dismisses the dialog, then asks
 * FabManager to close the open component; the component field is never read.
 */
package com.taobao.appboard.userdata.crashprompt;

import android.content.DialogInterface;

import com.taobao.appboard.core.fab.FabManager;

class CrashCancelClickListener implements android.content.DialogInterface.OnClickListener {
    final CrashComponent component;

    CrashCancelClickListener(CrashComponent component) {
        this.component = component;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        FabManager.closeComponent();
    }
}
