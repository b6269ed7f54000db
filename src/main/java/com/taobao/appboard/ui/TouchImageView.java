/*
 * Image view with pinch zoom, one-finger drag and tap-to-fit, all expressed through one Matrix
 * that ImageScaleListener and ImageTouchListener change directly through this view's fields.
 * fitImageToView sets a centered, fit-to-view baseline at currentZoom 1 and stores the fitted size
 * in contentWidth and contentHeight. The listeners then scale and translate the matrix relative to
 * that baseline, and fixTranslation re-clamps the position after each change. onMeasure supplies
 * viewWidth and viewHeight, which both fitting and clamping rely on.
 */
package com.taobao.appboard.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放图片View
 */
public class TouchImageView extends ImageView {

    // 上下文
    Context context;

    // 缩放手势监听器
    ScaleGestureDetector scaleDetector;

    // 缩放的Matrix
    Matrix matrix;

    // Touch事件模式：none，drag or zoom
    int touchMode = TouchModeNone;

    // 触摸点
    PointF lastTouch = new PointF();
    PointF startTouch = new PointF();

    // 最小/最大缩放比例
    float minZoom = 0.5f;
    float maxZoom = 2.0f;

    // 当前缩放比例
    float currentZoom = 1f;

    // 内容宽/高
    protected float contentWidth;
    protected float contentHeight;

    // 控件宽/高
    int viewWidth;
    int viewHeight;
    /**
     * Record the last nonzero size that onMeasure acted on.
     */
    int prevWidth;
    int prevHeight;

    // Matrix数值
    float[] matrixValues;

    // 常量
    static final int TouchModeNone = 0;
    static final int TouchModeDrag = 1;
    static final int TouchModeZoom = 2;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet atts) {
        super(context, atts);
        init(context);
    }

    private void init(Context context) {
        super.setClickable(true);
        this.context = context;

        scaleDetector = new ScaleGestureDetector(context, new ImageScaleListener(this));

        matrix = new Matrix();
        matrixValues = new float[9];

        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener(new ImageTouchListener(this));
    }

    // 最初，或控件大小改变时，调整图像大小
    final void fitImageToView() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
            return;
        }
        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();

        float scaleX = ((float) viewWidth) / imageWidth;
        float scaleY = ((float) viewHeight) / imageHeight;
        // The smaller ratio keeps the whole image visible; e.g. a 400x300 image in a 200x200 view
        // gives 0.5 and about 0.67, so scale 0.5 yields 200x150 content with 25 pixels of space
        // above and below.
        float scale = Math.min(scaleX, scaleY);

        matrix.setScale(scale, scale);

        // 水平/垂直方向居中
        float redundantYSpace = viewHeight - (scale * imageHeight);
        float redundantXSpace = viewWidth - (scale * imageWidth);
        redundantYSpace /= 2;
        redundantXSpace /= 2;

        matrix.postTranslate(redundantXSpace, redundantYSpace);

        contentWidth = viewWidth - 2 * redundantXSpace;
        contentHeight = viewHeight - 2 * redundantYSpace;
        setImageMatrix(matrix);
        currentZoom = 1f;
    }

    // 移动平移后图片边框后的校正
    float computeTranslationFix(float trans, float viewSize, float contentSize) {
        float minTrans, maxTrans;

        // Content that fits may sit anywhere from flush left/top to flush right/bottom, while
        // larger content must cover the view, so its translation ranges from viewSize minus
        // contentSize up to 0.
        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }

        // Returns the shift that moves trans to the nearest allowed end; e.g. view 200 and content
        // 300 allow -100 to 0, so trans 30 gives -30 and trans -120 gives 20.
        if (trans < minTrans) {
            return -trans + minTrans;
        } else if (trans > maxTrans) {
            return -trans + maxTrans;
        }

        return 0f;
    }

    // 校正移动平移后图片超出控件边框的问题
    void fixTranslation() {
        matrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        float fixTransX = computeTranslationFix(transX, viewWidth, contentWidth * currentZoom);
        float fixTransY = computeTranslationFix(transY, viewHeight, contentHeight * currentZoom);

        if (fixTransX != 0 || fixTransY != 0) {
            matrix.postTranslate(fixTransX, fixTransY);
        }
    }

    // 移动平移时校正防止焦点移动图片边框问题
    float clampDelta(float delta, float viewSize, float contentSize) {
        // This only blocks dragging on axes where the content fits; keeping larger content over
        // the view is left to fixTranslation afterwards.
        if (contentSize <= viewSize) {
            return 0f;
        }
        return delta;
    }

    // 控件大小改变时，调整图片显示大小
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // 尺寸未变化或为0时不做调整
        if (((prevHeight == viewWidth) && (prevHeight == viewHeight)) || (viewWidth == 0) || (viewHeight == 0)) {
            return;
        }

        prevHeight = viewHeight;
        prevWidth = viewWidth;

        // Refits only while the user has not zoomed, so a resize keeps a zoomed image's scale and
        // just re-clamps its position.
        if (currentZoom == 1) {
            fitImageToView();
        }

        fixTranslation();
    }

    /**
     * Takes effect on the next pinch step; a zoom already above the new limit is clamped only
     * then.
     */
    public void setMaxZoom(float m) {
        maxZoom = m;
    }
}
