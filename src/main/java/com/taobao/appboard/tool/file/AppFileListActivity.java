/*
 * Shows the file names for the numeric type given in the "Type" extra, and loads them off the main
 * thread. onCreate submits an AppListLoadRunnable to TaskExecutor, which fills fileNames and posts
 * setupViewRunnable to handler so setupListView runs on the main thread. The fields are
 * package-private because those runnables and FileItemClickListener read them directly. onDestroy
 * cancels the load, drops pending posts and nulls handler, which the load runnable checks before
 * posting.
 */
package com.taobao.appboard.tool.file;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.taobao.appboard.R;
import com.taobao.appboard.core.comp.ActivityComponent;
import com.taobao.appboard.service.ReportConfig;
import com.taobao.appboard.util.FileListUtil;
import com.taobao.appboard.util.Logger;
import com.taobao.appboard.util.TaskExecutor;

import java.util.List;
import java.util.concurrent.Future;

public class AppFileListActivity extends ActivityComponent {
	/**
	 * Made while the activity is constructed on the main thread, so posts through it run there.
	 * Nulled in onDestroy to stop late posts.
	 */
	Handler handler = new Handler();
	
	Runnable setupViewRunnable;
	private Future loadTask;
	int fileType = 0;
	List fileNames;
	
	private ListView listView;
	private FileNameAdapter adapter;
	
	public static void start(Context context, int type) {
		Intent intent = new Intent(context, AppFileListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("Type", type);
        context.startActivity(intent);
	}
	
	
	/**
	 * Runs on a worker thread. Types 13 and 12 list every name in the type's directory, and 11
	 * lists only text files. Any other type leaves fileNames null.
	 */
	final void loadFileNames(){
		if (13 == fileType) {
			fileNames = FileListUtil.listFileNames(ReportConfig.dirPath(this, fileType));
		}else if (12 == fileType) {
			fileNames = FileListUtil.listFileNames(ReportConfig.dirPath(this, fileType));
		} else if (11 == fileType) {
			fileNames = FileListUtil.listTextFileNames(ReportConfig.dirPath(this, fileType));
		}
	}
	
	final void setupListView(){
		listView = (ListView)findViewById(R.id.lv_filelist);
		// Leaves the list empty when nothing was loaded. The adapter keeps this same list, so
		// clearing it in onDestroy empties the adapter too.
		if (fileNames != null && fileNames.size() > 0) {
    		adapter = new FileNameAdapter(AppFileListActivity.this, fileNames);
    		listView.setAdapter(adapter);
    		listView.setOnItemClickListener(new FileItemClickListener(AppFileListActivity.this));
    	}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prettyfish_filelist);
        
        try {
        	// If reading the extras throws, the catch logs it and calls finish(), but the rest of
        	// onCreate still runs. fileType stays 0, so no names load.
        	fileType = getIntent().getExtras().getInt("Type", 0);
    	} catch (Exception e) {
    		Logger.error("", e.toString());
    		finish();
    	}
        setActionBarTitle(ReportConfig.typeLabel(fileType));
        
        setupViewRunnable = new AppListSetupRunnable(this);
    	
    	loadTask = TaskExecutor.submit(new AppListLoadRunnable(this));
    }
	
	@Override
	protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
        	// Passing true interrupts the worker if the listing is still running.
        	loadTask.cancel(true);
        	loadTask = null;
        }
        if (handler != null) {
        	handler.removeCallbacks(setupViewRunnable);
        	handler = null;
        }
        setupViewRunnable = null;
        if (fileNames != null) {
        	fileNames.clear();
        	fileNames = null;
        }
        adapter = null;
	}
}
