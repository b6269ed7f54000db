/*
 * Cancel-button handler of the crash log dialog: it dismisses the dialog, flushes the logger,
 * re-enables the floating button and releases the prompt, leaving the logs unopened.
 */
package com.taobao.appboard.userdata.crashprompt;

import android.content.DialogInterface;

import com.taobao.appboard.core.fab.FabManager;
import com.taobao.appboard.util.Logger;

class DismissClickListener implements android.content.DialogInterface.OnClickListener {
    final CrashLogPrompt owner;

    DismissClickListener(CrashLogPrompt owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Logger.flush();
        FabManager.enable();
        owner.release();
    }
}
