/*
 * Draws a grid of lines that can be dragged with one finger and resized by pinching with two, and
 * prints the current cell size as text. onTouchEvent keeps a touch mode plus start values across
 * events. A down records the finger and offset, and moves pan by the finger's total travel. A
 * second finger switches to resizing relative to the finger distance at that moment, and lifting
 * one of two fingers returns to panning. draw places lines from offsetX, offsetY and cellSize, and
 * setCellSize clamps the size and redraws.
 */
package com.taobao.appboard.ued.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class UedGridView extends View {

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SIZE = 1;
    private static final int TOUCH_MOVE = 2;

    private final Paint paint = new Paint();
    /**
     * Spacing between neighbouring lines in px; setCellSize keeps it at 10 or more, which also
     * keeps the divisions in draw away from zero.
     */
    private int cellSize = 50;//px 根据dp转换
    /**
     * Cell size when the second finger went down; pinch changes are added to this value, not to
     * the current size.
     */
    private int baseCellSize = 50;//基准线条间距
    private int lineColor = 0x9f000000;
    private float startDistance = 0;//多指触控初始距离
    private boolean isScaling = false;//缩放中
    private int touchSlopSquared = 0, touchMode = TOUCH_NONE;//当前的触控模式
    private int downX = 0, downY = 0;//手指按下点
    /**
     * Position of the line with index 0 on each axis; the other lines sit at multiples of cellSize
     * on both sides of it.
     */
    private int offsetX = 0, offsetY = 0;//网格偏移量
    private int startOffsetX = 0, startOffsetY = 0;//移动开始的偏移量
    private float density = 2.0F;
    private final int spare1 = 0, spare2 = 0;

    public UedGridView(Context context) {
        super(context);
        init(context);
    }

    public UedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private float pointerDistance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        // Reads pointers 0 and 1, so it needs two fingers down, which holds on a pointer-down and
        // on moves in resize mode.
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private void init(Context context) {
        int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        touchSlopSquared = touchSlop * touchSlop;
        density = context.getResources().getDisplayMetrics().density;
        paint.setColor(lineColor);
        paint.setAntiAlias(true);
        // 17 dp converted to px for the cell size label.
        paint.setTextSize((int) (17 * density));
    }

    /**
     * 计算两个触控点的中心点
     */
    private void midpoint(PointF point, MotionEvent evt) {
        point.set((evt.getX(0) + evt.getX(1)) / 2, (evt.getY(0) + evt.getY(1)) / 2);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Upper bound on line indices: with offsetX -30, width 1000 and cellSize 50 this is (30 +
        // 1000) / 50 = 20, and indices 0 to 20 give x from -30 to 970.
        int leftCount = (Math.abs(offsetX) + width) / cellSize;//竖线的数量
        for (int idx = 0; idx <= leftCount; ++idx) {
            int x = idx * cellSize + offsetX;
            // Lines at or left of 0 are skipped without ending the loop, because a negative offset
            // pushes the first indices off the left edge; the first x past the width ends it,
            // since x only grows.
            if (x > 0) {
                if (x <= width) {
                    canvas.drawLine(x, 0, x, height, paint);//竖线
                } else {
                    break;
                }
            }
        }
        if (offsetX > 0) {
            for (int idx = -1; idx >= -leftCount; --idx) {
                int x = idx * cellSize + offsetX;
                if (x > 0) {
                    canvas.drawLine(x, 0, x, height, paint);
                } else {
                    break;
                }
            }
        }
        // Horizontal lines repeat the vertical-line logic on the y axis with offsetY and the
        // height.
        int topCount = (Math.abs(offsetY) + height) / cellSize;//横线的数量
        // 绘制网格
        for (int idx = 0; idx <= topCount; ++idx) {
            int y = idx * cellSize + offsetY;
            if (y > 0) {
                if (y <= height) {
                    canvas.drawLine(0, y, width, y, paint);
                } else {
                    break;
                }
            }
        }
        if (offsetY > 0) {
            for (int idx = -1; idx >= -topCount; --idx) {
                int y = idx * cellSize + offsetY;
                if (y > 0) {
                    canvas.drawLine(0, y, width, y, paint);
                } else {
                    break;
                }
            }
        }
        // The label is at a fixed spot, 100 dp from the left with its baseline 200 dp from the
        // top, whatever the offset.
        int gap = (int) (density * 100);
        int stY = (int) (200 * density);
        canvas.drawText("网格边长:" + cellSize, gap, stY, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Masking strips the pointer index bits, so pointer-down and pointer-up for any finger
        // match their cases.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A first finger always begins a pan from the current offsets.
                touchMode = TOUCH_MOVE;
                isScaling = false;
                downX = (int) event.getX();
                downY = (int) event.getY();
                startOffsetX = offsetX;
                startOffsetY = offsetY;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers stops resizing; later moves pan again, from where the
                // remaining finger is now and the offset as it is now.
                touchMode = TOUCH_MOVE;
                isScaling = false;
                // Keeps whichever of pointer indexes 0 and 1 was not lifted as the new pan anchor.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                downX = (int) event.getX(remaining);
                downY = (int) event.getY(remaining);
                startOffsetX = offsetX;
                startOffsetY = offsetY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the gesture; the offset and cell size stay where the gesture left them.
                touchMode = TOUCH_NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                PointF start = new PointF();
                PointF mid = new PointF();
                startDistance = pointerDistance(event);
                midpoint(mid, event);
                touchMode = TOUCH_SIZE;
                // isScaling becomes true here, and it is reset only by cases that also leave
                // resize mode, so moves in resize mode go straight to resizing.
                isScaling = true;
                baseCellSize = cellSize;
                break;
            case MotionEvent.ACTION_MOVE: {
                if (touchMode == TOUCH_SIZE) {
                    //多指触控时按两指距离变化缩放
                    float distance = pointerDistance(event);
                    if (!isScaling) {
                        if (Math.abs(distance - startDistance) > touchSlopSquared) {
                            isScaling = true;
                        }
                    }
                    if (isScaling) {
                        //画面跟随手指动
                        setCellSize((int) (distance - startDistance) / 10 * 1 + baseCellSize);
                    }
                } else if (touchMode == TOUCH_MOVE) {
                    // The offset is the start offset plus the total travel since the anchor, not a
                    // sum of per-event deltas, so rounding does not accumulate.
                    offsetX = startOffsetX + (int) (event.getX() - downX);
                    offsetY = startOffsetY + (int) (event.getY() - downY);
                    invalidate();
                }
                break;
            }
            default:
                break;
        }
        // Returning true for every event keeps this view receiving the rest of each gesture.
        return true;
    }

    /**
     * 调整网格尺寸
     */
    public void setCellSize(int newCellSize) {
        // Any value of 10 or below becomes 10, e.g. a pinch result of -5 sets 10.
        if (newCellSize <= 10) {
            newCellSize = 10;
        }
        // Redraws only when the size actually changes.
        if (this.cellSize != newCellSize) {
            this.cellSize = newCellSize;
            invalidate();
        }
    }

    /**
     * 设置网格的颜色
     */
    public void setLineColor(int color) {
        this.lineColor = color;
        paint.setColor(color);
        invalidate();
    }

    /**
     * Only the paint changes and no invalidate is requested, so the new size appears on the next
     * redraw.
     */
    public void setTextSize(int size) {
        if (paint != null) {
            paint.setTextSize(size);
        }
    }
}
