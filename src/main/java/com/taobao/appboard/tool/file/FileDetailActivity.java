/*
 * Shows a whole file as plain text in one TextView. onCreate resolves the path and submits a
 * DetailLoadRunnable, which reads the file on a worker thread and posts updateRunnable back
 * through handler so setupView can fill the view. The path comes straight from the "FilePath"
 * extra when Type is 0, or from a file name plus type through ReportConfig otherwise. onDestroy
 * cancels the read and removes any pending update.
 */
package com.taobao.appboard.tool.file;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.taobao.appboard.R;
import com.taobao.appboard.core.comp.ActivitySubComponent;
import com.taobao.appboard.service.ReportConfig;
import com.taobao.appboard.util.FileListUtil;
import com.taobao.appboard.util.Logger;
import com.taobao.appboard.util.TaskExecutor;

import java.util.concurrent.Future;

public class FileDetailActivity extends ActivitySubComponent {

	Handler handler = new Handler();
	Runnable updateRunnable;
	private Future loadTask;
	
	private String title;
	private String filePath;
	private String content;
	private TextView contentView;
	
	
	/**
	 * Called off the main thread. content is read only by setupView, which runs after this through
	 * the posted update.
	 */
	final void loadContent(){
		Logger.trace();
		content = FileListUtil.readFile(filePath);
		Logger.trace();
	}
	
	final void setupView(){
		Logger.trace();
		contentView = (TextView)findViewById(R.id.tv_detail);
		contentView.setText(content);
		Logger.trace();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prettyfish_detail);
		Logger.trace();
		try {
			Bundle extras = getIntent().getExtras();
    		int type = extras.getInt("Type", 0);
        	// Type 0 means a full path was passed. Any other type names a file whose path
        	// ReportConfig.filePath builds from the type and name.
        	if (type == 0) {
        		filePath = extras.getString("FilePath");
        		title = FileListUtil.getFileName(filePath);
        	} else {
        		title = extras.getString("FileName");
        		filePath = ReportConfig.filePath(this, type, title);
        	}
    	} catch (Exception e) {
    		Logger.error("", e.toString());
    		finish();
    	}
    	setActionBarTitle(title);
    	
    	updateRunnable = new DetailSetupRunnable(this);
    	
    	loadTask = TaskExecutor.submit(new DetailLoadRunnable(this));
    	Logger.trace();
	}
	
	@Override
	protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
        	loadTask.cancel(true);
        	loadTask = null;
        }
        if (handler != null) {
        	handler.removeCallbacks(updateRunnable);
        	handler = null;
        }
        updateRunnable = null;
	}
}
