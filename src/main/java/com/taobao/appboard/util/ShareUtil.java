/*
 * Builds a send intent carrying the file as a stream and shows a chooser titled with the file's
 * name; the type is always text/plain, whatever the file holds.
 */
package com.taobao.appboard.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ShareUtil {

    /** Offers the file to the apps that take ACTION_SEND, through a chooser. */
    public static void shareFile(Context context, String path) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        Intent chooser = Intent.createChooser(send, FileListUtil.getFileName(path));
        // NEW_TASK lets a context that isn't an activity, such as the application, start the
        // chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
