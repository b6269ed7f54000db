/*
 * Loads performance samples, summarizes them and binds the summary, a line chart and an openable
 * list of samples to a view tree. The first constructor uses the activity's content view and reads
 * the file on a background task, which posts ViewRefreshTask to the handler so bindViews runs
 * there. The second constructor is given its records and binds at once. computeStats fills
 * chartData and the min, max and average fields that bindViews reads, so it must run first. Data
 * type codes 1 to 4 select the title, number format and unit.
 */
package com.taobao.appboard.userdata.pref;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.appboard.R;
import com.taobao.appboard.service.ReportConfig;
import com.taobao.appboard.ui.chart.ListDataSource;
import com.taobao.appboard.ui.chart.MovableLineChart;
import com.taobao.appboard.util.Logger;
import com.taobao.appboard.util.ParseUtils;
import com.taobao.appboard.util.TaskExecutor;
import com.taobao.appboard.util.TimeFormatter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

public class PerfDataPanel {
	private View rootView;
	Activity activity;
	private ListDataSource chartData;
	private String fileName;
	int dataType = 0;
	/**
	 * Summary of the records, filled by computeStats. These stay 0 when there are no records.
	 */
	private long minTime = 0;
	private long maxTime = 0;
	private double minValue = 0;
	private double maxValue = 0;
	private double avgValue = 0;
	/**
	 * Created on the constructing thread and bound to that thread's looper, so refreshTask runs
	 * there. release sets it to null, and DataLoadTask checks for that before posting.
	 */
	Handler handler = new Handler();
	private Future loadFuture;
	Runnable refreshTask;
	private View dataListLayout;
	private TextView fileNameView;
	private TextView dataCountView;
	private ListView dataListView;
	/**
	 * Shared with DataRowAdapter, which reads it on every call. With the second constructor this
	 * is the caller's list, which release clears.
	 */
	List records;
	private DataRowAdapter rowAdapter;
	SimpleDateFormat timeFormat;
	private LoadCallback listener;
	/**
	 * Tracks whether the sample list is open. updateActionBar switches the action bar based on
	 * this flag.
	 */
	private boolean listShown = false;
	
	
	/**
	 * 用于生成一个Activity中的panel
	 * 
	 * @param activity
	 * @param dataType
	 */
	public PerfDataPanel(Activity activity, int dataType, String fileName){
		this.activity = activity;
		// Uses the activity's content view as root, so the activity's window must already have its
		// content set.
		this.rootView = this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
		this.dataType = dataType;
		this.fileName = fileName;
		
		// refreshTask is created before the load is submitted, because the load posts it when it
		// finishes.
		refreshTask = new ViewRefreshTask(this);
		loadFuture = TaskExecutor.submit(new DataLoadTask(this));
		timeFormat = new SimpleDateFormat("kk:mm:ss");
	}
	
	/**
	 * 给Fragment用，Fragment内统一数据刷新，这里不读文件
	 * 
	 * @param activity
	 * @param dataType
	 */
	public PerfDataPanel(Activity activity, View rootView, int dataType, String fileName, List records){
		this.activity = activity;
		this.rootView = rootView;
		this.dataType = dataType;
		this.fileName = fileName;
		this.records = records;
		
		// Stats must be computed before bindViews, which reads chartData and the min, max and
		// average fields.
		computeStats();
		
		bindViews();
	};
	
	/**
	 * Plain number label for each chart point. Types 1 to 3 get two decimals, type 4 gets the
	 * value cut to an int, and any other type gets an empty string. For example, 12.345 becomes
	 * 12.35 for type 2, and 59.9 becomes 59 for type 4. The decimal separator follows the default
	 * locale.
	 */
	private String formatValue(double value){
		String result = "";
		if(1 == dataType){
			result = String.format("%.2f", value);
		}else if(2 == dataType){
			result = String.format("%.2f", value);
		}else if(3 == dataType){
			result = String.format("%.2f", value);
		}else if(4 == dataType){
			result = String.format("%d", (int)value);
		}
		return result;
	}
	
