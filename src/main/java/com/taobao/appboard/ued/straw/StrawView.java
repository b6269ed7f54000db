/*
 * Magnifier that can be dragged over a capture of the top activity. On each press it captures the
 * activity's decor view. On each drag it copies the region around the view's center, scales it
 * three times into a circular lens, draws a ring in the picked pixel's color and writes the RGB
 * values. The capture and the two 320-pixel work bitmaps are kept in fields. updateMagnifier draws
 * only when all three are present and not recycled, and onDraw then copies the finished bitmap
 * onto the view.
 */
package com.taobao.appboard.ued.straw;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.taobao.appboard.core.activity.ActivityTracker;
import com.taobao.appboard.util.Logger;
import com.taobao.appboard.util.ScreenUtils;

/**
 * 取色工具浮层
 * <p/>
 * Internal use.
 */
public class StrawView extends ImageView {

    //真正用于放大的图片
    private Bitmap zoomBitmap = null;
    //最终成品的位图
    private Bitmap magnifierBitmap = null;
    /**
     * Scales the zoom bitmap by zoomFactor when it is drawn into the magnifier bitmap.
     */
    private final Matrix scaleMatrix = new Matrix();
    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint xferPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Replaced by the real display density in init; it scales the text offset, text size and
     * stroke width.
     */
    private float mDensity = 2f;

    /**
     * Each canvas draws into its matching 320-pixel bitmap and is created together with it in
     * captureActivity.
     */
    Canvas zoomCanvas;
    Canvas magnifierCanvas;


    /**
     * Drag limits. Height excludes the status bar, and both keep their last values when no
     * activity is tracked.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    //面板拖动
    private int mDownX;
    private int mDownY;

    private int mStatuBarHeight;

    /**
     * Three times zoom, so about a 107-pixel square of the screen fills the 320-pixel lens.
     */
    private final float zoomFactor = 3f;

    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final int defaultOffset = 10;
    private final int defaultGap = 4;
    private final int defaultPadding = 10;
    private int textSize = 20;//px

    private int strokeWidth = 8;

    private Bitmap activityBitmap;

    public StrawView(Context context) {
        super(context);
        init(context);
    }

    public StrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Destroying the old cache first forces a fresh capture of the current screen. The result is
     * a copy of the view's drawing cache, so recycling it leaves the view's own bitmap alone.
     */
    private Bitmap captureView(View pView) {
        pView.destroyDrawingCache();
        pView.setDrawingCacheEnabled(true);
        pView.buildDrawingCache();
        Bitmap cache = pView.getDrawingCache();
        return cache == null ? null : cache.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * x and y are the view's left and top. The pick point is the lens center, 160 pixels in from
     * each, shifted down by the status bar height into decor-view coordinates and clamped to the
     * capture.
     */
    private void updateMagnifier(int x, int y) {
        if (isBitmapUnusable(activityBitmap) || isBitmapUnusable(zoomBitmap) || isBitmapUnusable(magnifierBitmap)) {
            return;
        }
        //加上状态栏高度
        y += mStatuBarHeight;
        //取色点位于放大镜中心,即x+160,y+160
        int pickX = x + 160;
        int pickY = y + 160;
        //表示放大图上居中的取色点颜色
        if (pickX >= activityBitmap.getWidth()) {
            pickX = activityBitmap.getWidth() - 1;
        }
        if (pickY >= activityBitmap.getHeight()) {
            pickY = activityBitmap.getHeight() - 1;
        }
        if (pickX < 0) {
            pickX = 0;
        }
        if (pickY < 0) {
            pickY = 0;
        }
        final int color = activityBitmap.getPixel(pickX, pickY);

        // Clearing first matters, because the later SRC_IN draw keeps only pixels where something
        // is already drawn.
        zoomBitmap.eraseColor(Color.TRANSPARENT);
        //放大图
        zoomCanvas.save();
        // This offset maps capture point (x+160-53.3, y+160-53.3) to the zoom origin, so the
        // 106.7-pixel square centered on the pick point, scaled by 3, exactly fills 0..320.
        zoomCanvas.translate(-x - 160 + 160 / zoomFactor, -y - 160 + 160 / zoomFactor);
        zoomCanvas.drawBitmap(activityBitmap, 0, 0, bitmapPaint);
        zoomCanvas.restore();
        //最终成品
        magnifierBitmap.eraseColor(Color.TRANSPARENT);
        // The opaque disc, combined with the SRC_IN paint, clips the zoomed image to a circle of
        // radius 160.
        magnifierCanvas.drawCircle(160, 160, 160, bitmapPaint);
        magnifierCanvas.save();
        magnifierCanvas.drawBitmap(zoomBitmap, scaleMatrix, xferPaint);
        magnifierCanvas.restore();

        magnifierCanvas.save();
        //圆环颜色
        circlePaint.setColor(color);
        //内圆环
        RectF ringOval = new RectF(strokeWidth / 2 + 1, strokeWidth / 2 + 1, 320 - strokeWidth / 2 - 1, 320 - strokeWidth / 2 - 1);
        magnifierCanvas.drawArc(ringOval, 0, 360, true, circlePaint);
        //中心点为取色点
        RectF centerOval = new RectF(156, 156, 156 + 8, 156 + 8);
        magnifierCanvas.drawArc(centerOval, 0, 360, true, borderPaint);
        //文字描述
        String colorDes = String.format("r%d,g%d,b%d", (color & 0xff0000) >> 16, (color & 0x00ff00) >> 8, (color & 0x0000ff));
        // With density 2 the offset is 20. At x<=0 the text starts at 180 instead of 20. Its
        // baseline is 180 when y<=0 and 140 otherwise, and y here already includes the status bar.
        int offsetX = (int) (mDensity * defaultOffset);
        int offsetY = (int) (mDensity * defaultOffset);
        if (x <= 0) {
            offsetX = 160 + offsetX;
        }
        if (y <= 0) {
            offsetY = 160 + offsetY;
        } else {
            offsetY = 160 - offsetY;
        }
        magnifierCanvas.drawText(colorDes, offsetX, offsetY, textPaint);
        magnifierCanvas.restore();

        invalidate();
    }

    /**
     * Takes a new capture on every call. The two work bitmaps are allocated only when missing or
     * recycled. On OutOfMemoryError the bitmap stays unusable, so updateMagnifier simply returns.
     */
    private void captureActivity(Activity activity) {
        // With no activity on top there is nothing to capture.
        if (activity == null) {
            return;
        }
        activityBitmap = captureView(activity.getWindow().getDecorView());
        if (isBitmapUnusable(activityBitmap)) {
            return;
        }
        Logger.log("", "screenWidth:" + mScreenWidth);
        Logger.log("", "mActivityBitmap.getWidth():" + activityBitmap.getWidth());
        if (isBitmapUnusable(magnifierBitmap)) {
            try {
                magnifierBitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
                magnifierCanvas = new Canvas(magnifierBitmap);
            } catch (OutOfMemoryError e) {

            }
        }
        if (isBitmapUnusable(zoomBitmap)) {
            try {
                zoomBitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
                zoomCanvas = new Canvas(zoomBitmap);
            } catch (OutOfMemoryError e) {

            }
        }
    }

    /**
     * The paints must be configured before the first updateMagnifier(0, 0), which draws the
     * initial lens. Text size is 10 dp and the stroke is 4 dp, for example 30 and 12 at density 3.
     */
    private void init(Context context) {
        setBackgroundColor(Color.TRANSPARENT);
        scaleMatrix.setScale(zoomFactor, zoomFactor);
        mDensity = context.getResources().getDisplayMetrics().density;
        textSize = (int) (10 * mDensity);
        strokeWidth = (int) (4 * mDensity);
        circlePaint.setStrokeWidth(strokeWidth);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setAntiAlias(true);
        textPaint.setShadowLayer(15, 0, 0, Color.YELLOW);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(textSize);
        xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);

        updateScreenSize(ActivityTracker.getInstance().getTopActivity());
        captureActivity(ActivityTracker.getInstance().getTopActivity());
        updateMagnifier(0, 0);
    }

