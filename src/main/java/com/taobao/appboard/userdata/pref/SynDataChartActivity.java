/*
 * Shows a combined performance file as tabs for CPU, memory, traffic and, for names ending in
 * synthetic_fps.csv, FPS. onCreate picks chartType 6 or 5 from that suffix, builds the action bar
 * and tag/share actions, and submits a ChartRefreshTask to TaskExecutor, keeping its Future.
 * loadData splits the semicolon-separated file into four DataPoint lists. showTab lazily creates
 * one PerfDataFragment per tab with the matching list. onClick, showTab, animateBottomLine and
 * onBackPressed share tabIndex, moveDistance and the fragment fields. onDestroy cancels the task,
 * removes the pending Runnable and clears the lists.
 */
package com.taobao.appboard.userdata.pref;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.appboard.R;
import com.taobao.appboard.core.comp.ActivitySubComponent;
import com.taobao.appboard.service.ReportConfig;
import com.taobao.appboard.util.Logger;
import com.taobao.appboard.util.ParseUtils;
import com.taobao.appboard.util.ScreenUtils;
import com.taobao.appboard.util.TaskExecutor;
import com.taobao.appboard.util.TrackingUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * 目的：显示综合数据信息
 */
public class SynDataChartActivity extends ActivitySubComponent implements View.OnClickListener {

	// 数据类型：6 为含 FPS 的综合数据，否则为 5
	int chartType = 0;
	/**
	 * Taken from the FileName extra; its suffix sets chartType, and it goes to every fragment and
	 * to ReportConfig.filePath.
	 */
	String fileName;
	/**
	 * Same tag scheme as the single-metric page: setupActions turns 0 into 1, and only 2 shows the
	 * tagged icon.
	 */
	int fileState;

	/**
	 * Tab labels; tabIndex 0 to 3 maps to cpu, mem, traffic and fps in that order.
	 */
	private TextView cpuTab;
	private TextView memTab;
	private TextView trafficTab;
	private TextView fpsTab;

	/**
	 * Indicator under the tabs, one moveDistance wide and moved by translate animations.
	 */
	private ImageView bottomLine;

	/**
	 * Package-private, so the helper classes in this package can update these views.
	 */
	TextView titleView;
	View tagRow;
	private ImageView tagIcon;
	View shareRow;

	// 当前选中的Tab
	private int tabIndex = 0;
	// 每个Tab的宽度，即底部指示线的移动单位
	private int moveDistance;

	/**
	 * Set in initViews; showTab relies on it, so initViews must run before any tab is shown.
	 */
	private FragmentManager fragmentManager;

	/**
	 * Created by showTab the first time each tab is chosen; null means that tab was never shown.
	 */
	private PerfDataFragment cpuFragment;
	private PerfDataFragment memFragment;
	private PerfDataFragment trafficFragment;
	private PerfDataFragment fpsFragment;

	/**
	 * Bound to the looper of the thread that builds the activity. onDestroy removes refreshTask
	 * from it and then sets it to null.
	 */
	Handler handler = new Handler();

	// 组合数据源
	private List cpuPoints = new ArrayList();
	/**
	 * Filled by loadData and passed to the fragments in configure; type 5 rows never add to
	 * fpsPoints.
	 */
	private List memPoints = new ArrayList();
	private List trafficPoints = new ArrayList();
	private List fpsPoints = new ArrayList();

	// 未选中Tab颜色
	private final int tabNormalColor = Color.parseColor("#051b28");
	// 选中Tab颜色
	private final int tabSelectedColor = Color.parseColor("#ff5500");

	/**
	 * Future of the task submitted in onCreate; cancel(true) in onDestroy may interrupt it while
	 * it runs.
	 */
	private Future loadTask;

	private LoadCallback loadCallback;

