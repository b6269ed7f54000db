/*
 * Indexed point series for MovableLineChart, which decides label spacing itself.
 */
package com.taobao.appboard.ui.chart;

/**
 * 列表数据源
 */
public interface ChartListSource {
    public int size();

    public String getLabel(int index);

    public double getValue(int index);

    public String getDetail(int index);
}