    private boolean isBitmapUnusable(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    private void updateScreenSize(Activity activity) {
        //屏幕宽高
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // Full screen is detected from the FLAG_FULLSCREEN bit of the activity's window
            // attributes.
            if ((lp.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                mStatuBarHeight = 0;
            } else {
                mStatuBarHeight = ScreenUtils.getStatusBarHeight(activity);
            }
            int[] screenSize = ScreenUtils.getScreenSize(activity);
            mScreenWidth = screenSize[0];
            mScreenHeight = screenSize[1];
            mScreenHeight -= mStatuBarHeight;
        }
    }


    /**
     * Each bitmap is recycled and set to null, so onDraw stops drawing and updateMagnifier returns
     * early until captureActivity allocates new ones.
     */
    public void recycleBitmaps() {
        //释放资源
        if (!isBitmapUnusable(activityBitmap)) {
            activityBitmap.recycle();
            activityBitmap = null;
        }
        if (!isBitmapUnusable(zoomBitmap)) {
            zoomBitmap.recycle();
            zoomBitmap = null;
        }
        if (!isBitmapUnusable(magnifierBitmap)) {
            magnifierBitmap.recycle();
            magnifierBitmap = null;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The lens is redrawn at (0,0) from the existing capture; the screen is captured again
        // only on the next press.
        updateScreenSize(ActivityTracker.getInstance().getTopActivity());
        updateMagnifier(0, 0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (magnifierBitmap != null) {
            canvas.drawBitmap(magnifierBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.log("", "start");
                // The capture is taken again on every press, so the lens reflects the current
                // screen content.
                captureActivity(ActivityTracker.getInstance().getTopActivity());
                Logger.log("", "end");

                mDownX = (int) event.getRawX();
                mDownY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) event.getRawX() - mDownX;
                int dy = (int) event.getRawY() - mDownY;
                int l = getLeft() + dx;
                int b = getBottom() + dy;
                int r = getRight() + dx;
                int t = getTop() + dy;
                // 下面判断移动是否超出屏幕
                if (l < -160) {
                    l = -160;
                    r = l + getWidth();
                }
                if (t < -160) {
                    t = -160;
                    b = t + getHeight();
                }
                //x,y轴各允许越过边界160
                if (r > 160 + mScreenWidth) {
                    r = 160 + mScreenWidth;
                    l = r - getWidth();
                }
                if (b > 160 + mScreenHeight) {
                    b = 160 + mScreenHeight;
                    t = b - getHeight();
                }
                layout(l, t, r, b);
                mDownX = (int) event.getRawX();
                mDownY = (int) event.getRawY();

                // The lens is redrawn from the clamped position, not from the raw finger position.
                updateMagnifier(l, t);
                break;
        }
        return true;
    }
}
