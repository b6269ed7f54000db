/*
 * Fixed-capacity ring of PointEntry objects that keeps only the newest points. Logical indices are
 * mapped through head, so readers see points oldest to newest. Once the ring is full, each add
 * overwrites the oldest entry in place and advances head.
 */
package com.taobao.appboard.ui.chart;

/**
 * 圆形缓冲区，缓冲最近一定数量的点
 */
public class CircularDataSet implements ChartDataSource {
    // 当前数据点个数
    private int count = 0;

    // 圆形区的开始位置
    private int head = 0;

    // 容量（长度）
    private int capacity;

    // 多少个点显示一个label
    private int labelInterval;

    // 圆形buffer
    private PointEntry[] buffer;

    /**
     * Both capacity and labelInterval must be positive, because both are used as divisors in the
     * index and label arithmetic.
     */
    public CircularDataSet(int capacity, int labelInterval) {
        this.capacity = capacity;
        this.labelInterval = labelInterval;
        buffer = new PointEntry[capacity];
    }

    private int toPhysicalIndex(int index) {
        return (head + index) % capacity;
    }

    private PointEntry entryAt(int index) {
        return buffer[toPhysicalIndex(index)];
    }

    public int size() {
        return count;
    }

    public void add(double x, String label, double y, String detail) {
        // 尝试复用已有的数据点
        PointEntry e = entryAt(count);
        if (e == null) {
            e = new PointEntry();
            // 注意：此方法得出来的是圆形区的index
            buffer[toPhysicalIndex(count)] = e;
        }
        e.xValue = x;
        e.label = label;
        e.value = y;
        e.detail = detail;
        // When full, entryAt(count) wrapped to the head slot, so the oldest point was just
        // overwritten; e.g. capacity 3 with head 0 writes slot 0, then head 1 makes the order
        // slots 1, 2, 0.
        if (count < capacity) {
            count++;
        } else {
            head = (head + 1) % capacity;
        }
    }

    public boolean shouldLabel(int index) {
        return toPhysicalIndex(index) % labelInterval == 0;
    }

    public String getLabel(int index) {
        return entryAt(index).label;
    }

    public double getValue(int index) {
        return entryAt(index).value;
    }

    public String getDetail(int index) {
        return entryAt(index).detail;
    }
}
