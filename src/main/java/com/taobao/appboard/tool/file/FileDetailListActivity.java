/*
 * Shows a text file as a scrolling list of lines, read on a worker thread. onCreate resolves
 * filePath from the extras. For types 7 and 9 it builds a custom action bar with back and share
 * buttons, and for other types it sets a plain title. It then submits DetailListLoadRunnable,
 * which calls loadFile and posts setupRunnable to handler so that setupListView builds the list on
 * the main thread. LineListAdapter reads lines and ShareClickListener reads filePath directly, so
 * both fields are package-private. onDestroy cancels the read, removes the pending setup and
 * clears lines.
 */
package com.taobao.appboard.tool.file;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.appboard.R;
import com.taobao.appboard.core.comp.ActivitySubComponent;
import com.taobao.appboard.service.ReportConfig;
import com.taobao.appboard.util.FileListUtil;
import com.taobao.appboard.util.Logger;
import com.taobao.appboard.util.TaskExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class FileDetailListActivity extends ActivitySubComponent {
	Handler handler = new Handler();
	Runnable setupRunnable;
	private Future loadTask;
	
	/**
	 * Longest line shown as a single list row. Longer lines are split in readLines.
	 */
	private final int maxLineLength = 1000;
	
	String filePath;
	private String title;
	List lines;
	private ListView listView;
	private LineListAdapter adapter;
	
	/**
	 * Opens a file by full path. With no Type extra, onCreate treats it as type 0.
	 */
	public static void startWithPath(Context context, String filePath) {
		Intent intent = new Intent(context, FileDetailListActivity.class);
		intent.putExtra("FilePath", filePath);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
	}
	
	/**
	 * Opens a named file whose path ReportConfig builds from the type.
	 */
	public static void startWithName(Context context, String fileName, int type) {
		Intent intent = new Intent(context, FileDetailListActivity.class);
		intent.putExtra("FileName", fileName);
		intent.putExtra("Type", type);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
	}
	
	
	/**
	 * lines stays null when the path is not a regular file, and setupListView then shows nothing.
	 * Read errors are printed, and any lines added before the error are kept.
	 */
	private void readLines(String filePath){
		String line;
		File file = new File(filePath);
		if (!file.isFile() || !file.exists()) {
			return;
		}
		lines = new ArrayList();
		
		try {
			InputStreamReader isr = new InputStreamReader(new FileInputStream(file), "UTF-8");
			BufferedReader br = new BufferedReader(isr);

			try {
				while ((line = br.readLine()) != null) {
					int length = line.length();
					// overlong lines are split into chunks for the list
					if(length > maxLineLength){
						// Worked example: for a 2500-char line, subLineCount is 2, so the loop
						// adds chars 0–999 and the tail adds the other 1500. For a 1500-char line,
						// subLineCount is 1 and the whole line becomes one row. The last chunk
						// therefore takes the whole remainder, up to 1999 chars.
						int subLineCount = line.length() / maxLineLength;
						int i = 0;
						for (; i < subLineCount-1; i++) {
							String subLine = line.substring(i * maxLineLength, (i + 1) * maxLineLength);
							lines.add(subLine);
						}
						String subLine = line.substring(i * maxLineLength);
						lines.add(subLine);
					} else {
						lines.add(line);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// These closes run in finally, so they also run after a read error.
				br.close();
				isr.close();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Returns false when the activity has no action bar. title must already be set, because it is
	 * copied into the custom view's title text.
	 */
	private boolean setupActionBar(){
		ActionBar ab = this.getActionBar();
		if (ab == null) {
			return false;
		}
		ab.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		ab.setDisplayShowCustomEnabled(true);
		ab.setCustomView(R.layout.pf_actionbar_img);
		TextView tvTitle = (TextView) ab.getCustomView().findViewById(R.id.tv_title);
		tvTitle.setText(title);
		View imgView = ab.getCustomView().findViewById(R.id.rl_img);
		ab.getCustomView().findViewById(R.id.rl_back).setOnClickListener(new BackClickListener(this));
		imgView.setOnClickListener(new ShareClickListener(this));
		return true;
	}
	
	
	final void loadFile(){
		readLines(filePath);
	}
	
	final void setupListView(){
		Logger.trace();
		// Skips building the adapter when the file was missing or empty.
		if (lines != null && lines.size() >= 1) {
			listView = (ListView)findViewById(R.id.lv_contentlist);
				adapter = new LineListAdapter(this);
			listView.setAdapter(adapter);
			Logger.trace();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int type = 0;
		try {
			Bundle extras = getIntent().getExtras();
			type = extras.getInt("Type", 0);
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
		// Only types 7 and 9 get the share button. type stays 0 if the extras could not be read.
		if (7 == type || 9 == type) {
			setupActionBar();
		} else {
			setActionBarTitle(title);
		}
		// The list layout is inflated before the read starts, so the posted setup can find its
		// ListView.
		setContentView(R.layout.prettyfish_detail_list);
		
		setupRunnable = new DetailListSetupRunnable(this);
		loadTask = TaskExecutor.submit(new DetailListLoadRunnable(this));
	}
	
	
	@Override
	protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
        	loadTask.cancel(true);
        	loadTask = null;
        }
        if (handler != null) {
        	handler.removeCallbacks(setupRunnable);
        	handler = null;
        }
        setupRunnable = null;
        // Clearing empties the list that LineListAdapter reads from.
        if (lines != null) {
        	lines.clear();
        	lines = null;
        }
	}
}
