/*
 * Process-wide prompt that offers the crash logs after an abnormal exit. The instance made by the
 * first getInstance call registers a local receiver for the initialization-finished broadcast, and
 * that broadcast starts a CrashLogCheckTask. A positive result shows a dialog on the top activity
 * and disables the floating button. Each dialog outcome re-enables the button through its listener
 * and calls release, which unregisters the receiver, cancels the task and drops the context.
 */
package com.taobao.appboard.userdata.crashprompt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.appboard.core.activity.ActivityTracker;
import com.taobao.appboard.core.fab.FabManager;

public class CrashLogPrompt {
    private static CrashLogPrompt instance = null;
    /**
     * Package-visible so the check task and ViewLogClickListener can read it; null after release.
     */
    Context context;
    private AlertDialog dialog;
    private CrashLogCheckTask task;
    private final BroadcastReceiver receiver = new CrashInitReceiver(this);

    public static CrashLogPrompt getInstance(Context context) {
        if(instance == null) {
            instance = new CrashLogPrompt(context);
        }

        return instance;
    }

    private CrashLogPrompt(Context context) {
        this.context = context;
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("com.taobao.appboard.FWM_INITFINISH"));
    }

    final void startCheckTask() {
        // A pending or running task is cancelled and no new one starts. A new check runs only when
        // there is no task or the last one has finished.
        if(task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
            task = null;
        } else {
            task = new CrashLogCheckTask(this);
            task.execute(new String[0]);
        }

    }

    final void showDialog() {
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if(activity != null) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
            builder.setMessage("是否查看崩溃日志?");
            builder.setTitle("上次应用非正常退出");
            builder.setPositiveButton("查看", new ViewLogClickListener(this));
            builder.setNegativeButton("取消", new DismissClickListener(this));
            builder.setOnCancelListener(new DismissCancelListener(this));
            FabManager.disable();
            dialog = builder.create();
            dialog.show();
        }

    }

    final void release() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        if(task != null) {
            task.cancel(true);
            task = null;
        }

        context = null;
    }
}
