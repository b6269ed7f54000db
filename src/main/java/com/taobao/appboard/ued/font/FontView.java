/*
 * Floating panel that shows the selected TextView's font size in pixels and changes it by one
 * pixel per button press. setFontTextView sets the target, the buttons call setFontSize, and each
 * selection change invalidates the linked update view. The panel drags by touch, clamped to the
 * screen and below the status bar unless the top activity is full screen.
 */
package com.taobao.appboard.ued.font;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.appboard.R;
import com.taobao.appboard.core.activity.ActivityTracker;
import com.taobao.appboard.util.Logger;
import com.taobao.appboard.util.ParseUtils;
import com.taobao.appboard.util.ScreenUtils;

public class FontView extends LinearLayout {

	private Context context;
	private int maxRight;
	private int maxBottom;
	private int minTop;

	/**
	 * Package-visible so the size buttons can read it; null means nothing is selected and the
	 * buttons do nothing.
	 */
	TextView fontTextView;

	private View updateView = null;

	private TextView sizeLabel;

	private Button addButton;

	private Button deleteButton;

	/** 按下位置 */
	private int downX;
	/** 按下位置 */
	private int downY;

	public FontView(Context context) {
		super(context);
		initViews(context);
	}

	public FontView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public FontView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * Works in pixels, matching getTextSize, so one step is one pixel. The label truncates, e.g.
	 * 42.5 shows font:42. Callers must ensure fontTextView is set, and each call adds another
	 * FontLayoutListener to it.
	 */
	void setFontSize(float sizePix) {
		sizeLabel.setText("font:" + ParseUtils.toStringValue((int) sizePix));
		fontTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePix);
		fontTextView.invalidate();
		fontTextView.addOnLayoutChangeListener(new FontLayoutListener(this));
	}

	private void initViews(Context context) {
		/** 开启硬件加速 */
		this.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		// context must be set before updateLimits, which reads the screen size and status bar
		// height through it.
		this.context = context;
		this.updateLimits();

		View mainView = LayoutInflater.from(context).inflate(R.layout.prettyfish_uedfont, this);

		sizeLabel = (TextView) mainView.findViewById(R.id.tv_fontsize);

		addButton = (Button) mainView.findViewById(R.id.btn_add);
		addButton.setOnClickListener(new IncreaseFontListener(this));
		
		deleteButton = (Button) mainView.findViewById(R.id.btn_del);
		deleteButton.setOnClickListener(new DecreaseFontListener(this));

	}

	/**
	 * 获取屏幕尺寸及可拖动的顶部边界
	 */
	private void updateLimits() {
		boolean isFullScreen = false;
		Activity currentActivity = ActivityTracker.getInstance().getTopActivity();
		if (null != currentActivity) {
			isFullScreen = ScreenUtils.isFullScreen(currentActivity);
		}

		int[] size = ScreenUtils.getScreenSize(context);
		maxRight = size[0];
		maxBottom = size[1];

		if (isFullScreen) {// 全屏
			minTop = 0;
		} else {
			minTop = ScreenUtils.getStatusBarHeight(context);// 状态栏的高度
		}
	}

	final void invalidateUpdateView() {
		if (null != updateView) {
			updateView.invalidate();
		}
	}

	public void detachUpdateView() {

		// The last invalidate happens before the link is cleared; after this, selection changes no
		// longer redraw the cover.
		this.invalidateUpdateView();
		updateView = null;
	}

	/**
	 * 配置变更
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.trace();

		// Rotation can change the screen size, so drag limits are recomputed. A text view no
		// longer shown is dropped, and the label resets to font:0.
		this.updateLimits();

		if (null != fontTextView && fontTextView.isShown()) {
			Logger.log("", "mFontTextView != null");
		} else {
			Logger.log("", "mFontTextView == null");
			fontTextView = null;
			this.setFontTextView(null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getRawX();
			downY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Deltas come from the last raw position, which is reset after each move, so the panel
			// follows the finger step by step.
			int moveX = (int) event.getRawX() - downX;
			int moveY = (int) event.getRawY() - downY;
			int left = getLeft() + moveX;
			int bottom = getBottom() + moveY;
			int right = getRight() + moveX;
			int top = getTop() + moveY;

			// Low edges are clamped first and high edges last, so a panel larger than the screen
			// ends pinned right or bottom. E.g. width 200, maxRight 1080 and right 1150 become
			// left 880, right 1080.
			if (left < 0) {
				left = 0;
				right = left + getWidth();
			}
			if (top < minTop) {
				top = minTop;
				bottom = top + getHeight();
			}
			if (right > maxRight) {
				right = maxRight;
				left = right - getWidth();
			}
			if (bottom > maxBottom) {
				bottom = maxBottom;
				top = bottom - getHeight();
			}
			layout(left, top, right, bottom);

			downX = (int) event.getRawX();
			downY = (int) event.getRawY();

			postInvalidate();
			break;
		}
		// Consuming every event, the down included, keeps the later moves of the drag coming to
		// this view.
		return true;
	}

	public void setFontTextView(TextView fontTextView) {
		this.fontTextView = fontTextView;
		if (null != this.fontTextView) {
			sizeLabel.setText("font:" + ParseUtils.toStringValue((int) this.fontTextView.getTextSize()));
		} else {
			sizeLabel.setText("font:" + 0);
		}

		this.invalidateUpdateView();

	}

	public void setUpdateView(View updateView) {
		this.updateView = updateView;
	}
}
