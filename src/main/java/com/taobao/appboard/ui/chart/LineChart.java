/*
 * Custom View that draws a ChartDataSource as a line chart: an x axis, the flagged labels, the min
 * and max y labels, and points joined by segments, with the last point's detail above it.
 * setDataSet and updateRange widen the y range to cover the data and request a redraw, while
 * setRange replaces the range without one. Each onDraw lays everything out from the padded size
 * and spaces points one twentieth of the plot width apart.
 */
package com.taobao.appboard.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public class LineChart extends View {
    // 最后一个点详情文字大小
    private final int largeTextSize = 12;

    // 刻度文字大小
    private final int smallTextSize = 8;

    // 文字与坐标轴的间距
    private float labelGap = 16.0f;

    // 绘图区右侧留白
    private float rightMargin = 40.0f;

    // 绘图区顶部留白
    private float topMargin = 40.0f;

    // 数据点半径
    private float pointRadius = 4.0f;

    // 最小y值
    private double minValue = 0;

    // 最大y值
    private double maxValue = 100;

    // 文字画笔
    private TextPaint labelPaint;

    // 线条画笔
    private Paint linePaint;

    // 数据点画笔
    private Paint pointPaint;

    // 单位密度（计算大小）
    private float density;

    // 数据源
    private ChartDataSource dataSource;

    public LineChart(Context context) {
        super(context);

        init(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(0xffffffff);

        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * 更新数据范围（Y轴）
     */
    public void updateRange() {
        // Only ever widens the range, because the scan starts from the current bounds; the default
        // 0 to 100, or a setRange value, survives unless the data falls outside it.
        if (dataSource != null && dataSource.size() > 0) {
            for (int i = 0; i < dataSource.size(); i++) {
                double current = dataSource.getValue(i);
                minValue = current < minValue ? dataSource.getValue(i) : minValue;
                maxValue = current > maxValue ? dataSource.getValue(i) : maxValue;
            }
        }

        invalidate();
    }

    /**
     * 设置数据范围（Y轴）
     * 
     * @param min 最小值
     * @param max 最大值
     */
    public void setRange(double min, double max) {
        minValue = min;
        maxValue = max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 保存当前canvas状态
        int state = canvas.save();

        // 设置chart的绘制区域
        canvas.translate(getPaddingLeft(), getPaddingTop());
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();

        // 设置刻度文字样式
        labelPaint.setColor(0xffeeeeee);
        // Converts dp to pixels with rounding; e.g. 8 at density 2 gives (int)(16 + 0.5) = 16, and
        // at density 1.5 gives 12.
        labelPaint.setTextSize((int) (smallTextSize * density + 0.5f));

        // 确定X轴位置
        float textHeight = labelPaint.getTextSize();
        // The plot starts after the width of the rounded max label plus labelGap, so larger max
        // values push the axis to the right.
        float textWidth = labelPaint.measureText(String.valueOf(Math.round(maxValue))); // 下边有用到
        float xStart = textWidth + labelGap;
        float yAxis = h - textHeight - labelGap;

        // 绘制X轴
        linePaint.setStrokeWidth(2);
        linePaint.setColor(0x7fffffff);
        canvas.drawLine(xStart, yAxis, w, yAxis, linePaint);

        // 数据点不为空才进行绘制...
        if (dataSource != null && dataSource.size() > 0) {
            // X轴上相邻点的间距
            float xGap = (w - xStart - rightMargin) / 20;

            // 绘制X轴刻度标记
            labelPaint.setTextAlign(Paint.Align.LEFT);
            // Labels and points share a step of one twentieth of the width between xStart and the
            // right margin, so point 20 lands at the margin and later points lie beyond it.
            for (int i = 0; i < dataSource.size(); i++) {
                if (dataSource.shouldLabel(i)) {
                    canvas.drawText(dataSource.getLabel(i), xStart + i * xGap, h, labelPaint);
                }
            }

            // y轴刻度的缩放
            float yScale = (yAxis - topMargin) / (float) (maxValue - minValue);

            // 绘制y轴刻度标记
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            // The min label is right-aligned to end at textWidth, just left of xStart, and uses
            // the axis as its baseline.
            canvas.drawText(String.valueOf(Math.round(minValue)), textWidth, yAxis, labelPaint);
            canvas.drawText(String.valueOf(Math.round(maxValue)), textWidth, getPaddingTop(), labelPaint);

            // 绘制数据点（并连线）
            linePaint.setStrokeWidth(4);
            linePaint.setColor(0xccffffff);
            // Example: yAxis 240, topMargin 40, range 0 to 100 gives yScale 2, so a value of 50
            // is drawn at y 140.
            float pPrev = yAxis - (float) (dataSource.getValue(0) - minValue) * yScale;
            float xPrev = xStart;
            float pCurr;
            float xCurr;
            // Each pass draws the segment to point i, then the circle at point i-1, so circles sit
            // over the line ends; the last circle is drawn after the loop.
            for (int i = 1; i < dataSource.size(); i++) {
                xCurr = xStart + i * xGap;
                pCurr = yAxis - (float) (dataSource.getValue(i) - minValue) * yScale;
                canvas.drawLine(xPrev, pPrev, xCurr, pCurr, linePaint);
                canvas.drawCircle(xPrev, pPrev, pointRadius, pointPaint);
                pPrev = pCurr;
                xPrev = xCurr;
            }
            canvas.drawCircle(xPrev, pPrev, pointRadius, pointPaint);

            // 在最后一个点上方绘制详情
            if (dataSource.size() > 1) {
                labelPaint.setColor(0xffffffff);
                labelPaint.setTextSize((int) (largeTextSize * density + 0.5f));
                labelPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(dataSource.getDetail(dataSource.size() - 1), xPrev, pPrev - labelGap, labelPaint);
            }
        }

        // Undoes the padding translation so it does not carry over to later drawing on the same
        // canvas.
        canvas.restoreToCount(state);
    }

    /**
     * 设置图表数据
     * 
     * @param source 数据源
     */
    public void setDataSet(ChartDataSource source) {
        // The same instance skips the range update, so a caller that adds points to a source
        // already set must call updateRange itself to rescale and redraw.
        if (dataSource != source) {
            dataSource = source;
            updateRange();
        }
    }
}
