/*
 * Status-bar-sized overlay bar that starts and stops a performance recording, opens the data file
 * list and, in combined modes, toggles FPS sampling. A click on the start text flips the recording
 * flag and calls the ControlListener. The setting text switches between mode 5 and mode 6, through
 * a confirm dialog or at once, saving the choice and notifying the ModeListener. attachView adds
 * the bar as an overlay; detachView removes it, reports any open recording's duration and drops
 * the listeners.
 */
package com.taobao.appboard.perf.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.appboard.R;
import com.taobao.appboard.core.activity.ActivityTracker;
import com.taobao.appboard.core.fab.FabManager;
import com.taobao.appboard.userdata.file.DataFileListActivity;
import com.taobao.appboard.util.AppBoardPrefs;
import com.taobao.appboard.util.OverlayUtils;
import com.taobao.appboard.util.ScreenUtils;
import com.taobao.appboard.util.TrackingUtils;

public class RecordView implements android.view.View.OnClickListener {

	private View rootView;
	Context context;
	private TextView titleView;
	private TextView startView;
	private TextView fileListView;
	TextView settingView;
	private ImageView startIcon;
	private ControlListener callback;
	private AlertDialog dialog;

	/**
	 * True from startRecording until stopRecording or detachView; while it is true the file list
	 * click does nothing.
	 */
	private boolean recording = false;
	// 1 CPU, 2 memory, 3 traffic, 4 FPS, 5 combined, 6 combined with FPS
	int mode = 0;
	/**
	 * Start time in epoch ms, 0 when not recording; detachView reports a duration only when it is
	 * above 0.
	 */
	private long recordStartTime = 0;
	/**
	 * Package-visible so EnableFpsListener can check it and notify it.
	 */
	ModeListener listener;

	public RecordView(Context c, int recordingMode, ControlListener l) {
		super();
		context = c;
		callback = l;
		mode = recordingMode;
		initViews();
	}

	/**
	 * While recording, the setting toggle is removed from layout and the file list is made
	 * invisible but keeps its space; on stop the file list returns and updateFpsToggle decides
	 * whether the toggle reappears.
	 */
	private void updateRecordState(boolean isRecording) {
		if (isRecording) {
			startView.setText(R.string.prettyfish_stoprecord);
			startView.setTextColor(Color.rgb(255, 85, 0));
			startIcon.setBackgroundResource(R.drawable.pf_icon_rdstop);
			fileListView.setVisibility(View.INVISIBLE);
			settingView.setVisibility(View.GONE);
		} else {
			startView.setText(R.string.prettyfish_startrecord);
			startView.setTextColor(Color.WHITE);
			startIcon.setBackgroundResource(R.drawable.pf_icon_rdstart);
			fileListView.setVisibility(View.VISIBLE);
			updateFpsToggle();
		}
	}

	private void initViews() {
		recording = false;
		rootView = LayoutInflater.from(this.context).inflate(
				R.layout.prettyfish_recordview, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(this.context));
		rootView.setLayoutParams(params);
		settingView = (TextView) rootView.findViewById(R.id.tv_setting);
		settingView.setOnClickListener(this);
		fileListView = (TextView) rootView.findViewById(R.id.tv_filelist);
		fileListView.setOnClickListener(this);
		titleView = (TextView) rootView.findViewById(R.id.tv_title);
		titleView.setText(getTitle());
		startView = (TextView) rootView.findViewById(R.id.tv_start);
		startView.setOnClickListener(this);
		startIcon = (ImageView) rootView.findViewById(R.id.iv_start);
		// Runs after settingView is bound, and may rewrite mode from 5 to 6 or back from the saved
		// preference before any click.
		updateFpsToggle();
	}

	// the FPS toggle is only offered in the combined modes on API 16+
	private void updateFpsToggle() {
		// For example, mode 5 with the preference saved as on becomes mode 6 and shows the
		// close-FPS label; below API 16 or in any other mode the toggle is hidden and mode is left
		// as it was.
		if ((5 == mode || 6 == mode)
				&& Build.VERSION.SDK_INT >= 16) {
			if (AppBoardPrefs.getSynWithFps(context)) {
				settingView
						.setText(context.getString(R.string.prettyfish_closefps));
				mode = 6;
			} else {
				settingView
						.setText(context.getString(R.string.prettyfish_openfps));
				mode = 5;
			}
			settingView.setVisibility(View.VISIBLE);
		} else {
			settingView.setVisibility(View.GONE);
		}
	}

