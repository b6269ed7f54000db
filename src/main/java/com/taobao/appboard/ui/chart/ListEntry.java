package com.taobao.appboard.ui.chart;

/**
 * 数据点（数据源列表使用）
 */
class ListEntry {
    // x值
    public double xValue;

    // 出现在x轴label
    public String label;

    // y轴产出值
    public double value;

    // 点上方显示label
    public String detail;
}