	/**
	 * No Type extra is sent; onCreate derives the type from the file name.
	 */
	public static void start(Context context, String fileName, int fileState) {
        Intent intent = new Intent(context, SynDataChartActivity.class);
        intent.putExtra("FileName", fileName);
        intent.putExtra("FileState", fileState);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

	// 底部指示线从 fromTab 平移到 toTab
	private void animateBottomLine(int fromTab, int toTab) {
		Logger.log("", fromTab, toTab);
		AnimationSet set = new AnimationSet(true);
		// Offsets count from the line's laid-out position under tab 0. For example, with
		// moveDistance 270, going from tab 1 to tab 3 slides from x=270 to x=810.
		TranslateAnimation anim = new TranslateAnimation(moveDistance * fromTab,
				moveDistance * toTab, 0, 0);
		set.addAnimation(anim);
		// Fill-after keeps the line at its end offset after the 100 ms run; otherwise it would
		// snap back under tab 0.
		set.setFillAfter(true);
		set.setDuration(100);
		bottomLine.startAnimation(set);
	}

	// 隐藏所有已创建的Fragment
	private void hideFragments(FragmentTransaction transaction) {
		if (cpuFragment != null) {
			transaction.hide(cpuFragment);
		}
		if (memFragment != null) {
			transaction.hide(memFragment);
		}
		if (trafficFragment != null) {
			transaction.hide(trafficFragment);
		}
		if (fpsFragment != null) {
			transaction.hide(fpsFragment);
		}
	}

	// 按行读取综合数据文件，各列以“;”分隔，第一列为“yyyy-MM-dd HH:mm:ss”格式的时间
	private void loadData(String filePath) {
		// Both readers are closed in finally, whether reading ends normally or by an exception.
		BufferedReader in = null;
		FileReader fr = null;

		// Parses in the default time zone and locale; one instance serves every row.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {
			fr = new FileReader(filePath);
			in = new BufferedReader(fr);
			String strLine = null;
			String[] strArray;

			// 按行读取并拆分字段
			while ((strLine = in.readLine()) != null) {
				// String.split drops trailing empty strings, so a row ending in empty fields comes
				// out shorter and fails the count checks below.
				strArray = strLine.split(";");

				// 字段数不符的行忽略，解析失败的行跳过
				if (5 == this.chartType && 9 == strArray.length) {
					try {
						// A bad time in field 0 throws before any point is built, so that row adds
						// nothing to any list.
						long timestamp = format.parse(strArray[0]).getTime();
						String name = strArray[1];
						
						DataPoint cpuPoint = new DataPoint();
						cpuPoint.timestamp = timestamp;
						cpuPoint.name = name;
						cpuPoint.value = ParseUtils.parseDouble(strArray[2]);
						cpuPoints.add(cpuPoint);

						DataPoint memPoint = new DataPoint();
						memPoint.timestamp = timestamp;
						memPoint.name = name;
						memPoint.value = ParseUtils.parseDouble(strArray[4]);
						memPoints.add(memPoint);

						DataPoint trafficPoint = new DataPoint();
						trafficPoint.timestamp = timestamp;
						trafficPoint.name = name;
						trafficPoint.value = ParseUtils.parseDouble(strArray[6]);
						trafficPoints.add(trafficPoint);
						
					} catch(Exception e) {
					}
				} else if (6 == this.chartType && 10 == strArray.length) {
					try {
						long timestamp = format.parse(strArray[0]).getTime();
						String name = strArray[1];

						DataPoint cpuPoint = new DataPoint();
						cpuPoint.timestamp = timestamp;
						cpuPoint.name = name;
						cpuPoint.value = ParseUtils.parseDouble(strArray[2]);
						cpuPoints.add(cpuPoint);

						DataPoint memPoint = new DataPoint();
						memPoint.timestamp = timestamp;
						memPoint.name = name;
						memPoint.value = ParseUtils.parseDouble(strArray[4]);
						memPoints.add(memPoint);

						DataPoint trafficPoint = new DataPoint();
						trafficPoint.timestamp = timestamp;
						trafficPoint.name = name;
						trafficPoint.value = ParseUtils.parseDouble(strArray[6]);
						trafficPoints.add(trafficPoint);

						DataPoint fpsPoint = new DataPoint();
						fpsPoint.timestamp = timestamp;
						fpsPoint.name = name;
						// Only 10-field rows of type 6 reach here, adding an FPS point from field
						// 9 besides the same three metrics.
						fpsPoint.value = ParseUtils.parseDouble(strArray[9]);
						fpsPoints.add(fpsPoint);
					} catch(Exception e) {
					}
				}
			}

		} catch (Exception e) {
			// An error outside a row, such as a file that cannot be opened, stops reading; points
			// added so far stay in the lists.
			Logger.log("", e, new Object[0]);
		} finally {
			try {
				if (null != fr) {
					fr.close();
				}
				if (null != in) {
					in.close();
				}
			} catch (Exception e) {
				Logger.log("", e, new Object[0]);
			}
		}
	}

