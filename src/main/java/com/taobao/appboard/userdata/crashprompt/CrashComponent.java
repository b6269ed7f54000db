/*
 * Floating-panel entry for crash data. A click records a page view. When the crash reporter class
 * can be loaded, the click opens the file list for data type 7. Otherwise it shows a dialog on the
 * top activity, and its buttons, handled by CrashDetailClickListener and CrashCancelClickListener,
 * open a web page or close the component. The dialog is kept so that onClose can dismiss it.
 */
package com.taobao.appboard.userdata.crashprompt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;

import com.taobao.appboard.R;
import com.taobao.appboard.core.activity.ActivityTracker;
import com.taobao.appboard.core.comp.AbstractComponent;
import com.taobao.appboard.userdata.crash.CrashReporterBridge;
import com.taobao.appboard.userdata.file.DataFileListActivity;
import com.taobao.appboard.util.TrackingUtils;

public class CrashComponent extends AbstractComponent {
    private AlertDialog crashDialog;

    public CrashComponent(Application application) {
        super(application);
    }

    public String title() {
        return mApp.getString(R.string.pf_extend_crash);
    }

    public int iconRes() {
        return R.drawable.prettyfish_icon_crash;
    }

    private void showCrashDialog() {
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        // With no tracked top activity nothing is shown, yet onClick still returns true.
        if(activity != null) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
            builder.setMessage("崩溃数据需要集成百川码力APP监控SDK配合使用，请上百川官网了解详情。");
            builder.setTitle("请集成码力App监控");
            builder.setPositiveButton("详情", new CrashDetailClickListener(this, activity));
            builder.setNegativeButton("取消", new CrashCancelClickListener(this));
            crashDialog = builder.create();
            crashDialog.show();
        }

    }

    public boolean isDeviceSupport() {
        return true;
    }

    public boolean onClick(Context context) {
        TrackingUtils.sendPageView("Button_Data_Crash");
        if(CrashReporterBridge.isCrashReporterAvailable()) {
            DataFileListActivity.launch(context, 7);
            // The result tells the caller which branch ran: false after launching the list, true
            // after the prompt.
            return false;
        } else {
            this.showCrashDialog();
            return true;
        }
    }

    public void onClose() {
        if(crashDialog != null) {
            crashDialog.dismiss();
            crashDialog = null;
        }

    }
}
