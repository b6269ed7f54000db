/*
 * Indexed point series for LineChart: value, label, label flag and detail text per point.
 */
package com.taobao.appboard.ui.chart;

/**
 * 图表数据源
 */
public interface ChartDataSource {
    public int size();

    public boolean shouldLabel(int index);

    public String getLabel(int index);

    public double getValue(int index);

    public String getDetail(int index);
}