	/**
	 * Parses lines of the form time;name;value, where time uses yyyy-MM-dd HH:mm:ss, and ignores
	 * any extra fields. Lines with fewer than three fields, or whose parsing throws, are dropped
	 * silently. If the file cannot be opened or read, the error is logged and the points read so
	 * far are returned, so the result is never null.
	 */
	private List readRecords(String filePath){
		FileReader fr = null;
		BufferedReader reader = null;
		String dataLine = null;
		String[] dataItems = null;
		List dataList = new ArrayList();
		DataPoint dataPoint;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try{
			fr = new FileReader(filePath);
			reader = new BufferedReader(fr);
			while((dataLine = reader.readLine()) != null){
				dataItems = dataLine.split(";");
				if(dataItems.length >= 3){
					try{
						dataPoint = new DataPoint();
						// The time is read in the default time zone and stored as epoch
						// milliseconds.
						dataPoint.timestamp = df.parse(dataItems[0]).getTime();
						dataPoint.name = dataItems[1];
						dataPoint.value = ParseUtils.parseDouble(dataItems[2]);
						dataList.add(dataPoint);
					}catch(Exception e){}
				}
			}
		}catch(Exception e){
			Logger.error("",e);
		}finally{
			try{
				if(fr != null){
					fr.close();
				}
				if(reader != null){
					reader.close();
				}
			}catch(Exception e){
				Logger.error("", e);
			}
		}
		return dataList;
	}
	
	
	/**
	 * Same formats as formatValue with a unit added: % for type 1, M for type 2, KB/s for type 3
	 * and fps for type 4. For example, 12.345 with type 1 gives 12.35%. Used by the summary fields
	 * and the list rows.
	 */
	final String formatValueWithUnit(double value){
		String result = "";
		if(1 == dataType){
			result = String.format("%.2f%%", value);
		}else if(2 == dataType){
			result = String.format("%.2fM", value);
		}else if(3 == dataType){
			result = String.format("%.2fKB/s", value);
		}else if(4 == dataType){
			result = String.format("%d", (int)value) + "fps";
		}
		return result;
	}

	/**
	 * Runs on the background task. It replaces records with the parsed file, then recomputes the
	 * stats. If building the path throws, the old records and stats stay.
	 */
	final void loadData(){
		try{
			records = readRecords(ReportConfig.filePath(activity, dataType, fileName));
		}catch(Exception e){
			return;
		}
		computeStats();
	}
	
	/**
	 * Makes a single pass over the records. It seeds the min and max from the first point, adds
	 * each point to a new chart data source with a time label and a plain value label, and sums
	 * the values for the mean. Null or empty records return early, leaving chartData and the stats
	 * as they were. For example, values 10, 30 and 20 give min 10, max 30 and avg 20.
	 */
	private void computeStats(){
		if(records == null || records.size() < 1){
			return;
		}
		// kk gives hours 1 to 24, so midnight is labelled 24.
		timeFormat = new SimpleDateFormat("kk:mm:ss");
		Logger.debug("", records.size());
		DataPoint point;
		double total = 0;
		minTime = ((DataPoint)records.get(0)).timestamp;
		maxTime = ((DataPoint)records.get(0)).timestamp;
		minValue = ((DataPoint)records.get(0)).value;
		maxValue = ((DataPoint)records.get(0)).value;
		chartData = new ListDataSource();
		for(Iterator iter = records.iterator(); iter.hasNext() ; ){
			point = (DataPoint)iter.next();
			chartData.add(point.timestamp, timeFormat.format(point.timestamp), point.value, formatValue(point.value));
			if(minTime > point.timestamp){
				minTime = point.timestamp;
			}
			if(maxTime < point.timestamp){
				maxTime = point.timestamp;
			}
			if(minValue > point.value){
				minValue = point.value;
			}
			if(maxValue < point.value){
				maxValue = point.value;
			}
			total += point.value; 
		}
		// At least one record exists here, so the division cannot be by zero.
		avgValue = total / records.size();
	}
	
