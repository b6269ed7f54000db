/*
 * Shows the data of one metric for a single file, chosen by the FileName, FileState and Type
 * extras that start() puts into the intent. onCreate reads the extras, builds the custom action
 * bar, inflates the content and wires the tag and share rows. Last, it gives chartType and
 * fileName to a PerfDataPanel along with the callback made in initActionBar. The listener and
 * callback classes in this package read and write the package-private fields fileState, chartType,
 * fileName, titleView, tagRow and shareRow, so those fields are shared state.
 */
package com.taobao.appboard.userdata.pref;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.appboard.R;
import com.taobao.appboard.core.comp.ActivitySubComponent;
import com.taobao.appboard.service.ReportConfig;
import com.taobao.appboard.util.Logger;
import com.taobao.appboard.util.TrackingUtils;

/**
 * 目的：显示单项（CPU/流量/内存/帧率）数据信息
 */
public class PrefDataChartActivity extends ActivitySubComponent {

	String fileName;
	/**
	 * File tag state: 2 draws the tagged icon, setupActions turns 0 into 1, and the toggle flips
	 * between 1 and 2.
	 */
	int fileState;
	int chartType = 0;
	private PerfDataPanel chartController;
	
	TextView titleView;
	View tagRow;
	private ImageView tagIcon;
	View shareRow;

	private LoadCallback loadCallback;
	
	// 启动页面
	public static void start(Context context, String fileName, int fileState, int type) {
        Intent intent = new Intent(context, PrefDataChartActivity.class);
        intent.putExtra("FileName", fileName);
        intent.putExtra("FileState", fileState);
        intent.putExtra("Type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
	
	// 初始化 ActionBar 自定义视图
	private boolean initActionBar() {
		ActionBar actionBar = this.getActionBar();
		// Without an action bar no rows are found and loadCallback stays null, so the panel later
		// gets a null listener.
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

		backRow.setOnClickListener(new BackClickListener(this));
		loadCallback = new PrefLoadCallback(this);
		return true;
	}

	private void setupActions() {
		PrefFileNotifier.pendingFile = this.fileName;
		PrefFileNotifier.pendingMode = this.fileState;
		
		// An unset state of 0 is promoted to 1 before the icon is drawn, so the first notification
		// carries 1 rather than 0.
		if(this.fileState == 0) {
			PrefFileNotifier.pendingMode = 1;
			this.fileState = PrefFileNotifier.pendingMode;
		}
		
		updateTagIcon();
		tagRow.setOnClickListener(new FileStateToggleListener(this));
		shareRow.setOnClickListener(new ShareClickListener(this));
	}
	
	// 更新标记图标并通知文件状态
	public void updateTagIcon() {
		// Only state 2 draws the tagged icon, and every other value draws the untagged one. Each
		// call also sends the current name and state to PrefFileNotifier.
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
		// The first back press closes the panel's data list if it is open. Only a press with no
		// list shown leaves the page.
		if (chartController != null && chartController.isDataListShown()) {
			chartController.hideDataList();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 读取 Intent 参数，异常时关闭页面
		try {
			Bundle bundle = getIntent().getExtras();
			this.fileName = bundle.getString("FileName");
			this.fileState = bundle.getInt("FileState", 0);
			this.chartType = bundle.getInt("Type", 0);
			Logger.log("", "mType", this.chartType);
		} catch (Exception e) {
			Logger.error("", e.toString());
			finish();
		}

		// Order matters: initActionBar creates the rows and loadCallback that setupActions and the
		// panel listener depend on.
		initActionBar();
		setContentView(R.layout.prettyfish_datachart);
        setupActions();
        
        TrackingUtils.sendPageEvent("Performance_Brief", TrackingUtils.buildTypeParams(this.chartType));

		// Built last so it receives the callback from initActionBar, which resets the title and
		// reveals the tag and share rows once data loads.
		chartController = new PerfDataPanel(this, chartType, fileName);
		chartController.setListener(loadCallback);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Released only if onCreate got far enough to build the panel.
		if(chartController != null){
			chartController.release();
		}
	}

}