	/**
	 * If there is no action bar, the rows stay null and loadCallback is never created.
	 */
	private boolean initActionBar() {
		ActionBar actionBar = this.getActionBar();
		if(null == actionBar){
			return false;
		}

		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.pf_actionbar_img2);

		titleView = (TextView) actionBar.getCustomView().findViewById(R.id.tv_title);
		titleView.setText(ReportConfig.title(this, chartType));

		tagRow = actionBar.getCustomView().findViewById(R.id.rl_img);
		tagIcon = (ImageView) actionBar.getCustomView().findViewById(R.id.iv_img);
		
		shareRow = actionBar.getCustomView().findViewById(R.id.rl_img2);
		View backRow = actionBar.getCustomView().findViewById(R.id.rl_back);
		backRow.setOnClickListener(new SynChartBackClickListener(this));
		// Every fragment that showTab creates later gets this same callback, so it must exist
		// before the first tab is shown.
		loadCallback = new DataChangeForwarder(this);

		return true;
	}

	private void setupActions() {
		// Publishes this file and its state to PrefFileNotifier's static fields, then promotes 0
		// to 1 so the first notification sends 1.
		PrefFileNotifier.pendingFile = this.fileName;
		PrefFileNotifier.pendingMode = this.fileState;

		if(this.fileState == 0) {
			PrefFileNotifier.pendingMode = 1;
			this.fileState = PrefFileNotifier.pendingMode;
		}

		updateTagIcon();
		tagRow.setOnClickListener(new ModeToggleListener(this));
		shareRow.setOnClickListener(new SynChartShareClickListener(this));
	}

	/**
	 * Only state 2 draws the tagged icon. Each call also sends the current file name and state to
	 * PrefFileNotifier.
	 */
	public void updateTagIcon() {
		if(fileState == 0) {
			tagIcon.setBackgroundResource(R.drawable.pf_icon_fileuntag);
		} else if (1 == fileState) {
			tagIcon.setBackgroundResource(R.drawable.pf_icon_fileuntag);
		} else if (2 == fileState) {
			tagIcon.setBackgroundResource(R.drawable.pf_icon_filetag);
		} else {
			tagIcon.setBackgroundResource(R.drawable.pf_icon_fileuntag);
		}

		PrefFileNotifier.notifyFileModified(this, fileName, fileState);
	}

	@Override
	public void onBackPressed() {
		// Back closes the list of the current tab's fragment only if that fragment exists and
		// shows its list. Lists open on other tabs are ignored, and the page closes.
		if ((0 == tabIndex) && (cpuFragment != null) && cpuFragment.isListShown()) {
			cpuFragment.hideList();
		} else if ((1 == tabIndex) && (memFragment != null) && memFragment.isListShown()) {
			memFragment.hideList();
		} else if ((2 == tabIndex) && (trafficFragment != null) && trafficFragment.isListShown()) {
			trafficFragment.hideList();
		} else if ((3 == tabIndex) && (fpsFragment != null) && fpsFragment.isListShown()) {
			fpsFragment.hideList();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Set to a ChartLoadTask in onCreate; onDestroy removes it from handler and then drops it.
	 */
	Runnable refreshTask = null;

	final void loadDataFile() {
		// Exceptions from building the path or reading are swallowed, leaving the lists as filled
		// so far.
		try {
			// 加载综合数据文件
			loadData(ReportConfig.filePath(this, this.chartType, this.fileName));
		} catch(Exception e) {
		}
	}

	// 初始化界面资源
	final void initViews() {
		// 初始化控件
		cpuTab = (TextView) findViewById(R.id.tv_cpu);
		memTab = (TextView) findViewById(R.id.tv_mem);
		trafficTab = (TextView) findViewById(R.id.tv_tra);
		fpsTab = (TextView) findViewById(R.id.tv_fps);
		// 注册点击事件
		cpuTab.setOnClickListener(this);
		memTab.setOnClickListener(this);
		trafficTab.setOnClickListener(this);
		fpsTab.setOnClickListener(this);

		// 初始化底部指示线
		bottomLine = (ImageView) findViewById(R.id.iv_bottomline);
		ViewGroup.LayoutParams params = bottomLine.getLayoutParams();

		// 按屏幕宽度和Tab数计算指示线宽度
		int screenWidth = ScreenUtils.getScreenSize(this)[0];
		// Type 6 shows four tabs, and type 5 hides the FPS tab and uses three. For example, a
		// 1080-pixel-wide screen gives moveDistance 270 or 360, with any remainder of the integer
		// division dropped.
		if(6 == this.chartType) {
			fpsTab.setVisibility(View.VISIBLE);
			moveDistance = screenWidth / 4;
		} else {
			fpsTab.setVisibility(View.GONE);
			moveDistance = screenWidth / 3;
			
		}
		// The indicator is exactly one tab wide, so shifting it by multiples of moveDistance puts
		// it under each tab.
		params.width = moveDistance;
		bottomLine.setLayoutParams(params);

		// Fragment 管理器
		fragmentManager = getFragmentManager();
		// Starts on the CPU tab without animation, since the line already sits at offset 0.
		this.tabIndex = 0;
		showTab();
	}

	// 显示当前选中的Tab
	private void showTab() {
		// 重置Tab颜色
		resetTabColors();

		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);

		// Each case colors its tab, then either adds a new fragment configured with code 1 to 4 in
		// tab order and the matching point list, or shows the existing one. refresh runs in both
		// cases.
		switch (tabIndex) {
		case 0:
			cpuTab.setTextColor(tabSelectedColor);
			if (cpuFragment == null) {
				// 如果该Fragment尚未创建，则创建一个并添加到界面上
				cpuFragment = new PerfDataFragment();
				cpuFragment.configure(this, 1, fileName, cpuPoints);
				cpuFragment.setListener(loadCallback);
				transaction.add(R.id.content, cpuFragment);
			} else {
				// 如果该Fragment已经创建，则直接显示出来
				transaction.show(cpuFragment);
			}
			cpuFragment.refresh();
			break;
		case 1:
			memTab.setTextColor(tabSelectedColor);
			if (memFragment == null) {
				// 如果该Fragment尚未创建，则创建一个并添加到界面上
				memFragment = new PerfDataFragment();
				memFragment.configure(this, 2, fileName, memPoints);
				memFragment.setListener(loadCallback);
				transaction.add(R.id.content, memFragment);
			} else {
				// 如果该Fragment已经创建，则直接显示出来
				transaction.show(memFragment);
			}
			memFragment.refresh();
			break;
		case 2:
			trafficTab.setTextColor(tabSelectedColor);
			if (trafficFragment == null) {
				// 如果该Fragment尚未创建，则创建一个并添加到界面上
				trafficFragment = new PerfDataFragment();
				trafficFragment.configure(this, 3, fileName, trafficPoints);
				trafficFragment.setListener(loadCallback);
				transaction.add(R.id.content, trafficFragment);
			} else {
				// 如果该Fragment已经创建，则直接显示出来
				transaction.show(trafficFragment);
			}
			trafficFragment.refresh();
			break;
		case 3:
			fpsTab.setTextColor(tabSelectedColor);
			if (fpsFragment == null) {
				// 如果该Fragment尚未创建，则创建一个并添加到界面上
				fpsFragment = new PerfDataFragment();
				fpsFragment.configure(this, 4, fileName, fpsPoints);
				fpsFragment.setListener(loadCallback);
				transaction.add(R.id.content, fpsFragment);
			} else {
				// 如果该Fragment已经创建，则直接显示出来
				transaction.show(fpsFragment);
			}
			fpsFragment.refresh();
			break;
		}
		
		// 提交事务
		transaction.commit();
	}
	
	// 将所有Tab文字设为未选中颜色
	private void resetTabColors() {
		cpuTab.setTextColor(tabNormalColor);
		memTab.setTextColor(tabNormalColor);
		trafficTab.setTextColor(tabNormalColor);
		fpsTab.setTextColor(tabNormalColor);
	}
	
	// 点击Tab切换
	@Override
	public void onClick(View v) {
		int newIndex = 0;
		// 获得点击组件的 Id，切换到对应的Tab
		int id = v.getId();
		// Clicking the tab already shown does nothing. Otherwise the line animates from the old
		// index before tabIndex changes, then showTab swaps fragments.
		if (R.id.tv_cpu == id) {
			if(tabIndex!=0){
				newIndex = 0;
				animateBottomLine(tabIndex, newIndex);
				tabIndex = newIndex;
				showTab();
			}
		} else if (R.id.tv_mem == id) {
			if(tabIndex!=1){
				newIndex = 1;
				animateBottomLine(tabIndex, newIndex);
				tabIndex = newIndex;
				showTab();
			}
		} else if (R.id.tv_tra == id) {
			if(tabIndex!=2){
				newIndex = 2;
				animateBottomLine(tabIndex, newIndex);
				tabIndex = newIndex;
				showTab();
			}
		} else if (R.id.tv_fps == id) {
			if(tabIndex!=3){
				newIndex = 3;
				animateBottomLine(tabIndex, newIndex);
				tabIndex = newIndex;
				showTab();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 读取 Intent 参数，并根据文件名判断是否包含 FPS 数据
		try {
			// A missing bundle or FileName throws inside this try and is logged before finish().
			Bundle bundle = getIntent().getExtras();
			fileName = bundle.getString("FileName");
			fileState = bundle.getInt("FileState", 0);
			
			// Only names ending in synthetic_fps.csv get type 6 and the FPS tab. Every other name
			// is type 5, which accepts 9-field rows.
			if(fileName.endsWith("synthetic_fps.csv")){
				this.chartType = 6;
			} else {
				this.chartType = 5;
			}
		} catch (Exception e) {
			Logger.error("", e.toString());
			finish();
		}
		
		// Must run before setupActions, which uses tagRow, tagIcon and shareRow.
		initActionBar();
		setContentView(R.layout.prettyfish_syndata_container);
		
		setupActions();

		Map<String, String> attr = new HashMap<String, String>();
		attr.put("type", "comprehensive");
        TrackingUtils.sendPageEvent("Performance_Brief", attr);

		// The Runnable is kept so onDestroy can remove it from handler, and the Future so the
		// submitted task can be cancelled.
		refreshTask = new ChartLoadTask(this);
		loadTask = TaskExecutor.submit(new ChartRefreshTask(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancels the task first, then drops the handler callbacks and clears the four point
		// lists.
		if(loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		
		if(handler != null) {
			handler.removeCallbacks(refreshTask);
			handler = null;
		}
		refreshTask = null;

		if (cpuPoints != null) {
			cpuPoints.clear();
			cpuPoints = null;
		}
		if (memPoints != null) {
			memPoints.clear();
			memPoints = null;
		}
		if(trafficPoints != null ) {
			trafficPoints.clear();
			trafficPoints = null;
		}
		if(fpsPoints != null) {
			fpsPoints.clear();
			fpsPoints = null;
		}
	}
}
