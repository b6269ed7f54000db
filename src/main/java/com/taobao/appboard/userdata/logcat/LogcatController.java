/*
 * Loads log lines either from a live logcat dump or from a saved file, filters them and drives the
 * log list UI. Each constructor submits a read task to TaskExecutor. The task fills allLogs and
 * filteredLogs on a worker thread, then posts refreshTask to the handler, which runs bindViews to
 * attach the adapter, popup and click listeners. Later filtering rebuilds filteredLogs from
 * allLogs using level, tag and filter. release cancels the read and clears all state.
 */
package com.taobao.appboard.userdata.logcat;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.appboard.R;
import com.taobao.appboard.service.ReportConfig;
import com.taobao.appboard.util.Logger;
import com.taobao.appboard.util.TaskExecutor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class LogcatController {
	  private View  searchBar;
	  private ListView listView;
	  /**
	   * Every parsed line from the source, in read order. Filtering never removes entries from
	   * this list.
	   */
	  List<LogLine> allLogs;
	  /**
	   * The lines currently shown; LogAdapter reads this list directly.
	   */
	  List<LogLine> filteredLogs;
	  LogSearchPopup filterPopup;
	  LogAdapter adapter;
	  ImageView arrowView;
	  View alphaView;
	  TextView  filterText;
	  Activity activity;
	  /**
	   * Created in the constructor, so it posts to that thread's looper. The worker uses it to run
	   * bindViews there.
	   */
	  Handler handler;
	  Runnable refreshTask;
	  /**
	   * The current filter: a minimum level plus substrings for tag and message, where an empty
	   * string matches every line.
	   */
	  int level;
	  String tag;
	  String filter;
	  private Future loadTask;
	  
	  /**
	   * Starts with no filter (VERBOSE level, empty tag and text) and reads the live logcat in the
	   * background.
	   */
	  public LogcatController(Activity activity)
	  {
		  handler=new Handler();
		  level=Log.VERBOSE;
		  tag="";
		  filter="";
			this.activity=activity;
			refreshTask=new BindViewsTask(this);
			loadTask=TaskExecutor.submit(new ReadLogcatTask(this)); //开线程读取
	  }
	  
	  /**
	   * Same as the other constructor, but reads the named saved file instead of logcat.
	   */
	  public LogcatController(Activity activity,String fileName)
	  {
		  handler=new Handler();
		  level=Log.VERBOSE;
		  tag="";
		  filter="";
		     this.activity=activity;
			 refreshTask=new BindViewsRunnable(this);
			 loadTask=TaskExecutor.submit(new ReadFileTask(this,fileName)); //开线程读取
	  }
	  
	/**
	 * An empty search tag matches all lines. A line without a tag never matches a non-empty
	 * search. Otherwise the test is a case-sensitive substring match.
	 */
	final boolean matchesTag(LogLine line, String tag) {
    	
        if (TextUtils.isEmpty(tag)){
            return true;
        }
        if (TextUtils.isEmpty(line.getTag())){
            return false;
        }
        return line.getTag().contains(tag);
    }
	  /**
	   * 读取logcat
	   */
	  final void readLogcat() {
	        BufferedReader bufferedReader = null;
	        InputStreamReader isr= null;
	        try {
	            // "-d" dumps the current buffer and exits, so the read loop below reaches end of
	            // stream. "-v time" adds a timestamp to each line.
	            Process process = Runtime.getRuntime().exec("logcat -v time -d");
	            isr = new InputStreamReader(process.getInputStream());
	            bufferedReader = new BufferedReader(isr);
	            String line;
	            // Both lists are created before the first read, so a failure partway through keeps
	            // the lines read so far. Both lists start with the same LogLine objects, which
	            // means the view starts unfiltered.
	            allLogs = new ArrayList<LogLine>();
	            filteredLogs = new ArrayList<LogLine>();
	            while ((line = bufferedReader.readLine()) != null) {
	                LogLine logLine = LogLine.parse(line);
	                allLogs.add(logLine);
	                filteredLogs.add(logLine);
	            }
	        }  catch (Exception e) {
	        	   Logger.error("", e, new Object[]{});
	        }  finally {
	            if (isr != null) {
	                try {
	                	isr.close();
	                } catch (Exception e) {
	             	   Logger.error("", e, new Object[]{});
	                }
	            }
	            if (bufferedReader != null) {
	                try {
	                	bufferedReader.close();
	                } catch (Exception e) {
	             	   Logger.error("", e, new Object[]{});
	                }
	            }
	        }
	    }

	  
	  /**
	   * 读取logcat保存文件夹中的文件
	   */
	   final void readLogFile(String fileName) {
		   FileReader reader = null;
	        // ReportConfig.filePath builds the full path from the activity and the given file
	        // name.
	        String path = ReportConfig.filePath(activity, 8, fileName);
	        BufferedReader bufferedReader = null;
	        try {
	            reader = new FileReader(path);
	            bufferedReader = new BufferedReader(reader);
	            String line;
	            allLogs = new ArrayList<LogLine>();
	            filteredLogs = new ArrayList<LogLine>();
	            while ((line = bufferedReader.readLine()) != null) {
	            	LogLine logLine = LogLine.parse(line);
	                allLogs.add(logLine);
	                filteredLogs.add(logLine);
	            }
	        }catch (Exception e) {
	        	   Logger.error("", e, new Object[]{});
	     
	        }  finally {
	            if (reader != null) {
	                try {
	                	reader.close();
	                } catch (Exception e) {
	             	   Logger.error("", e, new Object[]{});
	                }
	            }
	            if (bufferedReader != null) {
	                try {
	                	bufferedReader.close();
	                } catch (Exception e) {
	             	   Logger.error("", e, new Object[]{});
	                }
	            }
	        }
	    }

	/**
	 * Same rule as matchesTag, applied to the message text.
	 */
	final boolean matchesMessage(LogLine line, String message) {
    	
        if (TextUtils.isEmpty(message)){
            return true;
        }
        if (TextUtils.isEmpty(line.getMessage())){
            return false;
        }
        return line.getMessage().contains(message);
    }
	 /**
	  * Must run on the UI thread after setContentView. The read tasks post it only when at least
	  * one line was read, so an empty or unreadable source leaves the list and search bar unbound.
	  */
	 final void bindViews()
	 {

			alphaView=activity.findViewById(R.id.alphaView);
			arrowView= (ImageView) activity.findViewById(R.id.iv_arrow);
			filterText= (TextView) activity.findViewById(R.id.tv_filter);
		    listView=(ListView) activity.findViewById(R.id.lv_loglist);
		
	        adapter = new LogAdapter(this);
	        // The popup starts unfiltered. Both click listeners copy fresh filter values into it
	        // before each opening.
	        filterPopup = new LogSearchPopup(activity, Log.VERBOSE, "", "");
	        filterPopup.setSearchListener(new FilterChangeListener(this));
	        filterPopup.setOnDismissListener(new PopupDismissListener(this));
	        listView.setAdapter(adapter);
	        listView.setOnItemClickListener(new LogItemClickListener(this));
	        searchBar= activity.findViewById(R.id.rl_topsearch);
	        searchBar.setOnClickListener(new FilterButtonClickListener(this));
	 }
	 
	 /**
	  * Sets the dimming overlay and arrow from the popup's current state, then dismisses a showing
	  * popup or shows it 2 px below the search bar.
	  */
	 final void toggleFilterPopup() {
	        if (filterPopup.isShowing()) {
	        	alphaView.setVisibility(View.GONE);
	        	arrowView.setBackgroundResource(R.drawable.pf_icon_down);
	        	filterPopup.dismiss();
	        }
	        else {
	        	alphaView.setVisibility(View.VISIBLE);
	        	arrowView.setBackgroundResource(R.drawable.pf_icon_up);
	        	filterPopup.showAsDropDown(searchBar, 0, 2);
	        }
	    }
/**
 * Called from the activities' onDestroy. It cancels the read with interruption, removes a pending
 * bindViews post, and nulls the handler and both lists. The read tasks check the handler and
 * allLogs before posting, so a read that finishes after release posts nothing.
 */
public void release()
 {
	if(loadTask!=null)
	{
		loadTask.cancel(true);
		loadTask=null;
	}
	if(handler!=null)
	{
		handler.removeCallbacks(refreshTask);
		handler=null;
	}
	refreshTask=null;
	if(allLogs!=null)
	{
		allLogs.clear();
		allLogs=null;
	}
	if(this.filteredLogs!=null)
	{
		filteredLogs.clear();
		filteredLogs=null;
	}
	adapter=null;
	filterPopup=null;
 }

	 /**
	  * 保存日志
	  */
	  public boolean saveLogs(String fileName) {
	        BufferedWriter bufferedWriter = null;
	        FileWriter writer = null;
	        try {
	            File file = new File(fileName);
	            writer = new FileWriter(file);
	            bufferedWriter = new BufferedWriter(writer);
	            for (LogLine line : allLogs) {
	                bufferedWriter.write(line.format().toString());
	                bufferedWriter.newLine();
	            }
	            bufferedWriter.flush();
	            return true;
	        } catch (Exception e) {
	        	   Logger.error("", e, new Object[]{});
	        } finally {
	            try {
	                if (bufferedWriter != null) {
	                	bufferedWriter.close();
	                }
	                if (writer != null) {
	                    writer.close();
	                }
	            } catch (Exception e) {
	         	   Logger.error("", e, new Object[]{});
	            }
	        }
	        return false;
	    }

}
