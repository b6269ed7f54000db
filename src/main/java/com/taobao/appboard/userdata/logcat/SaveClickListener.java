/*
 * Save button of LogcatActivity. The first successful click writes the controller's logs to a new
 * file under type code 8 and relabels the button. Later clicks open SubDataFileListActivity for
 * that type.
 */
package com.taobao.appboard.userdata.logcat;

import android.view.View;
import android.widget.Toast;

import com.taobao.appboard.service.ReportConfig;
import com.taobao.appboard.userdata.file.SubDataFileListActivity;

 class SaveClickListener implements android.view.View.OnClickListener {

    final LogcatActivity activity;

    SaveClickListener(LogcatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.isSaved) {
            String fileName = ReportConfig.fileName(8);
            String filePath = ReportConfig.filePath(activity, 8, fileName);
            // With a null controller or a failed save, isSaved stays false, so the next click
            // tries again.
            if (activity.controller != null && activity.controller.saveLogs(filePath)) {
                activity.isSaved = true;
                activity.saveView.setText("\u67E5\u770B");
                Toast.makeText(activity, "\u4FDD\u5B58\u6210\u529F", Toast.LENGTH_SHORT).show();
            }
        } else {
            SubDataFileListActivity.launch(activity, 8);
        }
    }

}
