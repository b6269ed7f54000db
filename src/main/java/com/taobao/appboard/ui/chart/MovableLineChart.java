/*
 * Custom View that draws a ChartListSource as a horizontally scrollable line chart showing about
 * visibleCount points at a time. onDraw first draws the x labels, segments, points and last-point
 * detail inside a clip right of the y axis, shifted by scrollOffset. It then draws the x axis and
 * the min/max labels unclipped. The first draw scrolls to the newest points, and onTouchEvent
 * turns drags into a clamped scrollOffset. pixelsPerPoint is computed in onDraw and reused by
 * onTouchEvent, so scrolling depends on a prior draw.
 */
package com.taobao.appboard.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MovableLineChart extends View {
    // Label文字大小
    private final int labelTextSize = 8;

    // Label详情文字大小
    private final int detailTextSize = 10;

    // 文字与坐标轴的间距
    private float labelGap = 16.0f;

    // 绘图区右侧留白
    private float rightMargin = 40.0f;

    // 绘图区顶部留白
    private float topMargin = 40.0f;

    // 点半径
    private float pointRadius = 4.0f;

    // y轴最小值&最大值
    private double minValue = 0;
    private double maxValue = 100;

    // 屏幕密度
    private float density;

    // 文字画笔
    private TextPaint labelPaint;

    // x/y轴线的画笔
    private Paint linePaint;

    // 点画笔
    private Paint pointPaint;

    // 数据源
    private ChartListSource dataSource;

    // 图表能够显示的点个数
    private int visibleCount = 20;

    // 滚动偏移量（像素）
    private float scrollOffset;

    // 滚动开始的偏移量
    private float scrollStartOffset;

    // 每个点的宽度
    private float pixelsPerPoint;

    // 用户首次触摸的x坐标
    private float touchDownX;

    // 第一次onDraw标志
    private boolean firstDraw = true;

    public MovableLineChart(Context context) {
        super(context);

        init(context);
    }

    public MovableLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public MovableLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(0xffff5500);

        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * 更新y轴刻度范围
     */
    public void updateRange() {
        // 求出刻度值的最大和最小值
        if (dataSource != null && dataSource.size() > 0) {
            // Only widens the range, since the scan starts from the current bounds rather than the
            // data's own extremes.
            for (int i = 0; i < dataSource.size(); i++) {
                double current = dataSource.getValue(i);
                minValue = current < minValue ? dataSource.getValue(i) : minValue;
                maxValue = current > maxValue ? dataSource.getValue(i) : maxValue;
            }
        }

        // 触发重绘
        invalidate();
    }

    /**
     * 设置y轴刻度范围
     * 
     * @param min 最小值
     * @param max 最大值
     */
    public void setRange(double min, double max) {
        // Sets bounds without invalidating; the new range shows on the next draw.
        minValue = min;
        maxValue = max;
    }

    /**
     * Labels every fifth data index (0, 5, 10 and so on), so labels stay attached to their points
     * while scrolling.
     */
    public boolean isLabelIndex(int i) {
        // 多少个点要显示一个x轴标签
        return i % 5 == 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 保存canvas当前状态
        int state = canvas.save();

        // 设置绘制区域
        canvas.translate(getPaddingLeft(), getPaddingTop());
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();

        // 设置label显示的参数
        labelPaint.setColor(0xff4a4a4a);
        labelPaint.setTextSize((int) (labelTextSize * density + 0.5f));

        // yAxis表示y坐标轴（确定文本显示位置）
        float textHeight = labelPaint.getTextSize();
        // The max label's width decides where the y axis sits, so larger max values narrow the
        // plot.
        float textWidth = labelPaint.measureText(String.valueOf(Math.round(maxValue)));
        float xStart = textWidth + labelGap;
        float yAxis = h - textHeight - labelGap;

        // 求出y轴上的值和定点y坐标之间的比例
        float yScale = (yAxis - topMargin) / (float) (maxValue - minValue);

        // 裁剪绘图区域后画点、线、label
        canvas.clipRect(xStart, 0, w, h);
        // The clip keeps scrolled-off points from drawing over the y labels; restoreToCount
        // removes it again before the axes are drawn.
        if (dataSource != null && dataSource.size() > 0) {
            // e.g. w 500, xStart 60 and rightMargin 40 give 400 / 20 = 20 pixels per point.
            pixelsPerPoint = (w - xStart - rightMargin) / visibleCount;

            // 首次绘制时滚动到最后的点
            int lbIndex;
            // e.g. 30 points with visibleCount 20 start at index 10, scrollOffset 200 at 20 pixels
            // per point, showing the newest points; fewer than 20 points start at 0.
            if (firstDraw) {
                if (dataSource.size() >= visibleCount) {
                    lbIndex = dataSource.size() - visibleCount;
                } else {
                    lbIndex = 0;
                }
                scrollOffset = lbIndex * pixelsPerPoint;
                firstDraw = false;

            } else {
                // 根据滚动偏移计算起始点
                lbIndex = Math.round(Math.abs(scrollOffset) / pixelsPerPoint);
                // Starts one point before the rounded index, when above 0, so the point partly
                // scrolled out on the left still draws a segment into view.
                if (lbIndex > 0)
                    lbIndex--;
            }

            // xOffset is the part of the scroll past the start index; e.g. scrollOffset 250 at 20
            // pixels rounds to 13, steps back to 12, and leaves 10 pixels to shift everything
            // left.
            float xOffset = Math.abs(scrollOffset) - pixelsPerPoint * lbIndex;

            labelPaint.setTextAlign(Paint.Align.LEFT);

            // 在y轴下方写上x轴label
            for (int i = lbIndex; i < dataSource.size(); i++) {
                // Draws at most visibleCount + 3 points from lbIndex, which covers the partly
                // visible points at both edges.
                if (i - lbIndex > visibleCount + 2) break;
                if (isLabelIndex(i)) {
                    canvas.drawText(dataSource.getLabel(i), xStart + (i - lbIndex) * pixelsPerPoint - xOffset, h, labelPaint);
                }
            }

            linePaint.setStrokeWidth(4);
            linePaint.setColor(0xffff5500);

            // 这个xStart其实是点坐标系的原点，即y轴坐标
            float pPrev = yAxis - (float) (dataSource.getValue(lbIndex) - minValue) * yScale;
            // The start point is shifted left by xOffset and may lie left of xStart, where the
            // clip hides it.
            float xPrev = xStart - xOffset;
            float pCurr;
            float xCurr;
            for (int i = lbIndex + 1; i < dataSource.size(); i++) {
                if (i - lbIndex > visibleCount + 2) break;
                xCurr = xStart + (i - lbIndex) * pixelsPerPoint - xOffset;
                // Example: yAxis 240, topMargin 40, range 0 to 100 gives yScale 2, so a value
                // of 50 sits at y 140.
                pCurr = yAxis - (float) (dataSource.getValue(i) - minValue) * yScale;
                canvas.drawLine(xPrev, pPrev, xCurr, pCurr, linePaint);
                canvas.drawCircle(xPrev, pPrev, pointRadius, pointPaint);

                // 在最后一个点上方显示详情
                if (i == dataSource.size() - 1) {
                    // Reached only when the last point falls within the drawn window. Its circle
                    // is drawn here because the loop's own circles lag one point behind.
                    labelPaint.setColor(0xffff5500);
                    labelPaint.setTextSize((int) (detailTextSize * density + 0.5f));
                    labelPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(dataSource.getDetail(dataSource.size() - 1), xCurr, pCurr - labelGap, labelPaint);
                    canvas.drawCircle(xCurr, pCurr, pointRadius, pointPaint);
                }

                pPrev = pCurr;
                xPrev = xCurr;
            }
        }

        // Restoring drops both the translation and the clip, so the axis and y labels below draw
        // over the whole area.
        canvas.restoreToCount(state);

        // 在裁剪区域外绘制x轴和y轴刻度
        state = canvas.save();

        canvas.translate(getPaddingLeft(), getPaddingTop());

        linePaint.setStrokeWidth(2);
        linePaint.setColor(0xff4a4a4a);
        canvas.drawLine(xStart, yAxis, w, yAxis, linePaint);

        labelPaint.setColor(0xff4a4a4a);
        labelPaint.setTextSize((int) (labelTextSize * density + 0.5f));

        labelPaint.setTextAlign(Paint.Align.RIGHT);

        canvas.drawText(String.valueOf(Math.round(minValue)), textWidth, yAxis, labelPaint);
        // The max label baseline is topMargin, the same height that yScale maps maxValue to.
        canvas.drawText(String.valueOf(Math.round(maxValue)), textWidth, topMargin, labelPaint);

        canvas.restoreToCount(state);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (dataSource != null) {
            // 只有数据大于可视点数量时，才能进行滚动操作
            if (dataSource.size() > visibleCount) {

                // Dragging measures from the raw screen x and the offset at touch-down, so the
                // scroll follows total finger travel rather than summing per-move deltas.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    // 保存用户的触控点
                    touchDownX = e.getRawX();
                    // 保存开始滚动时的偏移量
                    scrollStartOffset = scrollOffset;

                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    // touch释放

                } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    // 按下点-当前点=滚动长度
                    float offset = touchDownX - e.getRawX();
                    // 开始滚动时的偏移量 + 本次滚动长度（px）
                    float newOffset = scrollStartOffset + offset;

                    // 把新的偏移量限制在0到最大可滚动长度之间
                    // 最大可滚动长度= （总数-最大可视数）* 每个点的宽度
                    float maxOffset = (dataSource.size() - visibleCount) * pixelsPerPoint;
                    // e.g. 30 points, 20 visible and 20 pixels per point give maxOffset 200;
                    // dragging 50 pixels left from offset 180 gives 230, clamped to 200.
                    scrollOffset = newOffset < 0 ? 0 : newOffset > maxOffset ? maxOffset : newOffset;

                    // 更新滚动（onDraw）
                    invalidate();
                }
            }
        }
        // Returns true for every event, even when scrolling is off, so this view consumes the
        // whole gesture.
        return true;
    }

    public void setDataSet(ChartListSource source) {
        // The same instance skips updateRange. A new source keeps the current scrollOffset,
        // because firstDraw stays false after the first draw.
        if (dataSource != source) {
            dataSource = source;
            updateRange();
        }
    }
}
