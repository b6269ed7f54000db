/*
 * Draws a blue outline and position/size labels over one view of the top activity, chosen by
 * touch. Touches feed a GestureDetector whose CoverGestureListener calls findViewAt, stores the
 * result in touchView and invalidates. onDraw then reads touchView's screen location on every
 * frame. touchView, viewType and listener are package-visible so that listener can use them. reset
 * clears the listener and selection, and onConfigurationChanged drops a selection that is no
 * longer shown.
 */
package com.taobao.appboard.ued.coord;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.taobao.appboard.core.activity.ActivityTracker;
import com.taobao.appboard.util.Logger;

/**
 * 空间标杆控件
 * 
 */
public class CoverLayerView extends View {

	View touchView = null;
	/**
	 * 0 picks any view and 1 accepts only TextView; setViewType keeps the field to these two
	 * values.
	 */
	int viewType = 0;
	ViewSelectListener listener;
	
	/**
	 * Replaced by the real display density in every constructor; it scales the label text size.
	 */
	private float density = 2;

	private final int margin = 10; // 间里边距

	private int textSize = 20;

	int[] location = new int[2];

	private Paint borderPaint = null;
	private Paint textPaint = null;

	private boolean showInfo = true;	// 显示坐标信息
	
	private GestureDetector gestureDetector;

	// constructor

	public CoverLayerView(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, new CoverGestureListener(this));
		density = context.getResources().getDisplayMetrics().density;
	}

	public CoverLayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new CoverGestureListener(this));
		density = context.getResources().getDisplayMetrics().density;
	}
	
	public CoverLayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetector(context, new CoverGestureListener(this));
		density = context.getResources().getDisplayMetrics().density;
	}


	/**
	 * 获取某特定位置的View，<br>
	 * 处理策略，递归判断 某焦点是否在目标view内，有则置为目标父view。直到view为null,或者没有chileview，则返回父view.<br>
	 * 
	 * @param baseView
	 *            起始View
	 * @param x
	 *            屏幕x坐标
	 * @param y
	 *            屏幕y坐标
	 * @return 包含该坐标的最深层View，坐标不在范围内时为null
	 */
	private View findDeepestView(View baseView,int x,int y) {
		View targetView = baseView;
		// 先判断按下坐标是否在当前的view的范围内，有则表明需要找到它的下级，找到最符合要求的，没有则返回null
		if (isPointInView(targetView, x, y)) {
			if (targetView instanceof ViewGroup) {
				ViewGroup parentView = (ViewGroup) targetView;
				// Every child is checked and a later match overwrites an earlier one, so among
				// overlapping siblings the last child in index order that contains the point wins.
				// When no child matches, the parent stays the target.
				for (int index = 0; index < parentView.getChildCount(); index++) {
					// 查找是否有view
					View childView = parentView.getChildAt(index);
					View looperView = findDeepestView(childView,x,y);
					if (looperView != null) {// 有子view，则置为子view，进一步查询
						targetView = looperView;
					}
				}
			}
		} else {// 坐标没在view的范围内，没有目标View
			targetView = null;
		}
		return targetView;
	}

	/**
	 * 初始化画笔等操作
	 */
	private void initPaints() {
		// 初始化边框绘制画笔等
		if (borderPaint == null) {
			borderPaint = new Paint();
			borderPaint.setStyle(Style.STROKE);
			borderPaint.setAntiAlias(true); // 消除锯齿

			borderPaint.setColor(Color.BLUE);

			borderPaint.setStrokeWidth(2); // 线宽
		}
		// 初始化文字信息绘制等
		if (textPaint == null) {
			textPaint = new Paint();
			textPaint.setAntiAlias(true);

			textPaint.setShadowLayer(15, 0, 0, Color.YELLOW);
			textPaint.setColor(Color.BLACK);// 文字颜色

			// Label size is 10 dp in pixels, e.g. density 3 gives 30; before the first draw the
			// field still holds 20.
			textSize = (int) (10 * density);
			textPaint.setTextSize(textSize);
		}
	}
	
	// private method
	private boolean isPointInView(View view, int x, int y) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int left = location[0];
		int top = location[1];
		int right = left + view.getMeasuredWidth();
		int bottom = top + view.getMeasuredHeight();

		// Bounds are inclusive on all four edges and use the measured size, e.g. left 100 and
		// width 50 accept x from 100 through 150.
		if (y >= top && y <= bottom && x >= left
				&& x <= right) {
			return true;
		}
		return false;
	}

	/**
	 * 查找当前performTouch前的 触摸所在的View
	 */
	public View findViewAt(int x,int y) {
		View target = null;
		// 获得当前activity
		Activity currentActivity = ActivityTracker.getInstance().getTopActivity();
		// 获得 decorView, 第一级的view，后续可以递归找到对应的view
		if(null != currentActivity){
			Window window = currentActivity.getWindow();
			View decorView = window.getDecorView();
			target = findDeepestView(decorView, x, y);
		}
		return target;
	}
	/**
	 * 重置数据等
	 */
	public void reset() {
		listener = null;
		touchView = null;
	}

	public void setListener(ViewSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * 配置变更
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {	
		super.onConfigurationChanged(newConfig);
		Logger.trace();
		// A selection that has left the screen is dropped, then layout and redraw are requested so
		// the outline matches the new configuration.
		if(null != touchView && touchView.isShown()){
			Logger.log("", "mTouchView != null");
		}else{
			Logger.log("", "mTouchView == null");
			touchView = null;
		}
		this.requestLayout();
		this.postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Logger.trace();
		if (touchView != null) {
			initPaints();

			touchView.getLocationOnScreen(location);

			// 绘画边框
			canvas.drawRect(location[0], location[1], location[0] + touchView.getWidth(), location[1]
					+ touchView.getHeight(), borderPaint);
			if(showInfo){
				// 绘画 XY 坐标系
				if (location[1] < textSize * 4) {// 高度不足时，显示在下面
					canvas.drawText("x:" + (int) (touchView.getX()) + "," + "y:" + (int) (touchView.getY()), location[0] + margin, margin + location[1]
							+ touchView.getHeight() + textSize, textPaint);
					canvas.drawText("w:" + touchView.getWidth() + "," + "h:" + touchView.getHeight(), location[0] + margin, margin + location[1]
							+ touchView.getHeight() + textSize * 2, textPaint);
				} else {// 显示在上方
					canvas.drawText("x:" + (int) (touchView.getX()) + "," + "y:" + (int) (touchView.getY()), location[0] + margin,
							location[1] - textSize - margin, textPaint);
					canvas.drawText("w:" + touchView.getWidth() + "," + "h:" + touchView.getHeight(), location[0] + margin,
							location[1] - margin, textPaint);
				}
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false hands the rest of the gesture to the views below, so only the down
		// reaches here. The detector's delayed show-press still fires from that down alone.
		gestureDetector.onTouchEvent(event);
		
		// 返回false，否则不能选择需要操作的View
		return false;
	}

	public void setViewType(int viewType) {
		if(1 == viewType){
			this.viewType = 1;
		}else{
			this.viewType = 0;
		}
	}

}