	private void showFpsDialog() {
		// The dialog is built on the top tracked Activity's window; when none is known the click
		// does nothing.
		Activity activity = ActivityTracker.getInstance().getTopActivity();
		if (activity != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("提示:开启帧率监控对CPU数据有一定的影响");
			builder.setTitle("开启帧率监控?");
			builder.setPositiveButton("确定", new EnableFpsListener(this,activity));
			builder.setNegativeButton("取消", new DismissListener(this));
			// Kept so that detachView can dismiss it if the bar goes away while it is open.
			dialog = builder.create();
			dialog.show();
		}
	}

	private void startRecording() {
		recording = true;
		// The flag and start time are set even without a callback, so a later detachView can still
		// report the duration.
		recordStartTime = System.currentTimeMillis();
		if (callback != null) {
			callback.onStart();
			updateRecordState(true);
		}
	}

	private void stopRecording() {
		if (callback != null) {
			callback.onStop();
			updateRecordState(false);
		}
		// update duration
		TrackingUtils.sendPageDuration(getRecordName(),
				recordStartTime);
		// Reset after reporting so that detachView does not report the same recording a second
		// time.
		recording = false;
		recordStartTime = 0;
	}
	
	/**
	 * Maps the mode to the tracking page name used for the duration report; 0 or any other
	 * unlisted value gives UNKNOWN.
	 */
	private String getRecordName() {
		if (1 == mode) {
			return "Perf_CPU_Record";
		} else if (2 == mode) {
			return "Perf_Mem_Record";
		} else if (3 == mode) {
			return "Perf_Traffic_Record";
		} else if (4 == mode) {
			return "Perf_FPS_Record";
		} else if (5 == mode) {
			return "Perf_Comperhansive_Record";
		} else if (6 == mode) {
			return "Perf_Comperhansive_Fps_Record";
		} else {
			return "UNKNOWN";
		}
    }

	/**
	 * The title is the pf_title string plus a per-mode suffix; modes 5 and 6 share one suffix, so
	 * toggling FPS needs no title change.
	 */
	private String getTitle() {
		if (1 == mode) {
			return context.getString(R.string.pf_title) +"CPU监控";
		} else if (2 == mode) {
			return context.getString(R.string.pf_title) +"内存监控";
		} else if (3 == mode) {
			return context.getString(R.string.pf_title) +"流量监控";
		} else if (4 == mode) {
			return context.getString(R.string.pf_title) +"帧率监控";
		} else if (5 == mode
				|| 6 == mode) {
			return context.getString(R.string.pf_title) +"综合测试";
		} else {
			return context.getString(R.string.pf_title) +"监控";
		}
	}

	public void attachView() {
		// Called after construction; detachView undoes it.
		OverlayUtils.addStatusBarOverlay(context, rootView);
	}

	public void setListener(ModeListener l) {
		listener = l;
	}

	public void detachView() {
		if (rootView != null) {
			OverlayUtils.removeOverlaySafely(this.context, rootView);
			// The duration is reported here only when detaching mid-recording, and on this path
			// the ControlListener's onStop is not called.
			if (recording && recordStartTime > 0) {
				// update duration
				TrackingUtils.sendPageDuration(getRecordName(),
						recordStartTime);
				recording = false;
				recordStartTime = 0;
			}
		}
		// With rootView null, a second detachView skips overlay removal and reporting.
		rootView = null;
		callback = null;
		listener = null;
		if (null != dialog){
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The start text toggles: a click while recording stops, otherwise it starts.
		if (R.id.tv_start == id) {
			if (recording) {
				stopRecording();
			} else {
				startRecording();
			}
		} else if (R.id.tv_filelist == id) {
			// The file list opens only while idle, for the current mode, after
			// FabManager.clearComponent runs.
			if (!recording) {
				FabManager.clearComponent();
				DataFileListActivity.launch(this.context, mode);
			}
		} else if (R.id.tv_setting == id) {
			// Mode 5 means FPS is off, so turning it on goes through the confirm dialog; any other
			// mode reaching here, which is 6 while the toggle is visible, turns FPS off at once by
			// saving false and notifying the listener.
			if (5 == mode) {
				showFpsDialog();
			} else {
				Activity activity = ActivityTracker.getInstance()
						.getTopActivity();
				// Without a top activity or a listener the click is ignored and mode stays as it
				// was.
				if (activity != null && listener != null) {
					mode = 5;
					AppBoardPrefs.setSynWithFps(activity, false);
					listener.onModeChanged(mode);
					settingView.setText(context
							.getString(R.string.prettyfish_openfps));
				}
			}
		}
	}

}
