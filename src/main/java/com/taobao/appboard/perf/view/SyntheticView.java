/*
 * Top banner overlay that shows the current CPU, memory, traffic and FPS text. updateTexts posts a
 * SyntheticUpdateTask to the root view, so callers on other threads never touch the text views.
 * setFpsVisible shows or hides the FPS row. attachView adds the banner and detachView removes it
 * and nulls rootView, so updateTexts must not be called after detachView.
 */
package com.taobao.appboard.perf.view;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.appboard.R;
import com.taobao.appboard.util.ScreenUtils;
import com.taobao.appboard.util.OverlayUtils;

public class SyntheticView {

	private View rootView;
	private View fpsLayout;

	TextView cpuText;
	TextView memText;
	TextView trafficText;
	TextView fpsText;

	private Context context;
	private boolean fpsEnabled = false;

	public SyntheticView(Context c) {
		super();
		context = c;
		initViews();
	}

	private void initViews() {
		rootView = LayoutInflater.from(this.context).inflate(
				R.layout.prettyfish_syntheticview, null);
		// The height equals the status bar height, as in RecordView.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ScreenUtils.getStatusBarHeight(this.context));
		rootView.setLayoutParams(params);
		cpuText = (TextView) rootView.findViewById(R.id.tv_cpu);
		memText = (TextView) rootView.findViewById(R.id.tv_mem);
		trafficText = (TextView) rootView.findViewById(R.id.tv_tra);
		fpsText = (TextView) rootView.findViewById(R.id.tv_fps);
		// Container of the FPS row, shown or hidden as a whole by setFpsVisible.
		fpsLayout = rootView.findViewById(R.id.ll_fps);
	}

	public void attachView() {
		OverlayUtils.addTopBanner(this.context, rootView);
	}

	public void updateTexts(String cpuUsage, String totalMemoryString,
			String trafficInfo, String fpsValue) {
		// The four strings are captured in the task now and applied later, in post order.
		rootView.post(new SyntheticUpdateTask(this,cpuUsage, totalMemoryString, trafficInfo,
				fpsValue));
	}

	// FPS is only shown on API 16+
	public void setFpsVisible(boolean b) {
		// For example, setFpsVisible(true) on API 15 leaves fpsEnabled false and sets the row to
		// GONE.
		if(Build.VERSION.SDK_INT >= 16 && b){
			fpsEnabled = true;
		} else {
			fpsEnabled = false;
		}
		if (fpsEnabled) {
			fpsLayout.setVisibility(View.VISIBLE);
		} else {
			fpsLayout.setVisibility(View.GONE);
		}
	}

	public void detachView() {
		if (rootView != null) {
			OverlayUtils.removeOverlaySafely(this.context, rootView);
		}
		// Nulled even when it is already null, so repeated calls skip the removal.
		rootView = null;
	}

}
