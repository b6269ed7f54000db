/*
 * Holds the latest modified file name and mode in static volatile fields and sends a local
 * broadcast announcing the change. The intent carries no extras, so receivers must read
 * pendingFile and pendingMode, and each later call overwrites both.
 */
package com.taobao.appboard.userdata.pref;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class PrefFileNotifier {
	public volatile static String pendingFile;
	public volatile static int pendingMode = 0;

	public static void reset() {
		pendingFile = "";
		pendingMode = 0;
	}

	public static void notifyFileModified(Context context, String fileName, int fileState){
		Intent intent = new Intent("com.taobao.prettyfish.PREFFILE_MODIFY");
		// The fields are set before sending so they are already in place when receivers handle the
		// broadcast.
		PrefFileNotifier.pendingFile = fileName;
		PrefFileNotifier.pendingMode = fileState;
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	
}
