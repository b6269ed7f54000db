/*
 * View-button handler of the crash log dialog. It dismisses the dialog, flushes the logger and
 * re-enables the floating button, then opens the type-7 file list when the crash reporter is
 * present.
 */
package com.taobao.appboard.userdata.crashprompt;

import android.content.DialogInterface;

import com.taobao.appboard.core.fab.FabManager;
import com.taobao.appboard.userdata.crash.CrashReporterBridge;
import com.taobao.appboard.userdata.file.DataFileListActivity;
import com.taobao.appboard.util.Logger;

class ViewLogClickListener implements android.content.DialogInterface.OnClickListener {
    final CrashLogPrompt owner;

    ViewLogClickListener(CrashLogPrompt owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Logger.flush();
        FabManager.enable();
        if(CrashReporterBridge.isCrashReporterAvailable()) {
            // Must run before release, which sets the owner's context to null.
            DataFileListActivity.launch(owner.context, 7);
        }

        owner.release();
    }
}
