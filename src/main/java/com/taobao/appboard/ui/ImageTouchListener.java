/*
 * Drives one-finger panning and tap-to-fit for TouchImageView. Every event goes to the view's
 * scale detector first, so a pinch can switch touchMode to zoom. Down records the start and last
 * points and enters drag mode, move translates the shared matrix by the finger delta, and up
 * treats a tiny drag as a tap that refits the image. Every event ends by pushing the matrix to the
 * view and redrawing.
 */
package com.taobao.appboard.ui;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Image Touch Listener，负责处理事件
 */
class ImageTouchListener implements View.OnTouchListener {

    final TouchImageView view;

    ImageTouchListener(TouchImageView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, android.view.MotionEvent event) {

        view.scaleDetector.onTouchEvent(event);
        PointF current = new PointF(event.getX(), event.getY());

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // 手指按下
            view.lastTouch.set(current);
            view.startTouch.set(view.lastTouch);
            view.touchMode = TouchImageView.TouchModeDrag;
            break;

        case MotionEvent.ACTION_MOVE:
            // 拖动模式下平移图片
            if (view.touchMode == TouchImageView.TouchModeDrag) {
                float deltaX = current.x - view.lastTouch.x;
                float deltaY = current.y - view.lastTouch.y;

                // clampDelta zeroes the delta on any axis where the zoomed content fits inside the
                // view, so such content cannot be dragged along that axis.
                float fixTransX = view.clampDelta(deltaX, view.viewWidth, view.contentWidth * view.currentZoom);
                float fixTransY = view.clampDelta(deltaY, view.viewHeight, view.contentHeight * view.currentZoom);

                view.matrix.postTranslate(fixTransX, fixTransY);

                view.fixTranslation();

                view.lastTouch.set(current.x, current.y);
            }

            break;

        case MotionEvent.ACTION_UP:
            // 手指抬起
            // A pinch leaves zoom mode (or none) set, so only a one-finger touch can be a tap.
            boolean oneFinger = view.touchMode == TouchImageView.TouchModeDrag;
            view.touchMode = TouchImageView.TouchModeNone;

            // 如果up与down事件的位移非常小的话，那么可以视为单击事件
            int xDiff = (int) Math.abs(current.x - view.startTouch.x);
            int yDiff = (int) Math.abs(current.y - view.startTouch.y);
            // A tap means under 3 pixels of travel on each axis; e.g. down at (100,100) and up at
            // (102,101) is a tap, while up at (103,100) is not.
            if (oneFinger && xDiff < 3 && yDiff < 3) {
                view.performClick();
                view.fitImageToView();
                view.fixTranslation();
            }
            break;

        case MotionEvent.ACTION_POINTER_UP:
            view.touchMode = TouchImageView.TouchModeNone;
            break;

        default:
            break;
        }

        view.setImageMatrix(view.matrix);
        view.invalidate();
        return true;
    }
}
