/*
 * Reacts to the initialization-finished local broadcast that CrashLogPrompt registers for by
 * starting the crash log check.
 */
package com.taobao.appboard.userdata.crashprompt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CrashInitReceiver extends BroadcastReceiver {
    final CrashLogPrompt owner;

    CrashInitReceiver(CrashLogPrompt owner) {
        this.owner = owner;
    }

    public void onReceive(Context context, Intent intent) {
        owner.startCheckTask();
    }
}