	/**
	 * Fills the summary views from the stats. With no chart data, only the title and a count of 0
	 * are set. In that case the chart, list and detail click stay unbound, and dataListLayout
	 * stays null, so toggleDataList cannot open the list.
	 */
	final void bindViews(){
		TextView dataTypeView = (TextView) rootView.findViewById(R.id.tv_datatype);
		TextView startTimeView = (TextView) rootView.findViewById(R.id.tv_starttime);
		TextView endTimeView = (TextView) rootView.findViewById(R.id.tv_endtime);
		TextView countView = (TextView) rootView.findViewById(R.id.tv_num);
		TextView minView = (TextView) rootView.findViewById(R.id.tv_min);
		TextView maxView = (TextView) rootView.findViewById(R.id.tv_max);
		TextView avgView = (TextView) rootView.findViewById(R.id.tv_avg);
		
		if(chartData == null || chartData.size() < 1){
			dataTypeView.setText(getTitle());
			countView.setText("0");
			return;
		}

		MovableLineChart chart = (MovableLineChart) rootView.findViewById(R.id.mlv_datachart);
		// Chart value range is 0 to 60 for type 4 and 0 to 100 for every other type.
		if(4 == dataType){
			chart.setRange(0, 60);
		}else {
			chart.setRange(0, 100);
		}
		chart.setDataSet(chartData);
		
		
		dataTypeView.setText(getTitle());
		startTimeView.setText(TimeFormatter.format(minTime));
		endTimeView.setText(TimeFormatter.format(maxTime));
		countView.setText("" + chartData.size());
		minView.setText(formatValueWithUnit(minValue));
		maxView.setText(formatValueWithUnit(maxValue));
		avgView.setText(formatValueWithUnit(avgValue));
		dataListLayout = rootView.findViewById(R.id.ll_datalist);
		fileNameView = (TextView)rootView.findViewById(R.id.tv_filename);
		dataCountView = (TextView)rootView.findViewById(R.id.tv_datanum);
		fileNameView.setText(fileName);
		dataCountView.setText(chartData.size() + "条");
		dataListView = (ListView) rootView.findViewById(R.id.lv_datalist);
		rowAdapter = new DataRowAdapter(this);
		dataListView.setAdapter(rowAdapter);
		rootView.findViewById(R.id.rl_datadetail).setOnClickListener(new DetailClickListener(this));
	}
	
	/**
	 * Title string resource for each data type. Any other code gives an empty title.
	 */
	private String getTitle(){
		if(1 == dataType){
			return activity.getString(R.string.prettyfish_cpu_title);
		}else if(2 == dataType){
			return activity.getString(R.string.prettyfish_mem_title);
		}else if(3 == dataType){
			return activity.getString(R.string.prettyfish_traffic_title);
		}else if(4 == dataType){
			return activity.getString(R.string.prettyfish_fps_title);
		}else{
			return "";
		}
	}
	
	/**
	 * Only opens the list; hideDataList closes it. It acts only when the list layout exists and is
	 * not currently shown, and it updates the action bar in either case.
	 */
	final void toggleDataList(){
		if(dataListLayout != null && !dataListLayout.isShown() && dataListView != null){
			dataListLayout.setVisibility(View.VISIBLE);
			listShown = true;
		}
		updateActionBar();
	}
	
	
	public void setListener(LoadCallback listener){
		this.listener = listener;
	}
	
	public boolean isDataListShown(){
		return listShown;
	}
	
	
	public void hideDataList(){
		if(dataListLayout != null){
			dataListLayout.setVisibility(View.GONE);
		}
		listShown = false;
		updateActionBar();
	}
	
	/**
	 * While the list is open, this retitles the action bar's custom view to the data title
	 * followed by 节点信息 and hides its two image areas. Otherwise the listener restores the normal
	 * bar. It assumes the activity has an action bar whose custom view holds these ids; any
	 * exception, such as a missing action bar, is logged and ignored.
	 */
	public void updateActionBar(){
		Logger.trace();
		try{
			if(listShown){
				TextView titleView = (TextView) activity.getActionBar().getCustomView().findViewById(R.id.tv_title);
				View leftImgLayout = activity.getActionBar().getCustomView().findViewById(R.id.rl_img);
				View rightImgLayout = activity.getActionBar().getCustomView().findViewById(R.id.rl_img2);
				titleView.setText(getTitle() + "节点信息");
				leftImgLayout.setVisibility(View.GONE);
				rightImgLayout.setVisibility(View.GONE);
			}else {
				if(listener != null){
					listener.onDataChanged();
				}
			}
		}catch(Exception e){
			Logger.traceFailure();
		}
	}
	
	
	/**
	 * panel使用完后，释放资源
	 */
	public void release(){
		// Cancels the background load, interrupting it if it is running, and removes a pending
		// refresh. Because handler is then null, a load that finishes later skips its post. The
		// records list is cleared in place, which also empties a list passed in by the caller.
		if(loadFuture != null){
			loadFuture.cancel(true);
			loadFuture = null;
		}
		if(handler != null){
			handler.removeCallbacks(refreshTask);
			handler = null;
		}
		refreshTask = null;
		if(records != null){
			records.clear();
			records = null;
		}
		rowAdapter = null;
		timeFormat = null;
	}

}
