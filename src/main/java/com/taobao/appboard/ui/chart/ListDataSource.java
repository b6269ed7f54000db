/*
 * Growable ArrayList-backed ChartListSource. add wraps each point in a new ListEntry appended at
 * the end, and the getters read entries back by index.
 */
package com.taobao.appboard.ui.chart;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于列表的数据源
 */
public class ListDataSource implements ChartListSource {
    private List items;

    public ListDataSource() {
        items = new ArrayList();
    }

    private ListEntry itemAt(int index) {
        return items != null && items.size() >= index ? (ListEntry) items.get(index) : null;
    }

    public int size() {
        return items != null ? items.size() : 0;
    }

    public String getLabel(int index) {
        return itemAt(index).label;
    }

    /**
     * Points keep insertion order, and a repeated point is stored as a separate entry.
     */
    public void add(double x, String label, double y, String detail) {
        ListEntry e = new ListEntry();
        e.xValue = x;
        e.label = label;
        e.value = y;
        e.detail = detail;
        items.add(e);
    }

    public double getValue(int index) {
        return itemAt(index).value;
    }

    public String getDetail(int index) {
        return itemAt(index).detail;
    }
}
