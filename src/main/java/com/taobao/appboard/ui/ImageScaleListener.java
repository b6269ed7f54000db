/*
 * Handles pinch gestures for TouchImageView. When a pinch starts it marks the view as zooming. On
 * each scale step it multiplies the view's currentZoom, clamps it between minZoom and maxZoom, and
 * applies the matching factor to the view's shared matrix. Finally it calls fixTranslation to pull
 * the image back within bounds.
 */
package com.taobao.appboard.ui;

import android.view.ScaleGestureDetector;

class ImageScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final TouchImageView view;

    ImageScaleListener(TouchImageView view) {
        this.view = view;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        view.touchMode = TouchImageView.TouchModeZoom;
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        float origScale = view.currentZoom;
        view.currentZoom *= scaleFactor;

        // 限制缩放比例在最小/最大范围内
        if (view.currentZoom > view.maxZoom) {
            view.currentZoom = view.maxZoom;
            // Recomputes the factor actually applied so the zoom lands exactly on the limit; e.g.
            // zoom 1.8 times 1.5 would be 2.7, so with max 2.0 the factor becomes 2.0/1.8, about
            // 1.11.
            scaleFactor = view.maxZoom / origScale;

        } else if (view.currentZoom < view.minZoom) {
            view.currentZoom = view.minZoom;
            scaleFactor = view.minZoom / origScale;
        }

        // 内容不超出控件时以控件中心缩放，否则以手势焦点缩放
        if ((view.contentWidth * view.currentZoom <= view.viewWidth) || (view.contentHeight * view.currentZoom <= view.viewHeight)) {
            view.matrix.postScale(scaleFactor, scaleFactor, view.viewWidth / 2, view.viewHeight / 2);

        } else {
            view.matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
        }

        view.fixTranslation();
        return true;

    }

}
