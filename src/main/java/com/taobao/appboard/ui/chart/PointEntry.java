package com.taobao.appboard.ui.chart;

/**
 * 数据点（圆形缓冲区用）
 */
class PointEntry {
    // x值
    public double xValue;

    // 出现在x轴的label
    public String label;

    // y轴产出值
    public double value;

    // 点上方显示的label
    public String detail;
}
