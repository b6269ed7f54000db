/*
 * Positive-button handler of the crash prompt: it dismisses the dialog, calls
 * FabManager.clearComponent and opens the fixed documentation page in WebActivity, using the
 * activity captured when the dialog was built.
 */
package com.taobao.appboard.userdata.crashprompt;

import android.app.Activity;
import android.content.DialogInterface;

import com.taobao.appboard.core.fab.FabManager;
import com.taobao.appboard.tool.file.WebActivity;

class CrashDetailClickListener implements android.content.DialogInterface.OnClickListener {
    final CrashComponent component;

    final Activity activity;

    CrashDetailClickListener(CrashComponent component, Activity activity) {
        this.component = component;
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        FabManager.clearComponent();
        WebActivity.start(activity, "http://docs.example/doc2/detail.htm?treeId=195&articleId=105220&docType=1");
    }
}
