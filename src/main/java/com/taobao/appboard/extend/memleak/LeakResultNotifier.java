/*
 * Sends the memory-leak result action in-process through LocalBroadcastManager with no extras.
 * MemLeakComponent registers its receiver for this same action string.
 */
package com.taobao.appboard.extend.memleak;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class LeakResultNotifier {
    public static void sendResult(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("com.taobao.prettyfish.MEMLEAK_RESULT"));
    }
}
