/*
 * Handles cancelling the crash log dialog without a button: it flushes the logger, re-enables the
 * floating button and releases the prompt, as the cancel button does.
 */
package com.taobao.appboard.userdata.crashprompt;

import android.content.DialogInterface;

import com.taobao.appboard.core.fab.FabManager;
import com.taobao.appboard.util.Logger;

class DismissCancelListener implements android.content.DialogInterface.OnCancelListener {
    final CrashLogPrompt owner;

    DismissCancelListener(CrashLogPrompt owner) {
        this.owner = owner;
    }


    public void onCancel(DialogInterface dialog) {
        Logger.flush();
        FabManager.enable();
        owner.release();
    }
}
