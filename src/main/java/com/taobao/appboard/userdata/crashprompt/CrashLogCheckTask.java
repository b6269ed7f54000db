/*
 * Background check started by CrashLogPrompt. Off the main thread it compares the type-7 data
 * files with the start time saved by the previous run, then records the current time. On the main
 * thread a true result makes the prompt show its dialog. The raw AsyncTask callbacks only cast and
 * forward to the typed methods.
 */
package com.taobao.appboard.userdata.crashprompt;

import android.os.AsyncTask;

import com.taobao.appboard.service.ReportConfig;
import com.taobao.appboard.util.AppBoardPrefs;
import com.taobao.appboard.util.FileListUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;

class CrashLogCheckTask extends AsyncTask {
    final CrashLogPrompt owner;

    CrashLogCheckTask(CrashLogPrompt owner) {
        this.owner = owner;
    }

    // True when a crash log file newer than the previously recorded start time exists.
    protected Boolean checkLogFiles(String... params) {
        long lastStartTime = AppBoardPrefs.getStartTime(owner.context);
        // Recorded before the scan, so the next run compares against this run even when nothing is
        // found.
        AppBoardPrefs.recordStartTime(owner.context);
        List files = FileListUtil.listFiles(ReportConfig.dirPath(owner.context, 7));
        if(files != null && files.size() >= 1) {
            Iterator iterator = files.iterator();

            File file;
            do {
                if(!iterator.hasNext()) {
                    return Boolean.FALSE;
                }

                file = (File)iterator.next();
            } while(!file.isFile() || file.getName().endsWith(".info") || file.getName().endsWith(".tmp") || file.lastModified() <= lastStartTime);

            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }

    protected void onCheckResult(Boolean found) {
        super.onPostExecute(found);
        if(found.booleanValue()) {
            owner.showDialog();
        }

    }

    protected void reportProgress(Integer... values) {
        super.onProgressUpdate(values);
    }

    protected Object doInBackground(Object[] params) {
        // execute must receive a String[] or this cast throws; CrashLogPrompt passes new
        // String[0].
        return this.checkLogFiles((String[])params);
    }

    protected void onPostExecute(Object result) {
        this.onCheckResult((Boolean)result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void onProgressUpdate(Object[] values) {
        this.reportProgress((Integer[])values);
    }
}
