/*
 * Picks a view by touch for the cover layer. On a show-press it looks up the deepest view under
 * the point, stores it in the cover's touchView, reports it to the cover's listener and redraws
 * the cover. Long presses and taps are only logged.
 */
package com.taobao.appboard.ued.coord;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

import com.taobao.appboard.util.Logger;

/**
 * 触屏手势监听
 *
 */
class CoverGestureListener extends GestureDetector.SimpleOnGestureListener {
	final CoverLayerView coverView;
	CoverGestureListener(CoverLayerView cover){
		this.coverView = cover;
	}
	@Override
	public void onLongPress(MotionEvent event) {
		Logger.log("", event.toString());
	}

	@Override
	public void onShowPress(MotionEvent event) {
		Logger.log("", event.toString());
		// 手动查找
		coverView.touchView = coverView.findViewAt((int)event.getX(),(int)event.getY());
		// 回调
		if (coverView.touchView != null && coverView.listener != null) {
			// 类型为1时只允许选择TextView
			if(1 == coverView.viewType){
				// In TextView-only mode a non-TextView pick becomes null, and null is still
				// reported so the listener can clear its selection. This filter runs only when a
				// listener is set.
				if(!(coverView.touchView instanceof TextView)){
					coverView.touchView = null;
				}
			}
			coverView.listener.onViewSelected(coverView.touchView);
		}
		coverView.invalidate();
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		Logger.log("", event.toString());
		return true;
	}

}
