/*
 * Runs on the TaskExecutor thread to fetch the version verdict from the server and stores it in
 * AppVerifier's static errorCode and errorMessage.
 */
package com.taobao.appboard.core.activity;

import android.content.Context;

import com.taobao.appboard.extend.net.HttpResult;
import com.taobao.appboard.extend.net.HttpUtil;
import com.taobao.appboard.util.Logger;

import org.json.JSONObject;

final class VersionCheckTask implements Runnable {

  final Context context;

  VersionCheckTask(final Context context) {
    this.context = context;
  }

  @Override
  public void run() {
    String url = "https://service.example/api/OnlineTest/checkAppVersion";
    try {
      HttpResult httpResult = HttpUtil.post(url, AppVerifier.buildRequestParams(context));
      // Any status other than 200, an unknown errorCode, or any exception (network, bad JSON,
      // missing field) resets the code to -1, so AppVerifier will submit the check again.
      if (200 == httpResult.statusCode) {
        String result = new String(httpResult.body, "UTF-8");
        JSONObject json = new JSONObject(result);
        int errorCode = json.getInt("errorCode");
        if (1001 == errorCode) {
          // The message is written before the code. Since both fields are volatile, a thread that
          // sees 1001 or 1002 also sees its message.
          AppVerifier.errorMessage = json.getString("errorMsg");
          AppVerifier.errorCode = 1001;
        } else if (1002 == errorCode) {
          AppVerifier.errorMessage = json.getString("errorMsg");
          AppVerifier.errorCode = 1002;
        } else if (0 == errorCode) {
          AppVerifier.errorCode = 0;
          AppVerifier.errorMessage = "";
        } else {
          AppVerifier.errorCode = -1;
        }
      } else {
        AppVerifier.errorCode = -1;
      }
    } catch (Exception e) {
      Logger.log("", e);
      AppVerifier.errorCode = -1;
    }
  }
}
