/*
 * Tool component for viewing captured network data. A click records a page view, then opens
 * NetFileListActivity when CrashReporterBridge reports the monitoring SDK as available. Otherwise
 * it shows the support dialog on the top activity, with a detail button and a cancel button.
 * onClose dismisses that dialog if one is held.
 */
package com.taobao.appboard.userdata.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;

import com.taobao.appboard.R;
import com.taobao.appboard.core.activity.ActivityTracker;
import com.taobao.appboard.core.comp.AbstractComponent;
import com.taobao.appboard.userdata.crash.CrashReporterBridge;
import com.taobao.appboard.util.TrackingUtils;

public class NetDataComponent extends AbstractComponent {
  private AlertDialog dialog;

  public NetDataComponent(Application app) {
    super(app);
  }

  @Override
  public int iconRes() {
    return R.drawable.prettyfish_icon_netdata;
  }

  private void showSupportDialog() {
    Activity top = ActivityTracker.getInstance()
            .getTopActivity();
    // When no top activity is tracked, no dialog is built, yet onClick still returns true.
    if (top != null) {
      AlertDialog.Builder builder = new AlertDialog.Builder(top);
      builder.setMessage("\u7f51\u7edc\u6570\u636e\u9700\u8981\u96c6\u6210\u767e\u5ddd\u7801\u529bAPP\u76d1\u63a7SDK\u914d\u5408\u4f7f\u7528\uff0c\u8bf7\u4e0a\u767e\u5ddd\u5b98\u7f51\u4e86\u89e3\u8be6\u60c5\u3002");
      builder.setTitle("\u8bf7\u96c6\u6210\u7801\u529bApp\u76d1\u63a7");
      builder.setPositiveButton("\u8be6\u60c5",
              new NetDataDetailListener(this, top));
      builder.setNegativeButton("\u53d6\u6d88",
              new NetDataCancelListener(this));
      // The dialog is kept so that onClose can dismiss it.
      dialog = builder.create();
      dialog.show();
    }
  }

  @Override
  public boolean isDeviceSupport() {
    return true;
  }

  @Override
  public boolean onClick(Context context) {
    // Returns true only on the support-dialog path, whether or not a dialog actually appeared.
    // Opening the list returns false.
    boolean dialogShown = false;
    TrackingUtils.sendPageView("Button_Tools_ShowNetwork");
    if (CrashReporterBridge.isApmPlusAvailable()) {
      NetFileListActivity.start(context);
    } else {
      dialogShown = true;
      showSupportDialog();
    }
    return dialogShown;
  }

  @Override
  public void onClose() {
    if (dialog != null) {
      dialog.dismiss();
      dialog = null;
    }
  }

  @Override
  public String title() {
    return mApp.getString(R.string.pf_extend_shownet);
  }
}
