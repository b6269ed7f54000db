/*
 * Click listener that shares the log file shown by ShowLogDataActivity. It builds the path from
 * type code 8 and the activity's fileName, then passes it to ShareUtil.shareFile.
 */
package com.taobao.appboard.userdata.logcat;

import android.view.View;

import com.taobao.appboard.service.ReportConfig;
import com.taobao.appboard.util.ShareUtil;

 class ShowLogSaveListener implements android.view.View.OnClickListener {

    final ShowLogDataActivity activity;

    ShowLogSaveListener(ShowLogDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String filePath = ReportConfig.filePath(activity, 8, activity.fileName);
        ShareUtil.shareFile(activity, filePath);
    }

}
