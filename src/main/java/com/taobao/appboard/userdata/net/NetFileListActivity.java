/*
 * Screen listing the saved network-record files in the folder that ReportConfig gives for code 10.
 * onCreate sets the layout and action bar, creates the refresh runnable and submits
 * ListUpdateRunnable to TaskExecutor. loadFileList fills fileList and setupList binds it to the
 * ListView, so the two share fileList. onDestroy cancels the load and any delete task, removes a
 * pending refresh, and drops the list, adapter and dialog.
 */
package com.taobao.appboard.userdata.net;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.appboard.R;
import com.taobao.appboard.core.comp.ActivityComponent;
import com.taobao.appboard.service.ReportConfig;
import com.taobao.appboard.tool.file.FileNameAdapter;
import com.taobao.appboard.util.FileListUtil;

import java.util.List;
import java.util.concurrent.Future;

public class NetFileListActivity extends ActivityComponent {

    private ListView fileListView;
    ProgressDialog progressDialog;
    List fileList;
    FileNameAdapter adapter;
    private TextView clearButton;
    private Future loadFuture;
    DeleteFileTask deleteTask;
    /**
     * Created with the activity, so it posts to the looper of the thread that built it. It is
     * nulled in onDestroy.
     */
    Handler handler = new Handler();
    Runnable setupRunnable;

    public static void start(Context context) {
        Intent intent = new Intent(context, NetFileListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private boolean initActionBar() {
        ActionBar actionBar = getActionBar();
        // Without an action bar nothing is set up and clearButton stays null.
        if (actionBar == null) {
            return false;
        } else {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.pf_actionbar_text);
            clearButton = (TextView) actionBar.getCustomView().findViewById(R.id.tv_text);
            ((TextView) actionBar.getCustomView().findViewById(R.id.tv_title)).setText("\u7F51\u7EDC\u67E5\u770B");
            clearButton.setText("\u6E05\u9664");
            actionBar.getCustomView().findViewById(R.id.tv_close).setOnClickListener(new BackClickListener(this));
            clearButton.setOnClickListener(new DeleteFileClickListener(this));
            return true;
        }
    }

    final void loadFileList() {
        // Names of the .log records only: the agent's body files (.tmp) share the folder.
        fileList = FileListUtil
                .listTextFileNames(ReportConfig.dirPath(this, 10));
    }

    final void setupList() {
        fileListView = (ListView) findViewById(R.id.lv_filelist);
        // A null or empty list leaves the ListView with no adapter and no click listener.
        if (fileList != null && fileList.size() > 0) {
            adapter = new FileNameAdapter(this, fileList);
            fileListView.setAdapter(adapter);
            fileListView.setOnItemClickListener(new FileItemClickListener(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prettyfish_filelist);
        initActionBar();
        setupRunnable = new ActivityRefreshRunnable(this);
        loadFuture = com.taobao.appboard.util.TaskExecutor.submit(new ListUpdateRunnable(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) can interrupt a load that is still running.
        if (loadFuture != null) {
            loadFuture.cancel(true);
            loadFuture = null;
        }
        if (handler != null) {
            // Drops a queued setupRunnable so it does not run after destruction.
            handler.removeCallbacks(setupRunnable);
            handler = null;
        }
        setupRunnable = null;
        if (fileList != null) {
            fileList.clear();
            fileList = null;
        }
        adapter = null;
        if (deleteTask != null) {
            deleteTask.cancel(true);
        }
        // Dismissing keeps a dialog that is still showing from outliving the activity window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

}
